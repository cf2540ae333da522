/*
 * Supplies UserCloudManager to the Dagger graph by pulling a Context, a Retrofit and a KeyManager
 * from their providers on each get() call.
 */
package bike.smarthalo.app.managers.cloudManagers;

import android.content.Context;

import bike.smarthalo.app.managers.KeyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UserCloudManager_Factory implements Factory<UserCloudManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<KeyManager> keyManagerProvider;

  public UserCloudManager_Factory(
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<KeyManager> keyManagerProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.keyManagerProvider = keyManagerProvider;
  }

  @Override
  public UserCloudManager get() {
    // Each call reads all three providers again, so a new manager is built every time unless the
    // component caches the result.
    return new UserCloudManager(
        contextProvider.get(), retrofitProvider.get(), keyManagerProvider.get());
  }

  /**
   * Static entry point that wraps the three providers in a new factory.
   */
  public static Factory<UserCloudManager> create(
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<KeyManager> keyManagerProvider) {
    return new UserCloudManager_Factory(contextProvider, retrofitProvider, keyManagerProvider);
  }
}
