/*
 * Supplies the activity's userManager field from a Provider. create wraps a provider in an
 * injector, and injectMembers or the static injectUserManager assigns the provider's value
 * straight to the field, which is reachable because both classes share a package.
 */
package bike.smarthalo.app.activities;

import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditProfileActivity_MembersInjector implements MembersInjector<EditProfileActivity> {
  private final Provider<IUserCloudManager> userManagerProvider;

  public EditProfileActivity_MembersInjector(Provider<IUserCloudManager> userManagerProvider) {
    this.userManagerProvider = userManagerProvider;
  }

  public static MembersInjector<EditProfileActivity> create(
      Provider<IUserCloudManager> userManagerProvider) {
    return new EditProfileActivity_MembersInjector(userManagerProvider);
  }

  @Override
  public void injectMembers(EditProfileActivity instance) {
    // A null target fails at once with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userManager = userManagerProvider.get();
  }

  /**
   * Sets the one field without building an injector; unlike injectMembers it does no null check on
   * the instance.
   */
  public static void injectUserManager(
      EditProfileActivity instance, Provider<IUserCloudManager> userManagerProvider) {
    instance.userManager = userManagerProvider.get();
  }
}
