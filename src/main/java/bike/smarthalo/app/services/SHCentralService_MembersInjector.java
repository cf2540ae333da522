/*
 * Fills three dependency fields of an SHCentralService from Dagger providers: the user cloud
 * manager, the fitness cloud manager and the key manager. The constructor, or the static create,
 * stores the providers once. injectMembers then pulls one value from each provider and writes it
 * straight into the service's fields, which must be visible to this package. The static inject
 * methods each set a single field from a provider passed in.
 */
package bike.smarthalo.app.services;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SHCentralService_MembersInjector implements MembersInjector<SHCentralService> {
  private final Provider<IUserCloudManager> userCloudManagerProvider;

  private final Provider<IFitnessCloudManager> fitnessCloudManagerProvider;

  private final Provider<KeyManager> keyManagerProvider;

  public SHCentralService_MembersInjector(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider) {
    this.userCloudManagerProvider = userCloudManagerProvider;
    this.fitnessCloudManagerProvider = fitnessCloudManagerProvider;
    this.keyManagerProvider = keyManagerProvider;
  }

  public static MembersInjector<SHCentralService> create(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider) {
    return new SHCentralService_MembersInjector(
        userCloudManagerProvider, fitnessCloudManagerProvider, keyManagerProvider);
  }

  @Override
  public void injectMembers(SHCentralService instance) {
    // A null target is rejected before any provider is asked for a value, so a failed injection
    // leaves no provider called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get runs once per injection; the binding behind the provider decides whether it returns
    // a new object or a shared one.
    instance.userCloudManager = userCloudManagerProvider.get();
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
    instance.keyManager = keyManagerProvider.get();
  }

  public static void injectUserCloudManager(
      SHCentralService instance, Provider<IUserCloudManager> userCloudManagerProvider) {
    instance.userCloudManager = userCloudManagerProvider.get();
  }

  public static void injectFitnessCloudManager(
      SHCentralService instance, Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }

  public static void injectKeyManager(
      SHCentralService instance, Provider<KeyManager> keyManagerProvider) {
    instance.keyManager = keyManagerProvider.get();
  }
}
