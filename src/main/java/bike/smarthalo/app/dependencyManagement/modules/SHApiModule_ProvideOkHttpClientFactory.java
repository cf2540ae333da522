/*
 * Builds the OkHttpClient on demand: get resolves the logging interceptor from its provider and
 * hands it to SHApiModule.provideOkHttpClient.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Dagger factory: each get() calls SHApiModule.provideOkHttpClient() again with fresh
 * provider values, so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class SHApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final SHApiModule module;

  /**
   * Read only inside get, so constructing this factory never creates the interceptor.
   */
  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public SHApiModule_ProvideOkHttpClientFactory(
      SHApiModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.module = module;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each call builds a new client, and a new interceptor too if the provider does not cache one;
    // a null client throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(httpLoggingInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      SHApiModule module,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new SHApiModule_ProvideOkHttpClientFactory(module, httpLoggingInterceptorProvider);
  }
}
