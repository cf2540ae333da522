/*
 * Backs the scan-results screen: it groups scanned devices into headed list items, pairs the
 * user's account with a device id, and forgets the connected device. It reaches the central
 * service through an auto-rebinding connection that starts on resume and stops on pause, and the
 * binder is kept in a field that the other methods null-check. Pairing and forgetting each update
 * the user's device id through the cloud manager and then send a device connection event. The
 * caller's callback is completed before any event is sent.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import bike.smarthalo.app.R;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.api.requests.SHDeviceConnectionEvent;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.DeviceConnectionType;
import bike.smarthalo.app.models.PresentationModels.DeviceListItem;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.ScanResultsContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;
import bike.smarthalo.sdk.CmdCallback;
import bike.smarthalo.sdk.models.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class ScanResultsPresenter extends BasePresenter implements ScanResultsContract.Presenter {

    //-------------------------------------------------------------------------------------------//
    // region Fields
    //-------------------------------------------------------------------------------------------//

    private SHCentralServiceBinder centralService;

    /**
     * This connection wraps the anonymous ServiceConnection built in the constructor, which sets
     * centralService or clears it to null.
     */
    private AutoRebindingServiceConnection centralServiceConnection;
    private ScanResultsContract.View view;

    //endregion
    //-------------------------------------------------------------------------------------------//
    // region Constructor
    //-------------------------------------------------------------------------------------------//
    private ScanResultsPresenter(Context context, ScanResultsContract.View view){
        super(context);

        this.centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                centralService = (SHCentralServiceBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                centralService = null;
            }
        }, context);
    }

    public static ScanResultsContract.Presenter buildPresenter(Context context, ScanResultsContract.View view){
        return new ScanResultsPresenter(context, view);
    }

    //endregion
    //-------------------------------------------------------------------------------------------//
    // region ScanResultsContract.Presenter interface
    //-------------------------------------------------------------------------------------------//

    @Override
    public void setUserDeviceId(Intent intent, BasePresenterCallback cb) {
        // An intent without the device id extra also never completes cb.
        if(intent != null && intent.hasExtra("bike.smarthalo.sdk.EXTRA_DEVICE_ID")) {
            final String deviceId = intent.getStringExtra("bike.smarthalo.sdk.EXTRA_DEVICE_ID");

            final SHUser user = UserStorageManager.getUser();
            // This needs a changed device id and a connected central service; a device id that is
            // already stored completes at once, and otherwise nothing is called, including cb.
            if(user != null && (user.realmGet$deviceId() == null || !user.realmGet$deviceId().equals(deviceId))
                    && centralService != null) {
                // This is called before the cloud request, so the service is marked as having a
                // device even if the cloud update later fails.
                centralService.updateUserHasDevice(true);

                userCloudManager.setUserDeviceId(deviceId, new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // cb completes before the pairing event is sent, and the event goes out
                        // only after a successful cloud update.
                        cb.onComplete(true);

                        sendUserDeviceEventOnPairing(user, deviceId);
                    }

                    @Override
                    public void onFailure(String error) {
                        cb.onComplete(true);
                    }
                });
            } else if (user != null && deviceId.equals(user.realmGet$deviceId())) {
                cb.onComplete(true);
            }
        }
    }

    /**
     * This needs the central service connected when the cloud call returns, otherwise no event is
     * sent at all.
     */
    private void sendUserDeviceEventOnPairing(@NonNull final SHUser user, @NonNull final String deviceId) {
        if(this.centralService != null) {
            final SHDeviceConnectionEvent event = new SHDeviceConnectionEvent(user.realmGet$id(), DeviceConnectionType.PAIR, deviceId);

            // The serials arrive asynchronously. If they are null, the event is still sent without
            // the three serial fields.
            this.centralService.getDeviceSerials(deviceSerials -> {
                if(deviceSerials != null) {
                    event.pcba_serial = deviceSerials.pcba;
                    event.product_serial = deviceSerials.product;
                    event.lock_serial = deviceSerials.lock;
                }

                sendUserDeviceEvent(event);
            });
        }
    }

    private void sendUserDeviceEvent(SHDeviceConnectionEvent event) {
        // The response is ignored, so a failed event send has no effect on the pairing or forget
        // result.
        this.userCloudManager.sendDeviceConnectionEvent(event, result -> {});
    }

    @Override
    public void forgetDevice(final BasePresenterCallback cb) {
        // Forgetting needs a bound service that reports a connection, and otherwise the caller
        // gets false without any call to the device or the cloud.
        if(centralService != null && centralService.getIsConnected()) {

            // The user is read before the device is forgotten, and its id and device id are used
            // for the forget event.
            final SHUser user = UserStorageManager.getUser();

            centralService.forgetDevice(new CmdCallback() {
                @Override
                public void onSuccess() {

                    // An empty string clears the stored device id in the cloud. Once the device
                    // itself is forgotten, cb gets true even if this cloud call fails.
                    userCloudManager.setUserDeviceId("", new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {

                            if(user != null) {
                                SHDeviceConnectionEvent event = SHDeviceConnectionEvent.getForgetDeviceEvent(user.realmGet$id(), user.realmGet$deviceId());
                                userCloudManager.sendDeviceConnectionEvent(event, result1 -> {});
                            }

                            cb.onComplete(true);
                        }

                        @Override
                        public void onFailure(String error) {
                            cb.onComplete(true);
                        }
                    });
                }

                @Override
                public void onFail() {

                    // If the device rejects the forget, cb gets false and the cloud is not
                    // touched.
                    cb.onComplete(false);
                }
            });
        } else {
            cb.onComplete(false);
        }
    }

    @Override
    public List<DeviceListItem> onNewDevices(List<BleDevice> devices) {
        // Open devices come first, then owned devices, and each group gets a header item with a
        // null device only when it is non-empty. For example, one open and two owned devices give
        // [OpenDeviceTitle, open, OwnedDeviceTitle, owned, owned], five items. An empty input list
        // gives an empty result.
        List<DeviceListItem> ownedDevices = new ArrayList<>();
        List<DeviceListItem> openDevices = new ArrayList<>();
        List<DeviceListItem> sortedDevices = new ArrayList<>();

        for(BleDevice device : devices) {
            if(device.isDeviceOwned()) {
                // Owned devices are titled with the name and shortened id, and unowned ones with
                // the shortened id only.
                String title = context.getString(R.string.deviceOwnerString, device.name, device.getShortenedDeviceId());
                ownedDevices.add(new DeviceListItem(title, device, DeviceListItem.DeviceListItemType.OwnedDevice));
            } else {
                String title = context.getString(R.string.deviceWithNoOwner, device.getShortenedDeviceId());
                openDevices.add(new DeviceListItem(title, device, DeviceListItem.DeviceListItemType.OpenDevice));
            }
        }

        if (openDevices.size() > 0){
            String title = context.getString(R.string.unpaired_devices_header);
            sortedDevices.add(new DeviceListItem(title, null,DeviceListItem.DeviceListItemType.OpenDeviceTitle));
            sortedDevices.addAll(openDevices);
        }

        if (ownedDevices.size() > 0){
            String title = context.getString(R.string.paired_devices_header);
            sortedDevices.add(new DeviceListItem(title, null, DeviceListItem.DeviceListItemType.OwnedDeviceTitle));
            sortedDevices.addAll(ownedDevices);
        }

        return sortedDevices;
    }

    @Override
    public void onViewPaused() {
        // Pause and resume start and stop the same connection object, so they are meant to
        // alternate.
        centralServiceConnection.stopServiceConnection();
    }

    @Override
    public void onViewResumed() {
        centralServiceConnection.startServiceConnection();

    }
    //endregion
}
