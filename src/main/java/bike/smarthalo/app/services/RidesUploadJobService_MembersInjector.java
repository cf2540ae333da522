/*
 * Sets the injected fitnessCloudManager field of a RidesUploadJobService through get() on the
 * Provider it holds.
 */
package bike.smarthalo.app.services;

import bike.smarthalo.app.managers.cloudManagers.FitnessCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RidesUploadJobService_MembersInjector implements MembersInjector<RidesUploadJobService> {
  private final Provider<FitnessCloudManager> fitnessCloudManagerProvider;

  public RidesUploadJobService_MembersInjector(
      Provider<FitnessCloudManager> fitnessCloudManagerProvider) {
    this.fitnessCloudManagerProvider = fitnessCloudManagerProvider;
  }

  public static MembersInjector<RidesUploadJobService> create(
      Provider<FitnessCloudManager> fitnessCloudManagerProvider) {
    return new RidesUploadJobService_MembersInjector(fitnessCloudManagerProvider);
  }

  @Override
  public void injectMembers(RidesUploadJobService instance) {
    // Null input is rejected with NullPointerException before the provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }

  /**
   * Static path that sets the same field from a provider argument, with no injector instance
   * needed.
   */
  public static void injectFitnessCloudManager(
      RidesUploadJobService instance, Provider<FitnessCloudManager> fitnessCloudManagerProvider) {
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }
}
