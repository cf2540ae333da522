/*
 * Dagger members injector for BaseViewModel: it holds a provider for the cloud manager and, on
 * injectMembers, assigns a fresh value from that provider to the view model's field.
 */
package bike.smarthalo.app.ViewModels;

import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseViewModel_MembersInjector implements MembersInjector<BaseViewModel> {
  private final Provider<IUserCloudManager> userCloudManagerProvider;

  public BaseViewModel_MembersInjector(Provider<IUserCloudManager> userCloudManagerProvider) {
    this.userCloudManagerProvider = userCloudManagerProvider;
  }

  public static MembersInjector<BaseViewModel> create(
      Provider<IUserCloudManager> userCloudManagerProvider) {
    return new BaseViewModel_MembersInjector(userCloudManagerProvider);
  }

  @Override
  public void injectMembers(BaseViewModel instance) {
    // A null target is rejected with an explicit exception, not left to fail on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried on every injection, so whether view models share one manager depends
    // on the provider's scope.
    instance.userCloudManager = userCloudManagerProvider.get();
  }

  /**
   * Static variant that performs the same assignment with a caller-supplied provider and no null
   * check.
   */
  public static void injectUserCloudManager(
      BaseViewModel instance, Provider<IUserCloudManager> userCloudManagerProvider) {
    instance.userCloudManager = userCloudManagerProvider.get();
  }
}
