/*
 * Dagger factory that builds a FitnessCloudManager from four providers. Each get() call pulls a
 * value from every provider and constructs a new manager, and nothing is cached here, so any
 * sharing of instances depends on how the providers themselves are scoped. create is a static
 * shortcut to the constructor.
 */
package bike.smarthalo.app.managers.cloudManagers;

import android.content.Context;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class FitnessCloudManager_Factory implements Factory<FitnessCloudManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider;

  private final Provider<KeyManager> keyManagerProvider;

  public FitnessCloudManager_Factory(
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider,
      Provider<KeyManager> keyManagerProvider) {
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.stravaCloudManagerContractProvider = stravaCloudManagerContractProvider;
    this.keyManagerProvider = keyManagerProvider;
  }

  /**
   * Providers are queried in constructor-argument order: context, Retrofit client, Strava
   * contract, then key manager.
   */
  @Override
  public FitnessCloudManager get() {
    return new FitnessCloudManager(
        contextProvider.get(),
        retrofitProvider.get(),
        stravaCloudManagerContractProvider.get(),
        keyManagerProvider.get());
  }

  public static Factory<FitnessCloudManager> create(
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider,
      Provider<KeyManager> keyManagerProvider) {
    return new FitnessCloudManager_Factory(
        contextProvider, retrofitProvider, stravaCloudManagerContractProvider, keyManagerProvider);
  }
}
