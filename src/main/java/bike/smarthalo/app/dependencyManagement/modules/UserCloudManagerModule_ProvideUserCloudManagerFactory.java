/*
 * Produces the user cloud manager on demand: get resolves the context, Retrofit and key manager
 * providers and passes them to UserCloudManagerModule. Because only Providers are stored, building
 * this factory creates none of those dependencies.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory: each get() calls UserCloudManagerModule.provideUserCloudManager() again with fresh
 * provider values, so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class UserCloudManagerModule_ProvideUserCloudManagerFactory implements Factory<IUserCloudManager> {
  private final UserCloudManagerModule module;

  private final Provider<Context> contextProvider;

  /**
   * From SHApiModule this Retrofit comes with the API base URL and converters already set.
   */
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<KeyManager> keyManagerProvider;

  public UserCloudManagerModule_ProvideUserCloudManagerFactory(
      UserCloudManagerModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<KeyManager> keyManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.keyManagerProvider = keyManagerProvider;
  }

  @Override
  public IUserCloudManager get() {
    // Providers are resolved in argument order, context first; each call asks the module for a new
    // manager, and a null result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideUserCloudManager(
            contextProvider.get(),
            retrofitProvider.get(),
            keyManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, with the same arguments in the same order.
   */
  public static Factory<IUserCloudManager> create(
      UserCloudManagerModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<KeyManager> keyManagerProvider) {
    return new UserCloudManagerModule_ProvideUserCloudManagerFactory(module, contextProvider, retrofitProvider, keyManagerProvider);
  }
}
