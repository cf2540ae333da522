/*
 * Dagger members injector for LinkedAccountsPresenter: it holds one provider per dependency and,
 * on each injection, asks the providers for values and writes them straight into the presenter's
 * fields. The static create factory and the constructor only store the providers. injectMembers
 * does the full injection, and the two static helpers set one field each.
 */
package bike.smarthalo.app.presenters;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LinkedAccountsPresenter_MembersInjector implements MembersInjector<LinkedAccountsPresenter> {
  private final Provider<IUserCloudManager> userCloudManagerProvider;

  private final Provider<KeyManager> keyManagerProvider;

  private final Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider;

  public LinkedAccountsPresenter_MembersInjector(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider,
      Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider) {
    this.userCloudManagerProvider = userCloudManagerProvider;
    this.keyManagerProvider = keyManagerProvider;
    this.stravaCloudManagerContractProvider = stravaCloudManagerContractProvider;
  }

  public static MembersInjector<LinkedAccountsPresenter> create(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider,
      Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider) {
    return new LinkedAccountsPresenter_MembersInjector(
        userCloudManagerProvider, keyManagerProvider, stravaCloudManagerContractProvider);
  }

  @Override
  public void injectMembers(LinkedAccountsPresenter instance) {
    // A null target is refused with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userCloudManager = userCloudManagerProvider.get();
    ((BasePresenter) instance).keyManager = keyManagerProvider.get();
    instance.stravaCloudManagerContract = stravaCloudManagerContractProvider.get();
    // This assigns keyManager through the LinkedAccountsPresenter type, after the earlier
    // assignment through the BasePresenter cast. Each of the two assignments makes its own get()
    // call on the keyManager provider.
    instance.keyManager = keyManagerProvider.get();
  }

  public static void injectStravaCloudManagerContract(
      LinkedAccountsPresenter instance,
      Provider<StravaCloudManagerContract> stravaCloudManagerContractProvider) {
    instance.stravaCloudManagerContract = stravaCloudManagerContractProvider.get();
  }

  public static void injectKeyManager(
      LinkedAccountsPresenter instance, Provider<KeyManager> keyManagerProvider) {
    instance.keyManager = keyManagerProvider.get();
  }
}
