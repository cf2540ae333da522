/*
 * Supplies StravaCloudManager instances through Dagger's Factory interface. It holds one Provider
 * per constructor argument. Each get() call asks every provider for a value and passes the values
 * to a new StravaCloudManager, so each call builds a separate manager with its own Retrofit
 * client.
 */
package bike.smarthalo.app.managers.cloudManagers;

import android.content.Context;

import bike.smarthalo.app.gpx.GPXParser;
import bike.smarthalo.app.managers.KeyManager;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class StravaCloudManager_Factory implements Factory<StravaCloudManager> {
  private final Provider<Context> contextProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<GPXParser> gpxParserProvider;
  private final Provider<KeyManager> keyManagerProvider;

  public StravaCloudManager_Factory(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<GPXParser> gpxParserProvider, Provider<KeyManager> keyManagerProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gpxParserProvider = gpxParserProvider;
    this.keyManagerProvider = keyManagerProvider;
  }

  @Override
  public StravaCloudManager get() {
    // The providers are queried here rather than in the constructor, so dependencies are resolved
    // only when a manager is requested.
    return new StravaCloudManager(contextProvider.get(), gsonProvider.get(),
        okHttpClientProvider.get(), gpxParserProvider.get(), keyManagerProvider.get());
  }

  /**
   * Same as calling the constructor with these providers.
   */
  public static Factory<StravaCloudManager> create(Provider<Context> contextProvider,
      Provider<Gson> gsonProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<GPXParser> gpxParserProvider, Provider<KeyManager> keyManagerProvider) {
    return new StravaCloudManager_Factory(contextProvider, gsonProvider, okHttpClientProvider,
        gpxParserProvider, keyManagerProvider);
  }
}
