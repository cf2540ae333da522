/*
 * Dagger MembersInjector for LaunchActivity that fills its userCloudManager field from the
 * supplied provider. injectMembers rejects a null activity with NullPointerException. The static
 * injectUserCloudManager sets the same field without that check.
 */
package bike.smarthalo.app.activities;

import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
  private final Provider<IUserCloudManager> userCloudManagerProvider;

  public LaunchActivity_MembersInjector(Provider<IUserCloudManager> userCloudManagerProvider) {
    this.userCloudManagerProvider = userCloudManagerProvider;
  }

  public static MembersInjector<LaunchActivity> create(
      Provider<IUserCloudManager> userCloudManagerProvider) {
    return new LaunchActivity_MembersInjector(userCloudManagerProvider);
  }

  @Override
  public void injectMembers(LaunchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userCloudManager = userCloudManagerProvider.get();
  }

  public static void injectUserCloudManager(LaunchActivity instance,
      Provider<IUserCloudManager> userCloudManagerProvider) {
    instance.userCloudManager = userCloudManagerProvider.get();
  }
}
