/*
 * Drives a notification drawer view from two bound services. The constructor builds an
 * auto-rebinding connection to a central service and one to a direction service. onViewResumed
 * starts both connections, and onViewPaused disposes every subscription and then stops them. When
 * the central service binds, its streams for connection, ownership, device state, device
 * information and low battery are each throttled, moved to the Android main thread and forwarded
 * to the view. Whether the direction service is bound is reported as navigation on or off,
 * together with the central service's connection flag.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import bike.smarthalo.app.helpers.SHServiceHelper;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.AuthLevel;
import bike.smarthalo.app.models.DeviceInformation;
import bike.smarthalo.app.models.DeviceOwnershipState;
import bike.smarthalo.app.models.DeviceState;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.NotificationDrawerContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.SHDirectionService;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class NotificationDrawerPresenter extends BasePresenter implements NotificationDrawerContract.Presenter {
    /**
     * The central service binder itself
     */
    private SHCentralServiceBinder centralService;
    /**
     * The service connection which will bind to the central service
     */
    private AutoRebindingServiceConnection centralServiceConnection;
    /**
     * The service connection which will bind to the direction service
     */
    private AutoRebindingServiceConnection directionServiceConnection;

    /**
     * Each of these Disposables holds one live stream from the central service, and null means
     * there is no subscription; the clear methods below rely on that, and every subscribe method
     * clears its own field first, so a reconnect replaces a stream rather than doubling it.
     */
    private Disposable lowBatterySubscription;
    private Disposable connectionStateSubscription;
    private Disposable hasDeviceSubscription;
    private Disposable deviceStateSubscription;
    private Disposable deviceInformationSubscription;
    /**
     * The callback for when things change
     */
    private NotificationDrawerContract.View view;

    /**
     * Handles all the logic for the notifications drawer
     *
     * @param context - Parent context.
     * @param view - View to notify of changes.
     */
    private NotificationDrawerPresenter(Context context, NotificationDrawerContract.View view) {
        super(context);
        this.view = view;
        // Both connections are only created here; binding does not begin until onViewResumed calls
        // startServiceConnection.
        setUpCentralServiceConnection();
        setUpDirectionServiceConnection();
    }

    public static NotificationDrawerContract.Presenter buildPresenter(Context context, NotificationDrawerContract.View view) {
        return new NotificationDrawerPresenter(context, view);
    }

    @Override
    public void onViewResumed() {
        centralServiceConnection.startServiceConnection();
        directionServiceConnection.startServiceConnection();
        // When the direction service is not running, the view is set to navigation-off right away
        // rather than waiting on the connection callback; isConnected may still report false here
        // because the central binder can arrive later.
        if (!SHServiceHelper.isServiceRunning(SHDirectionService.class, context)) {
            view.onNavigationStateChanged(false, isConnected());
        }
    }

    @Override
    public void onViewPaused() {
        // Subscriptions are disposed before unbinding, so the paused view gets no further updates
        // from the streams.
        clearAllSubscriptions();
        centralServiceConnection.stopServiceConnection();
        directionServiceConnection.stopServiceConnection();
    }

    private void setUpCentralServiceConnection() {
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cached for isConnected, then every stream is subscribed from it.
                centralService = (SHCentralServiceBinder) service;
                // The user-has-device stream is used twice: combined here with the connection
                // flag, and again on its own below for the connect-device notification.
                subscribeToConnectionState(centralService.getAndObserveIsDeviceConnected(), centralService.getAndObserveUserHasDevice());
                subscribeToDeviceInformation(centralService.getAndObserveDeviceInformation());
                subscribeToDeviceState(centralService.getAndObserveDeviceState());
                subscribeToHasDevice(centralService.getAndObserveUserHasDevice());
                subscribeToLowBatteryNotification(centralService.getAndObserveIsDeviceLowBattery());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Dropping the binder makes isConnected answer false from now on, including in the
                // direction callbacks.
                centralService = null;
                clearAllSubscriptions();
            }
        }, context);
    }

    private void setUpDirectionServiceConnection() {
        directionServiceConnection = AutoRebindingServiceConnection.getDirectionServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // isConnected reads the central binder at this moment, so if the direction service
                // binds first the view is told navigation is on but not connected.
                view.onNavigationStateChanged(true, isConnected());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                view.onNavigationStateChanged(false, isConnected());
            }
        }, context);
    }

    /**
     * Each clear method disposes only a non-null Disposable and then nulls the field, so a second
     * call, as when a pause is followed by a service disconnect, does nothing.
     */
    private void clearAllSubscriptions() {
        clearLowBatterySubscription();
        clearDeviceStateSubscription();
        clearHasDeviceSubscription();
        clearConnectionStateSubscription();
        clearDeviceInformationSubscription();
    }

    // Subscription Handlers

    private void subscribeToConnectionState(Flowable<Boolean> deviceIsConnected, Flowable<Boolean> userHasDevice) {
        clearConnectionStateSubscription();
        // combineLatest emits nothing until both throttled streams have produced a value, then
        // emits on every new value of either, paired with the latest value of the other through
        // DeviceOwnershipState's two-argument constructor; e.g. connected=true arrives and nothing
        // is sent, then hasDevice=false arrives and the view gets (true, false).
        connectionStateSubscription = Flowable.combineLatest(
                deviceIsConnected.throttleLast(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                userHasDevice.throttleLast(200, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                DeviceOwnershipState::new)
                .subscribe(_deviceOwnershipState -> this.view.onConnectionStateChanged(_deviceOwnershipState.isConnected, _deviceOwnershipState.hasDevice));
    }

    private void subscribeToHasDevice(Flowable<Boolean> hasDevice) {
        clearHasDeviceSubscription();
        // throttleLast keeps only the most recent value in each 200 ms window, so three quick
        // flips true, false, true reach the view once as true; observeOn then delivers it on the
        // main thread, where view calls are made.
        hasDeviceSubscription = hasDevice
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(_hasDevice -> this.view.updateConnectToSmartHaloNotification(_hasDevice));
    }

    private void subscribeToDeviceState(Flowable<DeviceState> deviceState) {
        clearDeviceStateSubscription();
        // Same 200 ms throttle and main-thread hop as the other single streams; only the last
        // device state in each window reaches the view.
        deviceStateSubscription = deviceState
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(_deviceState -> this.view.updateDeviceState(_deviceState));
    }

    private void subscribeToDeviceInformation(Flowable<DeviceInformation> deviceInformation) {
        clearDeviceInformationSubscription();
        deviceInformationSubscription = deviceInformation
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(_deviceInformation -> this.view.updateDeviceInformation(_deviceInformation));
    }

    private void subscribeToLowBatteryNotification(Flowable<Boolean> lowBattery) {
        clearLowBatterySubscription();
        lowBatterySubscription = lowBattery
                .throttleLast(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(_lowBattery -> this.view.updateLowBatteryNotification(_lowBattery));
    }

    // Subscription Handlers

    private void clearDeviceStateSubscription() {
        // Same clear pattern as the others: dispose, then null the field so the null check marks
        // it as cleared.
        if (deviceStateSubscription != null) {
            deviceStateSubscription.dispose();
            deviceStateSubscription = null;
        }
    }

    private void clearHasDeviceSubscription() {
        if (hasDeviceSubscription != null) {
            hasDeviceSubscription.dispose();
            hasDeviceSubscription = null;
        }
    }

    private void clearDeviceInformationSubscription() {
        if (deviceInformationSubscription != null) {
            deviceInformationSubscription.dispose();
            deviceInformationSubscription = null;
        }
    }

    private void clearConnectionStateSubscription() {
        if (connectionStateSubscription != null) {
            connectionStateSubscription.dispose();
            connectionStateSubscription = null;
        }
    }

    private void clearLowBatterySubscription() {
        if (lowBatterySubscription != null) {
            lowBatterySubscription.dispose();
            lowBatterySubscription = null;
        }
    }

    @Override
    public boolean isUserAlpha() {
        // With no stored user the answer is false.
        SHUser user = UserStorageManager.getUser();
        return (user != null && user.getAuthLevel() == AuthLevel.ALPHA);
    }

    @Override
    public boolean isConnected() {
        // A null binder, before the first connect or after a disconnect, counts as not connected,
        // whatever the device is doing.
        return centralService != null && centralService.getIsConnected();
    }
}
