/*
 * Produces the Retrofit instance on demand by resolving Gson and the OkHttpClient from their
 * providers and passing them to SHApiModule.provideRetrofit.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Dagger factory: each get() calls SHApiModule.provideRetrofit() again with fresh
 * provider values, so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class SHApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final SHApiModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public SHApiModule_ProvideRetrofitFactory(
      SHApiModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // Gson is resolved before the client because arguments are evaluated left to right; each call
    // builds a new Retrofit and reads the API base URL again, and a null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideRetrofit(gsonProvider.get(), okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the same arguments as the constructor, in the same order.
   */
  public static Factory<Retrofit> create(
      SHApiModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new SHApiModule_ProvideRetrofitFactory(module, gsonProvider, okHttpClientProvider);
  }
}
