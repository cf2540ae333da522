/*
 * Lists nearby BLE devices reported by a bound SHDeviceService and lets the user connect to one,
 * forget the connected one or restart the service. onResume binds the service, registers three
 * broadcast receivers and asks for scanning; onPause undoes each of these and asks the service to
 * reconnect to its known device. Once bound, a one-second RxJava timer refreshes the list through
 * the presenter, while connection broadcasts update isConnected, the connected-device header row
 * and the loading dialog. Shared state is deviceService (null until bound), currentDevice,
 * isConnected and shouldConnectToCurrentDevice, which carries a pending connection across a
 * disconnect.
 */
package bike.smarthalo.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.PresentationModels.DeviceListItem;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.ScanResultsPresenter;
import bike.smarthalo.app.presenters.presenterContracts.ScanResultsContract;
import bike.smarthalo.sdk.SHDeviceService;
import bike.smarthalo.sdk.SHDeviceServiceBinder;
import bike.smarthalo.sdk.SHDeviceServiceStartHelper;
import bike.smarthalo.sdk.models.BleDevice;
import bike.smarthalo.sdk.models.DeviceConnectionState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import layout.adapters.DeviceListAdapter;

public class ScanResultsActivity extends AppCompatActivity implements ScanResultsContract.View {
    private static final String TAG = ScanResultsActivity.class.getSimpleName();

    private ScanResultsContract.Presenter presenter;

    /**
     * Loading dialog shown while a connection starts; it is dismissed on an error broadcast, in
     * the presenter callback after authentication, or on pause.
     */
    private ProgressDialog progressDialog;
    private ListView deviceList;
    /**
     * Header row for the connected device, inflated once and added to or removed from the list by
     * updateConnectionState; while it is present, list positions are shifted by one.
     */
    private LinearLayout connectedItemContainer;
    private FrameLayout noDevicesContainer;
    private RelativeLayout bluetoothOffContainer;
    private TextView connectedDeviceDescription;
    private DeviceListAdapter deviceListAdapter;

    /**
     * The one-second refresh subscription; setUpDeviceListUpdate clears the old one first, so at
     * most one is live.
     */
    private Disposable deviceListUpdateDisposable;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so most methods check
     * it before use.
     */
    private SHDeviceServiceBinder deviceService;

    private BleDevice currentDevice;
    /**
     * Set by connectToNewDevice and read by onDeviceDisconnected, which connects to currentDevice
     * after the old device drops and then clears it.
     */
    private Boolean shouldConnectToCurrentDevice = false;

    /**
     * True while the service reports Authenticated; set from broadcasts and recomputed by
     * updateConnectionState.
     */
    private boolean isConnected = false;


    /**
     * Used both as the permission request code and as the Bluetooth-enable request code;
     * onActivityResult handles neither.
     */
    private final int REQUEST_ENABLE_BLUETOOTH = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_results);

        SHToolbarHelper.initToolbar(this, R.string.pairing);

        ActivityHelper.initializeStatusBar(this);

        deviceList = (ListView) findViewById(R.id.device_list);

        bluetoothOffContainer = findViewById(R.id.bluetooth_disabled_container);

        noDevicesContainer = findViewById(R.id.no_devices_container);

        // Inflated with the list as parent but not attached, so it can be added as a header later.
        connectedItemContainer = (LinearLayout) getLayoutInflater().inflate(R.layout.scan_results_header, deviceList, false);
        connectedDeviceDescription = connectedItemContainer.findViewById(R.id.device_description);

        deviceListAdapter = new DeviceListAdapter(this);
        deviceList.setAdapter(deviceListAdapter);

        initListeners();

        presenter = ScanResultsPresenter.buildPresenter(this, this);
        SHPermissionsHelper.requestPermissions(this, SHPermissionsHelper.blePermissions, REQUEST_ENABLE_BLUETOOTH, R.string.blePermissionRationale, R.style.AlertDialogStyle);
    }

    @Override
    public void onResume() {
        super.onResume();

        presenter.onViewResumed();

        // Flags of 0 bind without creating the service, so onServiceConnected fires only once the
        // service is running.
        bindService(new Intent(this, SHDeviceService.class), serviceConnection, 0);
        registerReceiver(deviceServiceUpdateReceiver, SHDeviceService.getDeviceServiceUpdateIntentFilter());
        registerReceiver(bluetoothActionStateChangedReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(onBootloaderDetected, new IntentFilter("bike.smarthalo.sdk.BROADCAST_SH_BL_ADDRESS"));

        // Sets the first panel from the adapter state; updateDeviceList may replace it once the
        // service is bound.
        checkBluetooth();

        SHDeviceServiceStartHelper.requestStartScanning(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.onViewPaused();

        // Leaving the screen hands the service back to its known device instead of leaving it on
        // this screen's scan.
        SHDeviceServiceStartHelper.requestConnectToKnownDevice(this);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Stops the timer so the list is not refreshed while paused.
        clearDeviceListUpdateDisposable();

        // Every bind and register in onResume is undone here; unregistering a receiver that is not
        // registered throws, so the two methods must stay paired.
        unbindService(serviceConnection);
        unregisterReceiver(deviceServiceUpdateReceiver);
        unregisterReceiver(bluetoothActionStateChangedReceiver);
        unregisterReceiver(onBootloaderDetected);
    }

    private void checkBluetooth() {
        if (canUseBluetooth()) {
            showViewIfBluetoothEnabled(true);
        } else {
            showViewIfBluetoothEnabled(false);
        }
    }

    /**
     * Returns false when the system has no Bluetooth service or adapter, as well as when the
     * adapter is off.
     */
    private boolean canUseBluetooth() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        }
        return false;
    }

    /**
     * Switches between the list and the Bluetooth-off panel; the no-devices panel is hidden in
     * both cases and only updateDeviceList shows it.
     */
    private void showViewIfBluetoothEnabled(boolean isEnabled) {
        if (isEnabled) {
            deviceList.setVisibility(View.VISIBLE);
            noDevicesContainer.setVisibility(View.GONE);
            bluetoothOffContainer.setVisibility(View.GONE);

        } else {
            deviceList.setVisibility(View.GONE);
            noDevicesContainer.setVisibility(View.GONE);
            bluetoothOffContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        // Connected device listener
        RelativeLayout connectedDeviceItem = connectedItemContainer.findViewById(R.id.connected_device);
        // Opens ForgetDeviceActivity for the device shown in the header; its result is handled in
        // onActivityResult.
        connectedDeviceItem.setOnClickListener((v) -> {
            Intent intent = new Intent(ScanResultsActivity.this, ForgetDeviceActivity.class);
            intent.putExtra("EXTRA_DEVICE_NAME", currentDevice.name);
            startActivityForResult(intent, ForgetDeviceActivity.FORGOT_DEVICE_REQUEST_CODE);
        });

        // Bluetooth off container listener
        RelativeLayout toggleBluetoothButton = findViewById(R.id.bluetooth_disabled);
        // Asks the system to turn Bluetooth on; the result is not read here, and the Bluetooth
        // state receiver reacts to the change.
        toggleBluetoothButton.setOnClickListener((v) -> startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH));

        // Device listener
        deviceList.setOnItemClickListener((parent, view, position, id) -> onDeviceItemsClicked(position));
    }

    /**
     * The field is nulled only when the subscription was still live; an already disposed one keeps
     * its reference, which the isDisposed check tolerates next time.
     */
    private void clearDeviceListUpdateDisposable() {
        if (deviceListUpdateDisposable != null && !deviceListUpdateDisposable.isDisposed()) {
            deviceListUpdateDisposable.dispose();
            deviceListUpdateDisposable = null;
        }
    }

    private void setUpDeviceListUpdate() {
        clearDeviceListUpdateDisposable();

        // Ticks every second off the main thread and moves to the main thread because
        // updateDeviceList changes views; the first tick comes after one second, which is why
        // onServiceConnected also refreshes at once.
        deviceListUpdateDisposable = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((l) -> updateDeviceList());
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Records the target and marks a pending connection, then drops the current device, through
     * the presenter on the reset path or through the service otherwise; the Disconnected broadcast
     * that follows makes onDeviceDisconnected connect to the target. With no bound service the
     * flag stays set and no dialog shows.
     */
    private void connectToNewDevice(BleDevice bleDevice, boolean shouldReset) {
        currentDevice = bleDevice;
        shouldConnectToCurrentDevice = true;

        if (deviceService != null) {
            if (shouldReset) {
                presenter.forgetDevice((didForget) -> {});
            } else {
                deviceService.forgetSavedDeviceAndDisconnect();
            }

            progressDialog = SHDialogHelper.showLoading(this);
        }
    }

    public void onDeviceItemsClicked(int position) {
        // With the header present, position 0 is the header, which has its own click listener, and
        // position 2 maps to adapter index 1.
        int headersCount = deviceList.getHeaderViewsCount();

        if (headersCount > 0) {
            if (position == 0) {
                return;
            }
            position--;
        }

        // Clicks past the adapter's end, on items without a BLE device, or with no stored user are
        // ignored.
        if (position < deviceListAdapter.getCount()) {
            DeviceListItem deviceItem = deviceListAdapter.getDevice(position);

            if (deviceItem.bleDevice != null) {
                AnalyticsHelper.sendAnalyticsEvent(getApplicationContext(), "new_smarthalo_selected");

                SHUser user = UserStorageManager.getUser();

                if (user != null) {
                    startConnection(deviceItem.bleDevice, user);
                }
            }
        }
    }

    private void startConnection(final BleDevice bleDevice, SHUser user) {
        if (deviceService != null && bleDevice != null) {

            // Connected, with a saved device ID that differs from the tapped device: offer to
            // reset or just connect. For example, saved ID A while connected and tapping B lands
            // here.
            if (isConnected && user.hasDeviceID() && !bleDevice.id.equals(user.realmGet$deviceId())) {
                // User is connected to Device A and is trying to conect to Device B with an account already set up
                AlertDialog.Builder resetDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                resetDialogBuilder.setMessage(R.string.proposeReset)
                        .setPositiveButton(R.string.resetDevice, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                connectToNewDevice(bleDevice, true);
                            }
                        })
                        .setNegativeButton(R.string.justConnect, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                connectToNewDevice(bleDevice, false);
                            }
                        });

                resetDialogBuilder.create().show();

            } else if (!isConnected && user.hasDeviceID() && !bleDevice.id.equals(user.realmGet$deviceId())) {
                // User is not connected to any device but is trying to connect to a Device B that is not his default one
                AlertDialog.Builder resetDialogBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

                // Not connected, but the tapped device is not the saved one: warn that it becomes
                // the new default before connecting.
                resetDialogBuilder.setMessage(R.string.newDefaultWarning)
                        .setPositiveButton(R.string.connectToNew, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (deviceService != null) {
                                    // connect returns false when no connection could be started,
                                    // which is shown as a toast instead of the loading dialog.
                                    boolean hasInitiatedConnection = deviceService.setMyDevice(bleDevice.address, bleDevice.id).connect();

                                    if (hasInitiatedConnection) {
                                        progressDialog = SHDialogHelper.showLoading(ScanResultsActivity.this);
                                    } else {
                                        SHDialogHelper.showToast(R.string.connectionError, Toast.LENGTH_LONG, ScanResultsActivity.this);
                                    }
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        });

                resetDialogBuilder.create().show();

            } else if (isConnected && user.realmGet$deviceId().equals(bleDevice.id)) {
                // Already connected, do nothing
            } else {
                // Reached when the user has no saved device ID, or when the tapped device matches
                // the saved one while not connected.
                boolean hasInitiatedConnection = deviceService.setMyDevice(bleDevice.address, bleDevice.id).connect();

                if (hasInitiatedConnection) {
                    progressDialog = SHDialogHelper.showLoading(this);
                } else {
                    SHDialogHelper.showToast(R.string.connectionError, Toast.LENGTH_LONG, this);
                }
            }
        } else {
            // Shown when the service is not bound yet or the device is null.
            SHDialogHelper.showToast(R.string.unableToConnectToService, Toast.LENGTH_LONG, this);
        }
    }

    private void handleConnectionStateChanged(Intent intent) {
        // Broadcasts without a connection state extra are ignored entirely.
        if (intent != null && intent.hasExtra("bike.smarthalo.sdk.EXTRA_CONNECTION_STATE")) {
            DeviceConnectionState connectionState = (DeviceConnectionState) intent.getSerializableExtra("bike.smarthalo.sdk.EXTRA_CONNECTION_STATE");

            if (connectionState == DeviceConnectionState.Authenticated) {
                isConnected = true;

                if (deviceService != null) {
                    // Takes the newly authenticated device from the service so the header shows
                    // it.
                    currentDevice = deviceService.getCurrentDevice();
                } else {
                    // If this is the case something went wrong
                    bindService(new Intent(this, SHDeviceService.class), serviceConnection, 0);
                }

                // The presenter stores the device ID from the broadcast; the loading dialog is
                // hidden only in its callback.
                presenter.setUserDeviceId(intent, userHasDeviceId -> hideProgressDialog());

                // Scrolls up so the header row is visible, then asks for scanning again because
                // scanning stops on connection.
                deviceList.smoothScrollToPosition(0);
                SHDeviceServiceStartHelper.requestStartScanning(this);
            } else if (connectionState == DeviceConnectionState.Disconnected) {
                isConnected = false;
                onDeviceDisconnected();
            } else {
                // Every other state counts as not connected, with no reconnect.
                isConnected = false;
            }

            // updateConnectionState reads the state from the service again and overwrites
            // isConnected whenever the service is bound.
            updateConnectionState();
            updateDeviceList();
        }
    }

    private void onDeviceDisconnected() {
        // Only a target set by connectToNewDevice triggers a reconnect; other disconnects leave
        // the device alone.
        if (shouldConnectToCurrentDevice && this.currentDevice != null) {
            if (this.deviceService != null) {
                // Connects one second later on the main looper; the flag stays set until the
                // runnable runs, so another Disconnected broadcast in that second schedules a
                // second attempt.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deviceService.setMyDevice(currentDevice.address, currentDevice.id)
                                .connect();

                        shouldConnectToCurrentDevice = false;
                    }
                }, 1000);
            }
        }
    }

    private void updateConnectionState() {
        if (deviceService == null) {
            return;
        }

        // Takes the value from the service instead of from the last broadcast.
        isConnected = deviceService.getConnectionState() == DeviceConnectionState.Authenticated;

        // Runs at once when already on the main thread, otherwise posts to it.
        runOnUiThread(() -> {
            if (isConnected) {
                // Show the connected device
                if (deviceList.getHeaderViewsCount() == 0) {
                    deviceList.addHeaderView(connectedItemContainer);
                }

                SHUser user = UserStorageManager.getUser();
                if (user != null) {
                    // Shows the stored user's first name and the shortened device ID; with no
                    // stored user it falls back to the device's display text.
                    connectedDeviceDescription.setText(String.format(getString(R.string.deviceOwnerString), user.realmGet$firstName(), currentDevice.getShortenedDeviceId()));
                } else {
                    connectedDeviceDescription.setText(currentDevice.getDisplayText());
                }
            } else {
                if (deviceList.getHeaderViewsCount() > 0) {
                    deviceList.removeHeaderView(connectedItemContainer);
                }
            }
        });
    }

    private void updateDeviceList() {
        if (deviceService != null) {
            Log.i(TAG, "Updated device list");
            // The presenter turns the service's raw device list into the items the adapter shows.
            List<DeviceListItem> updatedDeviceList = presenter.onNewDevices(deviceService.getDeviceList());

            deviceListAdapter.replaceDeviceList(updatedDeviceList);

            // The no-devices panel needs an empty list and no authenticated device; while
            // authenticated with zero scan results the list stays visible so the header row shows.
            if (updatedDeviceList.size() <= 0 && deviceService.getConnectionState() != DeviceConnectionState.Authenticated) {
                deviceList.setVisibility(View.GONE);
                noDevicesContainer.setVisibility(View.VISIBLE);
                bluetoothOffContainer.setVisibility(View.GONE);
            } else {
                deviceList.setVisibility(View.VISIBLE);
                noDevicesContainer.setVisibility(View.GONE);
                bluetoothOffContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.scan_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Only the restart item is handled; after confirmation the service is restarted if bound,
        // and false lets other items use the default handling.
        if (itemId == R.id.restartConnectionMenuItem) {
            SHDialogHelper.showConfirmationDialog(this, R.string.restartConnectionConfirmDescription, R.string.restartConnectionConfirm, R.string.restartConnectionCancel, new SHDialogHelper.SHDialogOnClick() {
                @Override
                public void onClick() {
                    if (deviceService != null) {
                        deviceService.stopAndRestartService();
                    }
                }
            });

            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the forget-device result is handled; on success the current device is cleared and
        // the header updated.
        if (requestCode == ForgetDeviceActivity.FORGOT_DEVICE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Device has been forgotten
                this.currentDevice = null;
                updateConnectionState();
            }
        }
    }

    /**
     * Handles the service broadcasts matched by the service's filter, chosen by action string.
     */
    private final BroadcastReceiver deviceServiceUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            final String action = intent.getAction();
            // An error ends the connection attempt, so the loading dialog is closed.
            if ("bike.smarthalo.sdk.BROADCAST_ERROR".equals(action)) {
                hideProgressDialog();
            } else if ("bike.smarthalo.sdk.BROADCAST_CONNECTION_STATE".equals(action)) {
                handleConnectionStateChanged(intent);
            } else if ("bike.smarthalo.sdk.BROADCAST_DEVICE_LIST_UPDATED".equals(action)) {
                // A list update only binds the service if needed; the list itself is refreshed by
                // the timer.
                if (deviceService == null) {
                    bindService(new Intent(context, SHDeviceService.class), serviceConnection, 0);
                }
            } else if ("bike.smarthalo.sdk.BROADCAST_CONNECTED_STOPPING_SCAN".equals(action)) {
                // Scanning stopped on connection; start it again
                SHDeviceServiceStartHelper.requestStartScanning(ScanResultsActivity.this);
            }
        }
    };

    /**
     * Any broadcast with the bootloader address action closes this screen.
     */
    private BroadcastReceiver onBootloaderDetected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private final BroadcastReceiver bluetoothActionStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // Both extras are required, so the -100 defaults below are never used.
            if (!intent.hasExtra(BluetoothAdapter.EXTRA_STATE) || !intent.hasExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE)) {
                return;
            }

            Integer previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -100);
            Integer nextState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -100);

            // A change into ON from any other state shows the list and restarts scanning and the
            // timer; a change to OFF shows the Bluetooth-off panel and stops the timer; turning-on
            // and turning-off states change nothing.
            if (!previousState.equals(BluetoothAdapter.STATE_ON) && nextState.equals(BluetoothAdapter.STATE_ON)) {
                showViewIfBluetoothEnabled(true);
                // Bluetooth just got re-enabled
                SHDeviceServiceStartHelper.requestStartScanning(context);

                // Restart listener
                setUpDeviceListUpdate();
            } else if (nextState.equals(BluetoothAdapter.STATE_OFF)) {
                showViewIfBluetoothEnabled(false);
                // Bluetooth just turned off
                clearDeviceListUpdateDisposable();
            }
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // Sets the device password from the stored user, takes the current device and
            // refreshes the header before any list refresh.
            deviceService = (SHDeviceServiceBinder) service;
            SHUser user = UserStorageManager.getUser();
            deviceService.setPassword(user.realmGet$devicePass());

            currentDevice = deviceService.getCurrentDevice();

            updateConnectionState();

            // The timer starts only when Bluetooth is usable; otherwise the Bluetooth state
            // receiver starts it when Bluetooth turns on.
            if (canUseBluetooth()) {
                updateDeviceList();
                setUpDeviceListUpdate();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "onServiceDisconnected");
            // Only the reference is cleared; the timer keeps ticking, but updateDeviceList does
            // nothing while it is null.
            deviceService = null;
        }
    };
}
