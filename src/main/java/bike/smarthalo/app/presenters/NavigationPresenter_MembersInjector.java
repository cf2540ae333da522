/*
 * Dagger members injector for NavigationPresenter: it keeps three providers and, in injectMembers,
 * assigns what each provider returns to the matching field of the given presenter. The static
 * create method builds it from the same three providers, and injectGeocodingManager sets the
 * geocoding field alone.
 */
package bike.smarthalo.app.presenters;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.GeocodingManagerContract;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NavigationPresenter_MembersInjector
        implements MembersInjector<NavigationPresenter> {
    private final Provider<IUserCloudManager> userCloudManagerProvider;
    private final Provider<KeyManager> keyManagerProvider;
    private final Provider<GeocodingManagerContract> geocodingManagerProvider;

    public NavigationPresenter_MembersInjector(
            Provider<IUserCloudManager> userCloudManagerProvider,
            Provider<KeyManager> keyManagerProvider,
            Provider<GeocodingManagerContract> geocodingManagerProvider) {
        this.userCloudManagerProvider = userCloudManagerProvider;
        this.keyManagerProvider = keyManagerProvider;
        this.geocodingManagerProvider = geocodingManagerProvider;
    }

    public static MembersInjector<NavigationPresenter> create(
            Provider<IUserCloudManager> userCloudManagerProvider,
            Provider<KeyManager> keyManagerProvider,
            Provider<GeocodingManagerContract> geocodingManagerProvider) {
        return new NavigationPresenter_MembersInjector(
                userCloudManagerProvider, keyManagerProvider, geocodingManagerProvider);
    }

    @Override
    public void injectMembers(NavigationPresenter instance) {
        // A null instance is rejected with a NullPointerException before any provider is asked for
        // a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.userCloudManager = userCloudManagerProvider.get();
        instance.keyManager = keyManagerProvider.get();
        instance.geocodingManager = geocodingManagerProvider.get();
    }

    /**
     * Sets only geocodingManager, taking the value from the given provider rather than from a
     * stored one.
     */
    public static void injectGeocodingManager(
            NavigationPresenter instance, Provider<GeocodingManagerContract> geocodingManager) {
        instance.geocodingManager = geocodingManager.get();
    }
}
