/*
 * Sets the injected fitnessCloudManager field of a PastRidesJobService by calling get() on the
 * Provider given to the constructor.
 */
package bike.smarthalo.app.services;

import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PastRidesJobService_MembersInjector implements MembersInjector<PastRidesJobService> {
  private final Provider<IFitnessCloudManager> fitnessCloudManagerProvider;

  public PastRidesJobService_MembersInjector(
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    this.fitnessCloudManagerProvider = fitnessCloudManagerProvider;
  }

  public static MembersInjector<PastRidesJobService> create(
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    return new PastRidesJobService_MembersInjector(fitnessCloudManagerProvider);
  }

  @Override
  public void injectMembers(PastRidesJobService instance) {
    // A null target throws NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }

  /**
   * Static helper that sets the same one field from the provider passed in.
   */
  public static void injectFitnessCloudManager(
      PastRidesJobService instance, Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }
}
