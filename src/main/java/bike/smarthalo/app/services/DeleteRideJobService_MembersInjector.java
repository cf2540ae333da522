/*
 * Sets the injected fitnessCloudManager field of a DeleteRideJobService by calling get() on the
 * Provider it was built with.
 */
package bike.smarthalo.app.services;

import bike.smarthalo.app.managers.cloudManagers.FitnessCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeleteRideJobService_MembersInjector implements MembersInjector<DeleteRideJobService> {
  private final Provider<FitnessCloudManager> fitnessCloudManagerProvider;

  public DeleteRideJobService_MembersInjector(
      Provider<FitnessCloudManager> fitnessCloudManagerProvider) {
    this.fitnessCloudManagerProvider = fitnessCloudManagerProvider;
  }

  public static MembersInjector<DeleteRideJobService> create(
      Provider<FitnessCloudManager> fitnessCloudManagerProvider) {
    return new DeleteRideJobService_MembersInjector(fitnessCloudManagerProvider);
  }

  @Override
  public void injectMembers(DeleteRideJobService instance) {
    // A null target fails with NullPointerException before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }

  /**
   * Static form that sets the same single field from a given provider, with no injector instance.
   */
  public static void injectFitnessCloudManager(
      DeleteRideJobService instance, Provider<FitnessCloudManager> fitnessCloudManagerProvider) {
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }
}
