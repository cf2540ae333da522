/*
 * Mirrors the front light settings to the view and saves the user's changes to storage, also
 * sending them to the central service when it is bound. The central service connection and a
 * settings subscription both run between resume and pause. The subscription maps each stored
 * settings emission to the blinking flag, skips the first emission and forwards the rest to the
 * view. Toggling blinking from this screen disposes the subscription and recreates it around its
 * own write.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.presenters.presenterContracts.LightViewContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

import io.reactivex.disposables.Disposable;

public class LightViewPresenter extends BasePresenter implements LightViewContract.Presenter {

    private LightViewContract.View view;

    /**
     * Null while unbound. Device updates are then skipped, but the setting is still saved.
     */
    private SHCentralServiceBinder centralService;
    private AutoRebindingServiceConnection centralServiceConnection;
    private ReactiveStorageContract reactiveStorageContract;
    // Used to adjust displayed light settings upon user changing settings somewhere else
    private Disposable lightSettingModeSubscription;

    private LightViewPresenter(Context context, LightViewContract.View view, ReactiveStorageContract reactiveStorageContract){
        super(context);
        this.view = view;
        this.reactiveStorageContract = reactiveStorageContract;
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                centralService = (SHCentralServiceBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                centralService = null;
            }

        }, context);

    }

    public static LightViewContract.Presenter buildPresenter(Context context, LightViewContract.View view, ReactiveStorageContract reactiveStorageContract){
        return new LightViewPresenter(context, view, reactiveStorageContract);
    }


    @Override
    public void onViewResumed(){
        centralServiceConnection.startServiceConnection();
        setUpSettingsSubscription();
    }

    @Override
    public void onViewPaused(){
        centralServiceConnection.stopServiceConnection();
        cleanUpSettingsSubscription();
    }

    private void setUpSettingsSubscription(){
        // Disposing any previous subscription first keeps resume and toggle from stacking two
        // subscriptions.
        cleanUpSettingsSubscription();
        if(reactiveStorageContract.getAndObserveUserSettings() != null){
            // skip(1) drops the first emitted settings value, so only later emissions reach the
            // view.
            lightSettingModeSubscription = reactiveStorageContract.getAndObserveUserSettings().map(
                SHSettings::realmGet$isLightBlinking
            ).skip(1).subscribe(b -> view.onLightSettingChanged(b));
        }
    }

    private void cleanUpSettingsSubscription(){
        if(lightSettingModeSubscription != null){
            lightSettingModeSubscription.dispose();
            lightSettingModeSubscription = null;
        }
    }

    @Override
    public int getLightBrightness() {
        // Each getter reads the stored settings afresh and falls back to 0 or false when none
        // exist.
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return settings != null ? settings.realmGet$lightBrightness() : 0;
    }

    @Override
    public boolean getIsLightBlinking() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return settings != null && settings.realmGet$isLightBlinking();
    }

    @Override
    public boolean getIsLightAuto() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return settings != null && settings.realmGet$isLightNightMode();
    }

    @Override
    public void toggleAutoLight(boolean shouldBeAuto) {
        // Saves the night-mode setting under its key and field name, then sends the auto mode to
        // the device if the service is bound. The blinking subscription stays active during this
        // write.
        updateSetting("LIGHT_AUTO", "isLightNightMode", shouldBeAuto);
        if(centralService != null) centralService.updateFrontLightMode(shouldBeAuto);
    }
    @Override
    public void toggleIsBlinking(boolean shouldBlink) {
        // The subscription is disposed before the write and recreated after it. The recreated
        // subscription's first emission is dropped by skip(1), so this screen's own change is not
        // sent back to the view as an outside change.
        cleanUpSettingsSubscription();
        updateSetting("LIGHT_BLINK", "isLightBlinking", shouldBlink);
        if(centralService != null) centralService.updateFrontLightSettings();
        setUpSettingsSubscription();
    }

    @Override
    public void setLightBrightness(int newBrightness) {
        updateSetting("LIGHT_BRIGHTNESS", "lightBrightness", newBrightness);
        // Brightness is saved before the device update, which is given no value of its own.
        if(centralService != null) centralService.updateFrontLightSettings();
    }
}
