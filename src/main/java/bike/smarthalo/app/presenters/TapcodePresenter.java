/*
 * Updates the alarm tap code on a connected device. While the view is resumed, the presenter binds
 * to the central service through an auto-rebinding connection. Once bound, it watches the device
 * connection and ends the screen with a warning if the device drops. setTapCode sends the code
 * through the service. Only after the device reports success does it store the code locally and
 * push it to the user's cloud device configs, and then it finishes the view with a success or
 * error message.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import bike.smarthalo.app.R;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.AlarmUpdateCallback;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.TapcodeContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class TapcodePresenter extends BasePresenter implements TapcodeContract.Presenter {

    private TapcodeContract.View view;
    private Disposable connectionSubscription;
    private AutoRebindingServiceConnection centralServiceConnection;
    private SHCentralServiceBinder centralService;

    private TapcodePresenter(Context context, TapcodeContract.View view) {
        super(context);
        this.view = view;
        // These callbacks keep centralService and the connection subscription in step: a bind sets
        // the binder and subscribes, and an unbind clears both.
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                centralService = (SHCentralServiceBinder) service;
                subscribeToConnectionUpdates();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                centralService = null;
                clearConnectionSubscription();
            }
        }, context);
    }

    @Override
    public void onViewResumed() {
        centralServiceConnection.startServiceConnection();
    }

    @Override
    public void onViewPaused() {
        centralServiceConnection.stopServiceConnection();
        clearConnectionSubscription();
    }

    private void subscribeToConnectionUpdates() {
        if (centralService != null) {
            clearConnectionSubscription();
            // With debounce at 100 ms, a brief false followed by true within 100 ms does not end
            // the screen. Only a false that holds for 100 ms calls onFinish.
            connectionSubscription = centralService.getAndObserveIsDeviceConnected().debounce(100, TimeUnit.MILLISECONDS).subscribe((Boolean isConnected) -> {
                if (!isConnected) {
                    view.onFinish(false, R.string.alarm_not_connected_tapcode_warning);
                }
            });
        }
    }

    private void clearConnectionSubscription() {
        if (connectionSubscription != null) {
            connectionSubscription.dispose();
            connectionSubscription = null;
        }
    }

    public static TapcodeContract.Presenter buildPresenter(Context context, TapcodeContract.View view) {
        return new TapcodePresenter(context, view);
    }

    private void onError() {
        view.onFinish(false, R.string.alarm_tapcode_error);
    }

    private String getAlarmTapCode() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        if (settings != null)
            return settings.realmGet$alarmCode();
        else
            return null;
    }

    @Override
    public void setTapCode(String code) {
        // A missing binder or a disconnected device reports the error at once, without contacting
        // the device.
        if (centralService != null && centralService.getIsConnected()) {
            centralService.updateAlarmTapCode(code, (AlarmUpdateCallback.AlarmUpdateResult result) -> {
                if (result == AlarmUpdateCallback.AlarmUpdateResult.Success) {
                    SHUser user = UserStorageManager.getUser();
                    // This check runs after the device has accepted the code. If it fails, the
                    // view gets the error message and nothing is stored.
                    if (canUpdateSetting(user)) {
                        // The storage and cloud writes happen only when the code differs from the
                        // stored alarmCode. With no settings, getAlarmTapCode returns null, which
                        // never equals the code, so the writes go ahead. The code must be non-null
                        // here.
                        if (!code.equals(getAlarmTapCode())) {
                            UserSettingsManager.updateUserAlarmCode(code);
                            HashMap<String, String> userDataUpdates = new HashMap<>();
                            userDataUpdates.put("ALARM_TAPCODE", code);
                            // The null argument passes no completion callback, so the view
                            // finishes with success without waiting for the cloud update.
                            userCloudManager.updaterUserDeviceConfigs(user.realmGet$id(), userDataUpdates, null);
                        }
                        view.onFinish(true, R.string.alarm_tapcode_success);
                    } else {
                        onError();
                    }
                } else {
                    onError();
                }
            });
        } else {
            onError();
        }
    }
}
