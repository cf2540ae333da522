/*
 * Exposes SHApiModule.provideGson as a Factory; each get builds a fresh default Gson through the
 * module.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory: each get() calls SHApiModule.provideGson() again,
 * so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class SHApiModule_ProvideGsonFactory implements Factory<Gson> {
  private final SHApiModule module;

  public SHApiModule_ProvideGsonFactory(SHApiModule module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    // A null Gson from the module makes checkNotNull throw NullPointerException with the message
    // below.
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as the constructor.
   */
  public static Factory<Gson> create(SHApiModule module) {
    return new SHApiModule_ProvideGsonFactory(module);
  }
}
