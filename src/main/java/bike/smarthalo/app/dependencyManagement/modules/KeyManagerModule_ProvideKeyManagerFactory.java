/*
 * Wraps KeyManagerModule.provideKeyManager as a Factory; having no dependencies, it needs only the
 * module instance.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import bike.smarthalo.app.managers.KeyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory: each get() calls KeyManagerModule.provideKeyManager() again,
 * so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class KeyManagerModule_ProvideKeyManagerFactory implements Factory<KeyManager> {
  private final KeyManagerModule module;

  public KeyManagerModule_ProvideKeyManagerFactory(KeyManagerModule module) {
    this.module = module;
  }

  @Override
  public KeyManager get() {
    // Each call builds a new KeyManager through the module; a null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideKeyManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as new with this module.
   */
  public static Factory<KeyManager> create(KeyManagerModule module) {
    return new KeyManagerModule_ProvideKeyManagerFactory(module);
  }
}
