/*
 * Fills BasePresenter's two injected fields from providers. injectMembers sets both fields at
 * once, while the two static helpers each set one field.
 */
package bike.smarthalo.app.presenters;

import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BasePresenter_MembersInjector implements MembersInjector<BasePresenter> {

    private final Provider<IUserCloudManager> userCloudManagerProvider;
    private final Provider<KeyManager> keyManagerProvider;

    public BasePresenter_MembersInjector(Provider<IUserCloudManager> userCloudManagerProvider, Provider<KeyManager> keyManagerProvider) {
        this.userCloudManagerProvider = userCloudManagerProvider;
        this.keyManagerProvider = keyManagerProvider;
    }

    public static MembersInjector<BasePresenter> create(Provider<IUserCloudManager> userCloudManagerProvider,
                                                        Provider<KeyManager> keyManagerProvider) {

        return new BasePresenter_MembersInjector(userCloudManagerProvider, keyManagerProvider);
    }

    @Override
    public void injectMembers(BasePresenter instance) {
        // A null instance raises NullPointerException with an explicit message instead of failing
        // on the first field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each get() supplies the object for this presenter; whether it is new or shared
            // depends on the provider's binding.
            instance.userCloudManager = userCloudManagerProvider.get();
            instance.keyManager = keyManagerProvider.get();
        }
    }

    public static void injectUserCloudManager(BasePresenter instance,
                                              Provider<IUserCloudManager> userCloudManagerProvider) {

        // These static helpers write one field each and, unlike injectMembers, do not check the
        // instance for null first.
        instance.userCloudManager = userCloudManagerProvider.get();
    }

    public static void injectKeyManager(BasePresenter instance,
                                        Provider<KeyManager> keyManagerProvider) {
        instance.keyManager = keyManagerProvider.get();
    }
}
