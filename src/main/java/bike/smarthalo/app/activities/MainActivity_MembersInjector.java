/*
 * Dagger MembersInjector for MainActivity that fills two fields, userCloudManager and
 * okHttpClient, each from its own provider. injectMembers throws NullPointerException for a null
 * activity, then sets userCloudManager before okHttpClient. The static injectUserCloudManager and
 * injectOkHttpClient methods each set one field from a given provider without the null check. Each
 * call to get may return whatever the provider supplies, so repeated injection follows the
 * provider's own scoping.
 */
package bike.smarthalo.app.activities;

import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<IUserCloudManager> userCloudManagerProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public MainActivity_MembersInjector(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.userCloudManagerProvider = userCloudManagerProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new MainActivity_MembersInjector(userCloudManagerProvider, okHttpClientProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userCloudManager = userCloudManagerProvider.get();
    instance.okHttpClient = okHttpClientProvider.get();
  }

  public static void injectUserCloudManager(MainActivity instance,
      Provider<IUserCloudManager> userCloudManagerProvider) {
    instance.userCloudManager = userCloudManagerProvider.get();
  }

  public static void injectOkHttpClient(MainActivity instance,
      Provider<OkHttpClient> okHttpClientProvider) {
    instance.okHttpClient = okHttpClientProvider.get();
  }
}
