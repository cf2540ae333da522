/*
 * Builds the fitness cloud manager on demand by pulling each dependency from its Provider and
 * handing them to FitnessCloudManagerModule. Holding Providers instead of values lets the graph
 * decide when the dependencies are created, since nothing is resolved until get is called. Every
 * get asks all four providers again, so the cost of a call depends on whether those providers
 * cache.
 */
package bike.smarthalo.app.dependencyManagement.modules;

import android.content.Context;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Dagger factory: each get() calls FitnessCloudManagerModule.provideFitnessCloudManager() again with fresh
 * provider values, so sharing one instance is left to the DoubleCheck the component wraps it in.
 */
public final class FitnessCloudManagerModule_ProvideFitnessCloudManagerFactory implements Factory<IFitnessCloudManager> {
  private final FitnessCloudManagerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<StravaCloudManagerContract> stravaCloudManagerProvider;

  private final Provider<KeyManager> keyManagerProvider;

  public FitnessCloudManagerModule_ProvideFitnessCloudManagerFactory(
      FitnessCloudManagerModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<StravaCloudManagerContract> stravaCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.stravaCloudManagerProvider = stravaCloudManagerProvider;
    this.keyManagerProvider = keyManagerProvider;
  }

  @Override
  public IFitnessCloudManager get() {
    // Java evaluates the arguments left to right, so the context, Retrofit, Strava manager and key
    // manager providers are resolved in that order; a null manager from the module throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideFitnessCloudManager(
            contextProvider.get(),
            retrofitProvider.get(),
            stravaCloudManagerProvider.get(),
            keyManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor, taking the same arguments in the same order.
   */
  public static Factory<IFitnessCloudManager> create(
      FitnessCloudManagerModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<StravaCloudManagerContract> stravaCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider) {
    return new FitnessCloudManagerModule_ProvideFitnessCloudManagerFactory(module, contextProvider, retrofitProvider, stravaCloudManagerProvider, keyManagerProvider);
  }
}
