/*
 * Resolves the context provider and asks GPXParserModule for a parser every time get is called.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import bike.smarthalo.app.gpx.GPXParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory: each get() calls GPXParserModule.provideGPXParser() again with fresh
 * provider values, so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class GPXParserModule_ProvideGPXParserFactory implements Factory<GPXParser> {
  private final GPXParserModule module;

  /**
   * Held as a Provider so the context is not looked up until a parser is requested.
   */
  private final Provider<Context> contextProvider;

  public GPXParserModule_ProvideGPXParserFactory(
      GPXParserModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GPXParser get() {
    // A null parser from the module throws NullPointerException carrying the message below rather
    // than passing null into the graph.
    return Preconditions.checkNotNull(
        module.provideGPXParser(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor.
   */
  public static Factory<GPXParser> create(
      GPXParserModule module,
      Provider<Context> contextProvider) {
    return new GPXParserModule_ProvideGPXParserFactory(module, contextProvider);
  }
}
