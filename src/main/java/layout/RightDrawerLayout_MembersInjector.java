/*
 * Dagger members injector that sets RightDrawerLayout's userCloudManager field, calling the
 * provider once per injection.
 */
package layout;

import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RightDrawerLayout_MembersInjector implements MembersInjector<RightDrawerLayout> {
  private final Provider<IUserCloudManager> userCloudManagerProvider;

  public RightDrawerLayout_MembersInjector(Provider<IUserCloudManager> userCloudManagerProvider) {
    this.userCloudManagerProvider = userCloudManagerProvider;
  }

  public static MembersInjector<RightDrawerLayout> create(
      Provider<IUserCloudManager> userCloudManagerProvider) {
    return new RightDrawerLayout_MembersInjector(userCloudManagerProvider);
  }

  @Override
  public void injectMembers(RightDrawerLayout instance) {
    // A null target fails at once with NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userCloudManager = userCloudManagerProvider.get();
  }

  /**
   * Static form used for field-by-field injection; it skips the null check and calls the provider
   * each time.
   */
  public static void injectUserCloudManager(
      RightDrawerLayout instance, Provider<IUserCloudManager> userCloudManagerProvider) {
    instance.userCloudManager = userCloudManagerProvider.get();
  }
}
