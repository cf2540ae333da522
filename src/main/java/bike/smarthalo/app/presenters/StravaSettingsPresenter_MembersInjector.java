/*
 * Implements Dagger's MembersInjector for StravaSettingsPresenter. It holds one provider each for
 * userCloudManager, keyManager and stravaCloudManagerContract, and copies their values into a
 * presenter when asked.
 */
package bike.smarthalo.app.presenters;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StravaSettingsPresenter_MembersInjector implements MembersInjector<StravaSettingsPresenter> {
  private final Provider<IUserCloudManager> userCloudManagerProvider;

  private final Provider<KeyManager> keyManagerProvider;

  private final Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider;

  public StravaSettingsPresenter_MembersInjector(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider,
      Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider) {
    this.userCloudManagerProvider = userCloudManagerProvider;
    this.keyManagerProvider = keyManagerProvider;
    this.stravaCloudManagerContractProvider = stravaCloudManagerContractProvider;
  }

  public static MembersInjector<StravaSettingsPresenter> create(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider,
      Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider) {
    return new StravaSettingsPresenter_MembersInjector(
        userCloudManagerProvider, keyManagerProvider, stravaCloudManagerContractProvider);
  }

  @Override
  public void injectMembers(StravaSettingsPresenter instance) {
    // Rejects a null presenter with NullPointerException before calling any provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // All three fields are assigned in this order, each from its own get call on its provider,
    // every time injectMembers runs.
    instance.userCloudManager = userCloudManagerProvider.get();
    instance.keyManager = keyManagerProvider.get();
    instance.stravaCloudManagerContract = stravaCloudManagerContractProvider.get();
  }

  /**
   * Assigns only stravaCloudManagerContract and leaves userCloudManager and keyManager as they
   * were.
   */
  public static void injectStravaCloudManagerContract(
      StravaSettingsPresenter instance,
      Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider) {
    instance.stravaCloudManagerContract = stravaCloudManagerContractProvider.get();
  }
}
