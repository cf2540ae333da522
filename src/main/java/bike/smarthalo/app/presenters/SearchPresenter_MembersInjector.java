/*
 * Implements Dagger's MembersInjector for SearchPresenter. It fills the userCloudManager,
 * keyManager and geocodingManager fields from the three providers given to the constructor or to
 * create.
 */
package bike.smarthalo.app.presenters;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.GeocodingManagerContract;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchPresenter_MembersInjector implements MembersInjector<SearchPresenter> {
  private final Provider<IUserCloudManager> userCloudManagerProvider;

  private final Provider<KeyManager> keyManagerProvider;

  private final Provider<GeocodingManagerContract> geocodingManagerProvider;

  public SearchPresenter_MembersInjector(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider,
      Provider<GeocodingManagerContract> geocodingManagerProvider) {
    this.userCloudManagerProvider = userCloudManagerProvider;
    this.keyManagerProvider = keyManagerProvider;
    this.geocodingManagerProvider = geocodingManagerProvider;
  }

  public static MembersInjector<SearchPresenter> create(
      Provider<IUserCloudManager> userCloudManagerProvider,
      Provider<KeyManager> keyManagerProvider,
      Provider<GeocodingManagerContract> geocodingManagerProvider) {
    return new SearchPresenter_MembersInjector(
        userCloudManagerProvider, keyManagerProvider, geocodingManagerProvider);
  }

  @Override
  public void injectMembers(SearchPresenter instance) {
    // A null target fails with NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get is called on every injection, so whether instances are shared depends on
    // how the providers are scoped.
    instance.userCloudManager = userCloudManagerProvider.get();
    instance.keyManager = keyManagerProvider.get();
    instance.geocodingManager = geocodingManagerProvider.get();
  }

  /**
   * Assigns only geocodingManager and leaves userCloudManager and keyManager as they were.
   */
  public static void injectGeocodingManager(
      SearchPresenter instance, Provider<GeocodingManagerContract> geocodingManagerProvider) {
    instance.geocodingManager = geocodingManagerProvider.get();
  }
}
