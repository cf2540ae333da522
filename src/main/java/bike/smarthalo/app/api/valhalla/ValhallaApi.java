/*
 * Builds a Retrofit client for the Valhalla routing service and picks its server URL and API key
 * from the build type and the staging flag. Release builds use staging or production. Any other
 * build uses the dev server and its key and ignores the flag. Each request passes through
 * SHInterceptor and then ValhallaApiKeyInterceptor, and development builds also log full bodies.
 * Callers reach this only through the static factory.
 */
package bike.smarthalo.app.api.valhalla;

import android.support.annotation.NonNull;

import bike.smarthalo.app.api.interceptors.SHInterceptor;
import bike.smarthalo.app.api.interceptors.ValhallaApiKeyInterceptor;
import bike.smarthalo.app.helpers.SHBuildConfigHelper;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.managers.KeyManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ValhallaApi {
    private static final String devURL = "https://valhalla-dev.bikeapp.example/valhalla/";
    private static final String stagingURL = "https://valhalla-staging.bikeapp.example/valhalla/";
    private static final String prodURL = "https://valhalla.bikeapp.example/valhalla/";
    private Retrofit retrofit;

    private ValhallaApi(@NonNull KeyManager keyManager, boolean shouldUseStagingServer) {
        String url;
        String apiKey;

        // Example: a release build with shouldUseStagingServer true takes stagingURL and the
        // staging key, while a non-release build takes devURL whatever the flag says.
        if (SHBuildConfigHelper.isReleaseBuildConfig()) {
            if (shouldUseStagingServer) {
                url = stagingURL;
                apiKey = keyManager.getValhallaStagingKey();
            } else {
                url = prodURL;
                apiKey = keyManager.getValhallaProdKey();
            }
        } else {
            url = devURL;
            apiKey = keyManager.getValhallaDevKey();
        }

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added, so SHInterceptor sees each
        // request before the key interceptor does.
        okHttpClientBuilder.interceptors().add(new SHInterceptor());
        okHttpClientBuilder.interceptors().add(new ValhallaApiKeyInterceptor(apiKey));

        if (SHBuildConfigHelper.isDevelopmentBuildConfig()) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Added as a network interceptor so that it logs each request after both application
            // interceptors have changed it.
            okHttpClientBuilder.networkInterceptors().add(httpLoggingInterceptor);
        }

        // The URL chosen above is passed to SHServerSettings.getUrl together with the setting key,
        // so the final base URL comes from that call.
        retrofit = new Retrofit.Builder()
                .baseUrl(SHServerSettings.getUrl(SHServerSettings.VALHALLA_URL_SETTING, url))
                .addConverterFactory(GsonConverterFactory.create())
                .callFactory(okHttpClientBuilder.build())
                .build();
    }

    public static ValhallaDirectionsApi buildValhallaDirectionsApi(@NonNull KeyManager keyManager, boolean shouldUseStagingServer) {
        // Each call builds a new OkHttp client and a new Retrofit instance, so callers should keep
        // the returned proxy rather than call this again for each request.
        return new ValhallaApi(keyManager, shouldUseStagingServer).retrofit.create(ValhallaDirectionsApi.class);
    }
}
