/*
 * Turns GeocodingManagerModule.providesGeocodingManager into a Factory: each get reads the context
 * provider and builds a new manager through the module.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import bike.smarthalo.app.managers.contracts.GeocodingManagerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory: each get() calls GeocodingManagerModule.providesGeocodingManager() again with fresh
 * provider values, so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class GeocodingManagerModule_ProvidesGeocodingManagerFactory implements Factory<GeocodingManagerContract> {
  private final GeocodingManagerModule module;

  /**
   * Nothing is read from this provider until get runs, so building the factory never touches the
   * context.
   */
  private final Provider<Context> contextProvider;

  public GeocodingManagerModule_ProvidesGeocodingManagerFactory(
      GeocodingManagerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GeocodingManagerContract get() {
    // The result is typed as GeocodingManagerContract; if the module gave back null, checkNotNull
    // throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesGeocodingManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor.
   */
  public static Factory<GeocodingManagerContract> create(
      GeocodingManagerModule module,
      Provider<Context> contextProvider) {
    return new GeocodingManagerModule_ProvidesGeocodingManagerFactory(module, contextProvider);
  }
}
