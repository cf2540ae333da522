/*
 * Exposes SHApiModule.provideHttpLoggingInterceptor as a Factory; each get returns a new
 * interceptor whose level the module chose from the build configuration.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Dagger factory: each get() calls SHApiModule.provideHttpLoggingInterceptor() again,
 * so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class SHApiModule_ProvideHttpLoggingInterceptorFactory implements Factory<HttpLoggingInterceptor> {
  private final SHApiModule module;

  public SHApiModule_ProvideHttpLoggingInterceptorFactory(SHApiModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // checkNotNull turns a null interceptor from the module into a NullPointerException carrying
    // the message below.
    return Preconditions.checkNotNull(
        module.provideHttpLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor.
   */
  public static Factory<HttpLoggingInterceptor> create(SHApiModule module) {
    return new SHApiModule_ProvideHttpLoggingInterceptorFactory(module);
  }
}
