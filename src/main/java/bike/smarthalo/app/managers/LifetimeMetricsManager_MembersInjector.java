/*
 * Sets the fitnessCloudManager field of a LifetimeMetricsManager from a provider. injectMembers
 * rejects a null instance with a NullPointerException before assigning, while the static
 * injectFitnessCloudManager assigns without that check. Both call the provider's get on each
 * injection.
 */
package bike.smarthalo.app.managers;

import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LifetimeMetricsManager_MembersInjector
    implements MembersInjector<LifetimeMetricsManager> {
  /**
   * Supplies the value on every injection; whether repeated calls share one instance depends on
   * the provider.
   */
  private final Provider<IFitnessCloudManager> fitnessCloudManagerProvider;

  public LifetimeMetricsManager_MembersInjector(
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    this.fitnessCloudManagerProvider = fitnessCloudManagerProvider;
  }

  public static MembersInjector<LifetimeMetricsManager> create(
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    return new LifetimeMetricsManager_MembersInjector(fitnessCloudManagerProvider);
  }

  @Override
  public void injectMembers(LifetimeMetricsManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }

  public static void injectFitnessCloudManager(
      LifetimeMetricsManager instance,
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }
}
