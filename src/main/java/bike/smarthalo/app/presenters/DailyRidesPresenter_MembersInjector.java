/*
 * Fills the injected fields of a DailyRidesPresenter from Dagger providers. The create factory
 * builds an injector that holds three providers, and injectMembers asks each provider for a value
 * at injection time and assigns it to the matching field.
 */
package bike.smarthalo.app.presenters;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DailyRidesPresenter_MembersInjector implements MembersInjector<DailyRidesPresenter> {
  private final Provider<IUserCloudManager> userCloudManagerProvider;

  private final Provider<KeyManager> keyManagerProvider;

  private final Provider<IFitnessCloudManager> fitnessCloudManagerProvider;

  public DailyRidesPresenter_MembersInjector(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider,
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    this.userCloudManagerProvider = userCloudManagerProvider;
    this.keyManagerProvider = keyManagerProvider;
    this.fitnessCloudManagerProvider = fitnessCloudManagerProvider;
  }

  public static MembersInjector<DailyRidesPresenter> create(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider,
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    return new DailyRidesPresenter_MembersInjector(
        userCloudManagerProvider, keyManagerProvider, fitnessCloudManagerProvider);
  }

  @Override
  public void injectMembers(DailyRidesPresenter instance) {
    // The null check runs before any provider is asked, so injecting into null calls no provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // DailyRidesPresenter does not declare userCloudManager or keyManager itself, so these two
    // assignments reach fields from its superclass.
    instance.userCloudManager = userCloudManagerProvider.get();
    instance.keyManager = keyManagerProvider.get();
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }

  /**
   * Sets only fitnessCloudManager and leaves the other two fields as they were.
   */
  public static void injectFitnessCloudManager(
      DailyRidesPresenter instance,
      Provider<IFitnessCloudManager> fitnessCloudManagerProvider) {
    instance.fitnessCloudManager = fitnessCloudManagerProvider.get();
  }
}
