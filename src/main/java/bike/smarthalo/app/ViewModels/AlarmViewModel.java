/*
 * Supplies the alarm screen with the alarm state and sends its changes back. Each getter reads the
 * stored user settings fresh on every call, and each toggle goes through the base class, which
 * stores the change locally and then reports it to the server.
 */
package bike.smarthalo.app.ViewModels;

import android.app.Application;
import android.support.annotation.Nullable;

import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.SHSettings;

public class AlarmViewModel extends BaseViewModel {

    public AlarmViewModel(Application application) {
        super(application);
    }

    /**
     * Returns false, not null, when no settings are stored, so the switch shows as off.
     */
    public Boolean getIsAlarmOn() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return settings != null && settings.isAlarmArmed;
    }

    @Nullable
    public String getAlarmTapCode() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return settings != null ? settings.alarmCode : null;
    }

    @Nullable
    public Boolean getIsAlarmAggressive() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        // Returns null when no settings are stored, letting the caller tell unknown apart from
        // off.
        return settings != null ? Boolean.valueOf(settings.isAlarmAggressive) : null;
    }

    public void toggleIsAlarmAggressive(boolean isAlarmAggressive) {
        updateSetting("ALARM_AGGRESSIVE", "isAlarmAggressive", isAlarmAggressive);
    }

    /**
     * Sent to the server under the key ALARM_AUTO but stored locally in the isAlarmArmed field.
     */
    public void toggleIsAlarmOn(boolean isAlarmArmed) {
        updateSetting("ALARM_AUTO", "isAlarmArmed", isAlarmArmed);
    }

    public void sendHelpCardAnalytics() {
        AnalyticsHelper.sendAnalyticsEvent(context, "alarm_help_card_clicked");
    }
}
