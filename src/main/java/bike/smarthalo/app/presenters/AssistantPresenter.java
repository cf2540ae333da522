/*
 * Reads and writes the assistant's global switch, sound switch and volume for its view. Each
 * getter fetches stored settings on every call and falls back to 0 or false when none exist. Each
 * setter passes a cloud key and a local setting name to BasePresenter.updateSetting, which saves
 * and sends only when a user and settings are both stored.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.presenters.presenterContracts.AssistantContract;

public class AssistantPresenter extends BasePresenter implements AssistantContract.Presenter {

    private AssistantContract.View view;

    private AssistantPresenter(Context context, AssistantContract.View view) {
        super(context);
        this.view = view;
    }

    public static AssistantContract.Presenter buildPresenter(Context context, AssistantContract.View view) {
        return new AssistantPresenter(context, view);
    }

    @Override
    public int getAssistantVolume() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        // Returns 0 when no settings are stored, so callers can't tell missing settings from a
        // saved volume of 0.
        return settings != null ? settings.realmGet$assistantVolume() : 0;
    }

    @Override
    public boolean getIsAssistantSoundOn() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return settings != null && settings.realmGet$isAssistingWithSound();
    }

    @Override
    public void setAssistantVolume(int volume) {
        // Uses the int overload, so the local value and the cloud string carry the same number: 7
        // is stored as 7 and sent as "7".
        updateSetting("ASSIST_VOLUME", "assistantVolume", volume);
    }

    @Override
    public void toggleAssistantSound(boolean isOn) {
        updateSetting("ASSIST_SOUNDS", "isAssistingWithSound", isOn);
    }

    @Override
    public void toggleIsAssistingGlobal(boolean isOn) {
        updateSetting("ASSIST_GLOBAL", "isAssistingGlobal", isOn);
    }

    @Override
    public boolean getIsAssistingGlobal() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return settings != null && settings.realmGet$isAssistingGlobal();
    }
}
