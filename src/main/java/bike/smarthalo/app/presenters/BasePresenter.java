/*
 * Shared base for presenters. It holds the context, has the cloud user manager and key manager
 * injected on construction, and offers updateSetting overloads that write a setting locally and
 * then push it to the cloud under a parameter key. Each overload first calls canUpdateSetting, so
 * nothing is written or sent unless a stored user and stored settings both exist. The view
 * lifecycle hooks do nothing here, and subclasses override the ones they need.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.BasePresenterContract;

import java.util.HashMap;

import javax.inject.Inject;

public abstract class BasePresenter implements BasePresenterContract {

    public interface BasePresenterCallback {
        void onComplete(boolean hasSucceeded);
    }

    @Inject
    protected IUserCloudManager userCloudManager;

    @Inject
    KeyManager keyManager;


    protected Context context;

    public BasePresenter(Context context) {
        this.context = context;

        // Injection runs in this constructor, so userCloudManager and keyManager are set before
        // any subclass constructor body runs.
        InjectionHelper.getUserCloudManagerComponent(context).inject(this);
    }

    @Override
    public void updateSetting(String param, String setting, int value) {
        SHUser user = UserStorageManager.getUser();

        // The local write happens before the cloud call, and both are skipped together when the
        // check fails.
        if(canUpdateSetting(user)) {
            UserSettingsManager.updateUserSettings(setting, value);
            HashMap<String, String> params = new HashMap<>();
            // For example, a value of 5 gives a single-entry map from param to "5".
            params.put(param, String.valueOf(value));
            userCloudManager.updaterUserDeviceConfigs(user.realmGet$id(), params, null);
        }
    }

    @Override
    public void updateSetting(String param, String setting, boolean value) {
        SHUser user = UserStorageManager.getUser();

        if(canUpdateSetting(user)) {
            // The local store gets 1 or 0, but the cloud map gets String.valueOf(value), that is
            // "true" or "false", so the two sides hold different forms of the same flag.
            UserSettingsManager.updateUserSettings(setting, value ? 1 : 0);
            HashMap<String, String> params = new HashMap<>();
            params.put(param, String.valueOf(value));
            userCloudManager.updaterUserDeviceConfigs(user.realmGet$id(), params, null);
        }
    }

    /**
     * String values are stored locally and sent to the cloud unchanged.
     */
    public void updateSetting(String param, String setting, String value) {
        SHUser user = UserStorageManager.getUser();

        if(canUpdateSetting(user)) {
            UserSettingsManager.updateUserSettings(setting, value);
            HashMap<String, String> params = new HashMap<>();
            params.put(param, value);
            userCloudManager.updaterUserDeviceConfigs(user.realmGet$id(), params, null);
        }
    }

    @Override
    public boolean canUpdateSetting(SHUser user) {
        // The user is passed in by the caller, which has already read it, while settings are read
        // here; only whether each is present matters.
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return user != null && settings != null;
    }

    @Override
    public void onViewResumed() {

    }

    @Override
    public void onViewPaused() {

    }

    @Override
    public void onViewDestroyed() {

    }

    @Override
    public void onViewCreated() {

    }
}
