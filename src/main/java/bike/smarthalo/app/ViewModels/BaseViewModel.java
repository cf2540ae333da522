/*
 * Base for the app's view models. It keeps the application context and injects a user cloud
 * manager in its constructor. The updateSetting overloads write a setting locally first and then
 * send the same value to the server for the current user, and they do nothing unless both a stored
 * user and stored settings exist.
 */
package bike.smarthalo.app.ViewModels;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.content.Context;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;

import java.util.HashMap;

import javax.inject.Inject;

public abstract class BaseViewModel extends AndroidViewModel {
    /**
     * Package-private so the generated members injector can assign it directly.
     */
    @Inject
    IUserCloudManager userCloudManager;
    protected Context context;

    public BaseViewModel(Application application) {
        super(application);

        this.context = application;

        // Injection runs in the constructor, so the cloud manager is set before any subclass
        // method can call updateSetting.
        InjectionHelper.getUserCloudManagerComponent(context).inject(this);
    }

    // Stores the setting locally, then sends it to the server
    void updateSetting(String requestName, String settingFieldName, int value) {
        SHUser user = UserStorageManager.getUser();
        if (canUpdateSetting(user)) {
            // The local copy is written before the server request, so the screen reflects the
            // change even if the request fails.
            UserSettingsManager.updateUserSettings(settingFieldName, value);

            // Update server
            HashMap<String, String> requestParams = new HashMap<>();
            // The int is sent as its decimal string, e.g. 5 becomes "5".
            requestParams.put(requestName, String.valueOf(value));
            userCloudManager.updaterUserDeviceConfigs(user.id, requestParams, null);
        }
    }

    void updateSetting(String requestName, String settingFieldName, boolean flag) {
        SHUser user = UserStorageManager.getUser();
        if (canUpdateSetting(user)) {
            // The flag is stored locally as 1 or 0 but sent to the server as "true" or "false";
            // for example true is stored as 1 and sent as "true".
            UserSettingsManager.updateUserSettings(settingFieldName, flag ? 1 : 0);

            // Update server
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put(requestName, String.valueOf(flag));
            userCloudManager.updaterUserDeviceConfigs(user.id, requestParams, null);
        }
    }

    /**
     * If either the user or the settings are missing, both updateSetting overloads skip the change
     * without any error or notice.
     */
    boolean canUpdateSetting(SHUser user) {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return user != null && settings != null;
    }
}
