/*
 * Builds the HTTP stack for the app's cloud API: Gson and the logging interceptor feed the
 * OkHttpClient, and Gson plus that client feed Retrofit. All bindings are @Singleton, so other
 * modules receive the same Gson and client objects that Retrofit uses.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import bike.smarthalo.app.api.interceptors.SHInterceptor;
import bike.smarthalo.app.helpers.SHBuildConfigHelper;
import bike.smarthalo.app.helpers.SHServerSettings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's cloud API client. The OkHttpClient is shared with the Strava cloud manager and the
 * website availability check, so it carries nothing specific to the app's API host.
 */
@Module
public class SHApiModule {

    @Provides
    @Singleton
    public Gson provideGson() {
        return new GsonBuilder().create();
    }

    /**
     * Bodies are logged in development builds only, as for the routing client.
     */
    @Provides
    @Singleton
    public HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(SHBuildConfigHelper.isDevelopmentBuildConfig()
                ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }

    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient(HttpLoggingInterceptor httpLoggingInterceptor) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        okHttpClientBuilder.interceptors().add(new SHInterceptor());
        // Application interceptors run before network interceptors, so SHInterceptor's changes to
        // a request appear in the logged output, and as a network interceptor the logger also sees
        // redirects and retries as separate requests.
        okHttpClientBuilder.networkInterceptors().add(httpLoggingInterceptor);
        return okHttpClientBuilder.build();
    }

    /**
     * Scalars converter first so Call<String> replies are read as raw text; Gson takes the rest.
     */
    @Provides
    @Singleton
    public Retrofit provideRetrofit(Gson gson, OkHttpClient okHttpClient) {
        // The base URL is read once here, so changing the SH_API_URL setting after this Retrofit
        // exists has no effect; an overriding URL with a path must end in a slash or Retrofit
        // throws IllegalArgumentException.
        return new Retrofit.Builder()
                .baseUrl(SHServerSettings.getApiUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .callFactory(okHttpClient)
                .build();
    }
}
