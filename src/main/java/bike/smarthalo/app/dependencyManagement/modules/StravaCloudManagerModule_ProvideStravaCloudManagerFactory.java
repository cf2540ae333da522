/*
 * Creates the Strava cloud manager on demand by resolving five dependencies from their providers
 * and passing them to StravaCloudManagerModule. Storing Providers rather than values means nothing
 * upstream is built until get runs, and each get resolves all five again.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import bike.smarthalo.app.gpx.GPXParser;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Dagger factory: each get() calls StravaCloudManagerModule.provideStravaCloudManager() again with fresh
 * provider values, so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class StravaCloudManagerModule_ProvideStravaCloudManagerFactory implements Factory<StravaCloudManagerContract> {
  /**
   * Module whose provider method builds each manager.
   */
  private final StravaCloudManagerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * When bound by SHApiModule, this client carries SHInterceptor and the logging interceptor.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<GPXParser> gpxParserProvider;

  private final Provider<KeyManager> keyManagerProvider;

  public StravaCloudManagerModule_ProvideStravaCloudManagerFactory(
      StravaCloudManagerModule module,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GPXParser> gpxParserProvider,
      Provider<KeyManager> keyManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gpxParserProvider = gpxParserProvider;
    this.keyManagerProvider = keyManagerProvider;
  }

  @Override
  public StravaCloudManagerContract get() {
    // Arguments are evaluated left to right, so context, Gson, client, GPX parser and key manager
    // are resolved in that order; a null manager from the module throws NullPointerException with
    // the message below.
    return Preconditions.checkNotNull(
        module.provideStravaCloudManager(
            contextProvider.get(),
            gsonProvider.get(),
            okHttpClientProvider.get(),
            gpxParserProvider.get(),
            keyManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, with the same six arguments in the same order.
   */
  public static Factory<StravaCloudManagerContract> create(
      StravaCloudManagerModule module,
      Provider<Context> contextProvider,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GPXParser> gpxParserProvider,
      Provider<KeyManager> keyManagerProvider) {
    return new StravaCloudManagerModule_ProvideStravaCloudManagerFactory(module, contextProvider, gsonProvider, okHttpClientProvider, gpxParserProvider, keyManagerProvider);
  }
}
