/*
 * Drives the device-pairing onboarding screens: it checks that Bluetooth is on, moves between
 * pages, and connects the chosen device through the SDK device service. onViewResumed requests a
 * scan, binds the service and registers two broadcast receivers, and onViewPaused undoes all
 * three. Connection-state broadcasts that report an authenticated device store the device id in
 * the cloud, and only then report success to the view, unless the id is already stored. The bound
 * binder is kept in a field, and the device list and connection calls check it for null.
 */
package bike.smarthalo.app.presenters;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.onboarding.OnboardingPairingActivity;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingPairingPresenterContract;
import bike.smarthalo.sdk.SHDeviceService;
import bike.smarthalo.sdk.SHDeviceServiceBinder;
import bike.smarthalo.sdk.SHDeviceServiceStartHelper;
import bike.smarthalo.sdk.models.BleDevice;
import bike.smarthalo.sdk.models.DeviceConnectionState;

/**
 * Presenter for OnboardingPairingActivity
 */
public class OnboardingPairingPresenter extends BasePresenter implements OnboardingPairingPresenterContract.Presenter {

    //-------------------------------------------------------------------------------------------//
    // region Fields
    //-------------------------------------------------------------------------------------------//

    private OnboardingPairingPresenterContract.View view;

    /**
     * Set when the service connects and cleared when it disconnects. updateDeviceList and
     * startConnection both treat null as having no service.
     */
    private SHDeviceServiceBinder deviceService;
    //endregion

    //-------------------------------------------------------------------------------------------//
    // region Constructor / Factory
    //-------------------------------------------------------------------------------------------//

    private OnboardingPairingPresenter(Context context, OnboardingPairingPresenterContract.View view) {
        super(context);
        this.view = view;
    }

    public static OnboardingPairingPresenterContract.Presenter buildPresenter(Context context, OnboardingPairingPresenterContract.View view){

        return new OnboardingPairingPresenter(context, view);
    }

    //endregion

    //-------------------------------------------------------------------------------------------//
    // region OnboardingPairingPresenterContract.Presenter interface
    //-------------------------------------------------------------------------------------------//

    @Override
    public void checkBluetooth() {

        // getDefaultAdapter returns null on hardware without Bluetooth. That case and a disabled
        // adapter both lead to the same request to the view.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()){
            view.requestBluetooth();
        }

    }

    @Override
    public void showPreviousPage(OnboardingPairingActivity.PairingPage page) {

        // Discount, Website and WakeUp all lead back to the intro page. Pages with no case, such
        // as Paired, do nothing.
        switch (page){
            case Pairing:
                view.displayWakeUpPage();
                break;
            case Discount:
                view.displayIntroPage();
                break;
            case Website:
                view.displayIntroPage();
                break;
            case WakeUp:
                view.displayIntroPage();
                break;
        }
    }

    @Override
    public void showNextPage(OnboardingPairingActivity.PairingPage page) {
        // Only WakeUp and Paired have a forward step here, and any other page leaves the view
        // unchanged.
        switch (page){
            case WakeUp:
                view.displayPairingPage();
                break;
            case Paired:
                view.displayOnboardingHub();
                break;
        }
    }

    @Override
    public void setUserDeviceId(Intent intent, BasePresenterCallback cb) {
        // Every path completes cb with true, including a cloud failure, so the caller cannot tell
        // whether the id was saved. The cloud is called only when a stored user exists and has no
        // device id yet.
        if(intent != null && intent.hasExtra("bike.smarthalo.sdk.EXTRA_DEVICE_ID")) {
            final String deviceId = intent.getStringExtra("bike.smarthalo.sdk.EXTRA_DEVICE_ID");

            SHUser user = UserStorageManager.getUser();
            if(user != null && user.realmGet$deviceId() == null) {
                userCloudManager.setUserDeviceId(deviceId, new RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        cb.onComplete(true);
                    }

                    @Override
                    public void onFailure(String error) {
                        cb.onComplete(true);
                    }
                });
            } else {
                cb.onComplete(true);
            }
        } else {
            cb.onComplete(true);
        }
    }

    @Override
    public void updateDeviceList() {
        if(deviceService != null) {
            this.view.onDevicesFound(deviceService.getDeviceList());
        } else {
            this.view.onNoDeviceFound();
        }
    }

    @Override
    public void startConnection(BleDevice device) {
        if(deviceService != null && device != null) {

            // setMyDevice is chained straight into connect, and its boolean result decides whether
            // the view is told connecting or shown the connection error string.
            if (deviceService.setMyDevice(device.address, device.id).connect()) {
                this.view.onConnecting();
            } else {
                this.view.onConnectionError(R.string.connectionError);
            }
        } else {
            // Reached when the service is not bound yet or the device is null, and both get the
            // same message.
            this.view.onConnectionError(R.string.unableToConnectToService);
        }
    }

    @Override
    public void onViewPaused() {
        // Must mirror onViewResumed: unregistering a receiver that was never registered throws
        // IllegalArgumentException, so a pause without a prior resume fails here.
        this.context.unbindService(this.serviceConnection);

        this.context.unregisterReceiver(this.connectionStateChangedReceiver);
        this.context.unregisterReceiver(this.bluetoothActionStateChangedReceiver);
    }

    @Override
    public void onViewResumed() {

        // The bind flag 0 has no BIND_AUTO_CREATE, so the binding takes effect only while the
        // service is running. serviceConnection fills deviceService once it does.
        SHDeviceServiceStartHelper.requestStartScanning(this.context);
        this.context.bindService(new Intent(this.context, SHDeviceService.class), this.serviceConnection, 0);
        this.context.registerReceiver(this.connectionStateChangedReceiver, SHDeviceService.getDeviceServiceUpdateIntentFilter());
        this.context.registerReceiver(this.bluetoothActionStateChangedReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
    //endregion

    //-------------------------------------------------------------------------------------------//
    // region Helpers
    //-------------------------------------------------------------------------------------------//

    private final BroadcastReceiver bluetoothActionStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The extras are checked first because getIntExtra would otherwise return its default.
            // Only a change to STATE_OFF asks the view to turn Bluetooth back on.
            if(intent == null) return;

            if(intent.hasExtra(BluetoothAdapter.EXTRA_STATE) && intent.hasExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE)) {

                // STATE_OFF is autoboxed to an Integer for equals, so the comparison is by value.
                // The default -100 applies only if the extra is missing.
                Integer bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE , -100);
                if(bluetoothState.equals(BluetoothAdapter.STATE_OFF)) {
                    view.requestBluetooth();
                }
            }
        }
    };

    private final BroadcastReceiver connectionStateChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // An intent without the connection-state extra is dropped here, so an error broadcast
            // is reported only if it also carries that extra.
            if(intent == null || !intent.hasExtra("bike.smarthalo.sdk.EXTRA_CONNECTION_STATE")) return;

            final String action = intent.getAction();

            DeviceConnectionState connectionState;

            // User is connected to her device
            connectionState = (DeviceConnectionState) intent.getSerializableExtra("bike.smarthalo.sdk.EXTRA_CONNECTION_STATE");
            // Authenticated is the only state acted on, and it also needs the device id extra.
            if(connectionState == DeviceConnectionState.Authenticated && intent.hasExtra("bike.smarthalo.sdk.EXTRA_DEVICE_ID")){

                final String deviceId = intent.getStringExtra("bike.smarthalo.sdk.EXTRA_DEVICE_ID");

                SHUser user = UserStorageManager.getUser();

                // The cloud call is skipped when the stored id already matches, and a reconnect to
                // the same device is reported as a success at once.
                if(user != null && (user.realmGet$deviceId() == null || !user.realmGet$deviceId().equals(deviceId))) {
                    userCloudManager.setUserDeviceId(deviceId, new RequestCallback() {
                        @Override
                        public void onSuccess(String result) {
                            view.onConnectionSuccess();
                        }

                        @Override
                        public void onFailure(String error) {
                            view.onConnectionFail();
                        }
                    });
                } else if (user != null) {
                    // A null stored user matches neither branch, so the view hears nothing.
                    view.onConnectionSuccess();
                }
            }

            // connection error
            if( "bike.smarthalo.sdk.BROADCAST_ERROR".equals(action)) {
                view.onConnectionError(R.string.connectionError);
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is kept for the device list and connection calls, and it is given the
            // stored user's device password when it connects.
            deviceService = (SHDeviceServiceBinder)service;

            SHUser user = UserStorageManager.getUser();
            deviceService.setPassword(user.realmGet$devicePass());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Clearing the field makes updateDeviceList report no devices and startConnection
            // report the service error.
            deviceService = null;
        }
    };

    //endregion
}
