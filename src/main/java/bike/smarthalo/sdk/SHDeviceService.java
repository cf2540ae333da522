/*
 * Requests arrive as start intents and binder calls, and each connection step is posted to the
 * main-thread handler. Every posted step first checks that the state and device are still the ones
 * it was posted for, so a disconnect or a newer connect in between cancels it. The state moves
 * Disconnected, Scanning, Connecting, Connected, Authenticated, and only setConnectionState
 * changes it, broadcasting each real change with the previous state. Shared preferences hold the
 * password, the tester flag and, after an authentication, the device id and address to reconnect
 * to. Commands reach the device only through send(), which needs Authenticated.
 */
package bike.smarthalo.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import bike.smarthalo.sdk.device.DeviceStandIn;
import bike.smarthalo.sdk.models.BleDevice;
import bike.smarthalo.sdk.models.DeviceConnectionState;

/**
 * Keeps the link with the bike device: lists the devices in range, connects to one, authenticates
 * with the device password (a device with no owner takes it) and remembers that device to reconnect
 * to it later. Each change is announced with a global broadcast; commands go through
 * SHDeviceServiceBinder. Requests arrive as start intents (see SHDeviceServiceStartHelper).
 */
public class SHDeviceService extends Service {
    private static final String TAG = "SHDeviceService";

    /**
     * Actions of the broadcasts this service sends; all go through the sendBroadcast override, so
     * only this app's package receives them.
     */
    public static final String BROADCAST_CONNECTION_STATE = "bike.smarthalo.sdk.BROADCAST_CONNECTION_STATE";
    public static final String BROADCAST_ERROR = "bike.smarthalo.sdk.BROADCAST_ERROR";
    public static final String BROADCAST_LAUNCH_APP = "bike.smarthalo.sdk.BROADCAST_LAUNCH_APP";
    public static final String BROADCAST_DEVICE_LIST_UPDATED = "bike.smarthalo.sdk.BROADCAST_DEVICE_LIST_UPDATED";
    public static final String BROADCAST_CONNECTED_STOPPING_SCAN = "bike.smarthalo.sdk.BROADCAST_CONNECTED_STOPPING_SCAN";
    public static final String BROADCAST_SHSERVICE_SH_VERSION_INFO = "bike.smarthalo.sdk.BROADCAST_SHSERVICE_SH_VERSION_INFO";
    public static final String BROADCAST_SHSERVICE_SH_INFO = "bike.smarthalo.sdk.BROADCAST_SHSERVICE_SH_INFO";
    public static final String BROADCAST_SH_BL_ADDRESS = "bike.smarthalo.sdk.BROADCAST_SH_BL_ADDRESS";
    public static final String BROADCAST_SHSERVICE_MOVEMENT = "bike.smarthalo.sdk.BROADCAST_SHSERVICE_MOVEMENT";
    public static final String BROADCAST_SHSERVICE_LIGHT = "bike.smarthalo.sdk.BROADCAST_SHSERVICE_LIGHT";
    public static final String BROADCAST_SHSERVICE_TOUCH = "bike.smarthalo.sdk.BROADCAST_SHSERVICE_TOUCH";

    public static final String EXTRA_CONNECTION_STATE = "bike.smarthalo.sdk.EXTRA_CONNECTION_STATE";
    public static final String EXTRA_PREVIOUS_CONNECTION_STATE = "bike.smarthalo.sdk.EXTRA_PREVIOUS_CONNECTION_STATE";
    public static final String EXTRA_DEVICE_ID = "bike.smarthalo.sdk.EXTRA_DEVICE_ID";
    public static final String EXTRA_ERROR_CODE = "bike.smarthalo.sdk.EXTRA_ERROR_CODE";
    public static final String EXTRA_FIRMWARE_VERSION = "bike.smarthalo.sdk.EXTRA_FIRMWARE_VERSION";
    public static final String EXTRA_BOOTLOADER_VERSION = "bike.smarthalo.sdk.EXTRA_BOOTLOADER_VERSION";
    public static final String EXTRA_HARDWARE_VERSION = "bike.smarthalo.sdk.EXTRA_HARDWARE_VERSION";
    public static final String EXTRA_ACC_VERSION = "bike.smarthalo.sdk.EXTRA_ACC_VERSION";
    public static final String EXTRA_BATTERY_CODE = "bike.smarthalo.sdk.EXTRA_BATTERY_CODE";
    public static final String EXTRA_TEMP_CODE = "bike.smarthalo.sdk.EXTRA_TEMP_CODE";
    public static final String EXTRA_IS_USB_PLUGGED_CODE = "bike.smarthalo.sdk.EXTRA_IS_USB_PLUGGED_CODE";
    public static final String EXTRA_BOOTLOADER_ADDRESS = "bike.smarthalo.sdk.EXTRA_BOOTLOADER_ADDRESS";
    public static final String EXTRA_MOVEMENT_CODE = "bike.smarthalo.sdk.EXTRA_MOVEMENT_CODE";
    public static final String EXTRA_LIGHT_IS_TOUCH_CODE = "bike.smarthalo.sdk.EXTRA_LIGHT_IS_TOUCH_CODE";
    public static final String EXTRA_LIGHT_STATE_CODE = "bike.smarthalo.sdk.EXTRA_LIGHT_STATE_CODE";
    public static final String EXTRA_TOUCH_CODE = "bike.smarthalo.sdk.EXTRA_TOUCH_CODE";

    /**
     * Values of EXTRA_ERROR_CODE in BROADCAST_ERROR; that broadcast also carries the connection
     * state as it is after the failure.
     */
    public static final int ERROR_AUTHENTICATION = 0;
    public static final int ERROR_CONNECTION = 1;
    public static final int ERROR_PASSWORD_RESET = 2;

    /**
     * The saved id and address are written only after a successful authentication; a login naming
     * another device removes the address, and logout clears every key.
     */
    private static final String PREFERENCES = "bike.smarthalo.sdk.SHDeviceService";
    private static final String KEY_DEVICE_ID = "KNOWN_DEVICE_ID";
    private static final String KEY_DEVICE_ADDRESS = "KNOWN_DEVICE_ADDRESS";
    private static final String KEY_PASSWORD = "DEVICE_PASSWORD";
    private static final String KEY_IS_TESTER = "IS_TESTER";

    /**
     * Package-private members below are what the binder calls; the binder adds no state of its own
     * beyond the device it selects.
     */
    private final SHDeviceServiceBinder binder = new SHDeviceServiceBinder(this);
    /**
     * Created in onCreate; the binder also posts client callbacks through it, so they run on the
     * main thread after the call returns.
     */
    Handler handler;
    private SharedPreferences preferences;
    /**
     * Changed only through setConnectionState, so every change is broadcast.
     */
    private DeviceConnectionState connectionState = DeviceConnectionState.Disconnected;
    /**
     * Set only once target.connect succeeds and cleared on disconnect or link loss; send() uses
     * it.
     */
    private DeviceStandIn device;
    /**
     * Set as soon as a connect starts, before any link exists; unlike device, it survives a lost
     * link.
     */
    private BleDevice currentDevice;
    /**
     * First line of the versions response, read on authentication; null whenever no device is
     * authenticated.
     */
    private String firmwareVersion;
    /**
     * Replaced whole by each scan, never edited in place.
     */
    private ArrayList<BleDevice> deviceList = new ArrayList<>();
    private boolean isScanning = false;
    /**
     * Null means nobody is logged in: link() then drops the new link and broadcasts
     * BROADCAST_LAUNCH_APP.
     */
    private String password;
    /**
     * Its only effect here is logging each state change.
     */
    private boolean isTester;

    /**
     * Device info, movement, light and touch broadcasts are not in this filter and need their own
     * registration.
     */
    public static IntentFilter getDeviceServiceUpdateIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ERROR);
        filter.addAction(BROADCAST_CONNECTION_STATE);
        filter.addAction(BROADCAST_DEVICE_LIST_UPDATED);
        filter.addAction(BROADCAST_CONNECTED_STOPPING_SCAN);
        return filter;
    }

    /**
     * True when a connection-state broadcast moves into the given state from another one.
     */
    public static boolean hasJustChangedToThisState(Intent intent, DeviceConnectionState state) {
        // The action is not checked. Error broadcasts carry a state but no previous state, so an
        // error sent in the given state also counts as a change; state broadcasts never repeat a
        // state.
        return intent != null
                && intent.getSerializableExtra(EXTRA_CONNECTION_STATE) == state
                && intent.getSerializableExtra(EXTRA_PREVIOUS_CONNECTION_STATE) != state;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The saved id and address are not cached here; they are read from preferences on each
        // connect.
        handler = new Handler(getMainLooper());
        preferences = getSharedPreferences(PREFERENCES, MODE_PRIVATE);
        password = preferences.getString(KEY_PASSWORD, null);
        isTester = preferences.getBoolean(KEY_IS_TESTER, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart of the sticky service brings a null intent; no action then matches and nothing
        // is done.
        String action = intent != null ? intent.getAction() : null;
        if (SHDeviceServiceStartHelper.ACTION_START_SCANNING.equals(action)) {
            startScanning();
        } else if (SHDeviceServiceStartHelper.ACTION_CONNECT_TO_KNOWN_DEVICE.equals(action)) {
            // Stops the device-list scan, then reconnects straight to the saved address when one
            // is known.
            isScanning = false;
            connectToKnownDevice(false);
        } else if (SHDeviceServiceStartHelper.ACTION_ACTIVE_SCAN_FOR_KNOWN_DEVICE.equals(action)) {
            // Always searches by radio for the saved id, leaving the device-list scan as it is.
            connectToKnownDevice(true);
        } else if (SHDeviceServiceStartHelper.ACTION_LOGIN.equals(action)) {
            login(intent.getStringExtra(SHDeviceServiceStartHelper.EXTRA_DEVICE_PASSWORD),
                    intent.getStringExtra(SHDeviceServiceStartHelper.EXTRA_DEVICE_ID),
                    intent.getBooleanExtra(SHDeviceServiceStartHelper.EXTRA_IS_TESTER, false));
        } else if (SHDeviceServiceStartHelper.ACTION_LOGOUT.equals(action)) {
            isScanning = false;
            password = null;
            // Clearing removes the saved device too, so connectToKnownDevice does nothing until
            // another login.
            preferences.edit().clear().apply();
            disconnect();
        }
        return START_STICKY;
    }

    /**
     * Broadcasts are addressed to the app, so the receiver it declares in its manifest gets them too.
     */
    @Override
    public void sendBroadcast(Intent intent) {
        // Scopes the broadcast to this app so other apps cannot receive device events.
        super.sendBroadcast(intent.setPackage(getPackageName()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Sends a last Disconnected broadcast when a device was still linked or connecting.
        disconnect();
        super.onDestroy();
    }

    // region Scanning and connection

    private void startScanning() {
        isScanning = true;
        // One scan per call, run later on the main thread; isScanning is checked again so a
        // connect or logout in between cancels it. Further refreshes come from getDeviceList.
        handler.post(() -> {
            if (isScanning) {
                scan();
                sendBroadcast(new Intent(BROADCAST_DEVICE_LIST_UPDATED));
            }
        });
    }

    private void scan() {
        ArrayList<BleDevice> found = new ArrayList<>();
        for (DeviceStandIn advertiser : DeviceStandIn.inRange()) {
            found.add(new BleDevice(advertiser.id, advertiser.name, advertiser.address));
        }
        deviceList = found;
    }

    /**
     * The devices found by the last scan, without the linked one; refreshed while scanning.
     */
    ArrayList<BleDevice> getDeviceList() {
        // While scanning, the list is refreshed synchronously on the caller's thread.
        if (isScanning) {
            scan();
        }
        ArrayList<BleDevice> devices = new ArrayList<>();
        for (BleDevice found : deviceList) {
            // Example: the scan finds A and B while B is current, so the result is [A].
            if (currentDevice == null || !found.id.equals(currentDevice.id)) {
                devices.add(found);
            }
        }
        return devices;
    }

    private void login(String devicePassword, String deviceId, boolean isTester) {
        password = devicePassword;
        this.isTester = isTester;
        SharedPreferences.Editor editor = preferences.edit()
                .putString(KEY_PASSWORD, devicePassword)
                .putBoolean(KEY_IS_TESTER, isTester);
        // Example: with "X" saved, logging in with "X" keeps the saved address; "Y" replaces the
        // id and drops the address; a null or empty id keeps "X".
        if (deviceId != null && !deviceId.isEmpty() && !deviceId.equals(preferences.getString(KEY_DEVICE_ID, null))) {
            // Another device: its address is learnt by scanning for it
            editor.putString(KEY_DEVICE_ID, deviceId).remove(KEY_DEVICE_ADDRESS);
        }
        editor.apply();
        // Searches even when an address is saved, since the password may be for a device not seen
        // yet.
        connectToKnownDevice(true);
    }

    private void connectToKnownDevice(boolean shouldScan) {
        String id = preferences.getString(KEY_DEVICE_ID, null);
        String address = preferences.getString(KEY_DEVICE_ADDRESS, null);
        // Only starts from Disconnected with a saved id; otherwise it returns without any
        // broadcast.
        if (connectionState != DeviceConnectionState.Disconnected || id == null) {
            return;
        }
        if (!shouldScan && address != null) {
            // If the device is not found at that address, connect returns false and the state
            // stays Disconnected without an error broadcast.
            connect(address, id);
            return;
        }
        // Scanning is broadcast first; the radio search runs in the posted task.
        setConnectionState(DeviceConnectionState.Scanning);
        handler.post(() -> {
            // A connect, disconnect or link loss since posting has moved the state, so this search
            // is dropped.
            if (connectionState != DeviceConnectionState.Scanning) {
                return;
            }
            for (DeviceStandIn advertiser : DeviceStandIn.inRange()) {
                if (advertiser.id.equals(id)) {
                    connect(advertiser.address, id);
                    return;
                }
            }
            // Not in range: back to Disconnected with no retry and no error.
            setConnectionState(DeviceConnectionState.Disconnected);
        });
    }

    /**
     * Starts connecting; false when no such device is in range.
     */
    boolean connect(String address, String id) {
        DeviceStandIn target = address != null ? DeviceStandIn.at(address) : null;
        // The device found at the address must carry the expected id; a null address or a mismatch
        // gives false with no state change.
        if (target == null || !target.id.equals(id)) {
            return false;
        }
        // Any current link is dropped without a Disconnected broadcast; the state moves straight
        // to Connecting.
        if (device != null) {
            device.disconnect();
            device = null;
        }
        // Set before linking so link() can tell whether a newer connect chose another device.
        currentDevice = new BleDevice(target.id, target.name, target.address);
        setConnectionState(DeviceConnectionState.Connecting);
        handler.post(() -> link(target));
        return true;
    }

    private void link(DeviceStandIn target) {
        // Stale task: a disconnect or a connect to another device happened since it was posted.
        if (connectionState != DeviceConnectionState.Connecting || currentDevice == null || !currentDevice.id.equals(target.id)) {
            return;
        }
        if (!target.connect(deviceListener)) {
            // fail disconnects first, so the error broadcast carries Disconnected.
            fail(ERROR_CONNECTION);
            return;
        }
        device = target;
        setConnectionState(DeviceConnectionState.Connected);
        // A successful connect ends the device-list scan and tells listeners so.
        if (isScanning) {
            isScanning = false;
            sendBroadcast(new Intent(BROADCAST_CONNECTED_STOPPING_SCAN));
        }
        if (password == null) {
            // Nobody is logged in to give the device password
            disconnect();
            // Listeners see Disconnected before this broadcast.
            sendBroadcast(new Intent(BROADCAST_LAUNCH_APP));
            return;
        }
        // The device answers the password in a later exchange
        handler.post(() -> authenticate(target));
    }

    private void authenticate(DeviceStandIn target) {
        // The link was lost or replaced while this step was waiting.
        if (connectionState != DeviceConnectionState.Connected || device != target) {
            return;
        }
        // Any status other than 0x00 counts as a wrong password and drops the link.
        if (!isSuccess(target.authenticate(password))) {
            fail(ERROR_AUTHENTICATION);
            return;
        }
        // The versions response's status byte is not checked; its first text line is the firmware
        // version.
        firmwareVersion = lines(target.versions())[0];
        currentDevice = new BleDevice(target.id, target.name, target.address);
        // Saved only once the password is accepted, so a reconnect by saved address targets a
        // device known to accept it.
        preferences.edit().putString(KEY_DEVICE_ID, target.id).putString(KEY_DEVICE_ADDRESS, target.address).apply();
        // Must precede sendDeviceInfo below, because send() refuses commands before Authenticated.
        setConnectionState(DeviceConnectionState.Authenticated);
        // The class to start comes from SHSDKConfigurationConstants and is started by explicit
        // class name.
        startService(new Intent().setClassName(this, SHSDKConfigurationConstants.SERVICE_TO_LAUNCH_ON_AUTHENTICATION));
        sendDeviceInfo();
    }

    /**
     * Unlike a lost link, this also forgets the current device. Calling it when already
     * disconnected broadcasts nothing.
     */
    void disconnect() {
        if (device != null) {
            device.disconnect();
            device = null;
        }
        currentDevice = null;
        firmwareVersion = null;
        setConnectionState(DeviceConnectionState.Disconnected);
    }

    /**
     * Disconnect first so the error broadcast reports the Disconnected state.
     */
    private void fail(int errorCode) {
        disconnect();
        sendError(errorCode);
    }

    void sendError(int errorCode) {
        Intent intent = new Intent(BROADCAST_ERROR);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(EXTRA_CONNECTION_STATE, connectionState);
        sendBroadcast(intent);
    }

    /**
     * Does not drop the link; later reconnect requests do nothing until a device is saved again.
     */
    void forgetKnownDevice() {
        preferences.edit().remove(KEY_DEVICE_ID).remove(KEY_DEVICE_ADDRESS).apply();
    }

    /**
     * Does not re-authenticate the current link; the new password is used at the next
     * authentication.
     */
    void setPassword(String password) {
        this.password = password;
        preferences.edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * Drops the link and the scan, then scans again and reconnects to the saved device.
     */
    void restart() {
        // Posted tasks run in order: the device-list scan first, then the search for the saved
        // device, which has already broadcast Scanning.
        isScanning = false;
        disconnect();
        startScanning();
        connectToKnownDevice(true);
    }

    private void setConnectionState(DeviceConnectionState state) {
        // Repeated states are not broadcast: Disconnected to Disconnected sends nothing.
        if (state == connectionState) {
            return;
        }
        Intent intent = new Intent(BROADCAST_CONNECTION_STATE);
        intent.putExtra(EXTRA_CONNECTION_STATE, state);
        intent.putExtra(EXTRA_PREVIOUS_CONNECTION_STATE, connectionState);
        if (state == DeviceConnectionState.Authenticated) {
            // Authentication sets currentDevice just before this, so the id is available.
            intent.putExtra(EXTRA_DEVICE_ID, currentDevice.id);
        }
        if (isTester) {
            Log.d(TAG, connectionState + " -> " + state);
        }
        // Updated before sending, so a receiver that calls back into the service sees the new
        // state.
        connectionState = state;
        sendBroadcast(intent);
    }

    DeviceConnectionState getConnectionState() {
        return connectionState;
    }

    BleDevice getCurrentDevice() {
        return currentDevice;
    }

    String getFirmwareVersion() {
        return firmwareVersion;
    }

    // endregion

    // region Commands

    /**
     * Sends a command to the authenticated device; refused (0x01) when there is none.
     */
    byte[] send(Command command) {
        // Read once so the check and the command use the same device even if a link loss clears
        // the field.
        DeviceStandIn linked = device;
        if (connectionState != DeviceConnectionState.Authenticated || linked == null) {
            // Responses start with a status byte, 0x00 for success; 0x01 here means no
            // authenticated device.
            return new byte[] {0x01};
        }
        return command.sendTo(linked);
    }

    /**
     * Each binder command is a lambda or method reference run against the linked device.
     */
    interface Command {
        byte[] sendTo(DeviceStandIn device);
    }

    void sendVersions() {
        byte[] response = send(DeviceStandIn::versions);
        if (!isSuccess(response)) {
            return;
        }
        // Expects at least four lines: firmware, bootloader, hardware and acc versions, in that
        // order.
        String[] versions = lines(response);
        Intent intent = new Intent(BROADCAST_SHSERVICE_SH_VERSION_INFO);
        intent.putExtra(EXTRA_FIRMWARE_VERSION, versions[0]);
        intent.putExtra(EXTRA_BOOTLOADER_VERSION, versions[1]);
        intent.putExtra(EXTRA_HARDWARE_VERSION, versions[2]);
        intent.putExtra(EXTRA_ACC_VERSION, versions[3]);
        sendBroadcast(intent);
    }

    private void sendDeviceInfo() {
        byte[] state = send(DeviceStandIn::state);
        if (!isSuccess(state)) {
            return;
        }
        Intent intent = new Intent(BROADCAST_SHSERVICE_SH_INFO);
        // Bytes after the status: 1 battery, 2 temperature, 3 USB plugged. The casts keep Java's
        // signed byte value, so 0x64 gives 100.
        intent.putExtra(EXTRA_BATTERY_CODE, (int) state[1]);
        intent.putExtra(EXTRA_TEMP_CODE, (int) state[2]);
        // Only the value 1 counts as plugged.
        intent.putExtra(EXTRA_IS_USB_PLUGGED_CODE, state[3] == 1);
        sendBroadcast(intent);
    }

    /**
     * The device restarts in its bootloader: the link drops and the bootloader's address is announced.
     */
    void enterBootloader(byte[] response) {
        // The state broadcast goes out before the bootloader address.
        disconnect();
        Intent intent = new Intent(BROADCAST_SH_BL_ADDRESS);
        intent.putExtra(EXTRA_BOOTLOADER_ADDRESS, lines(response)[0]);
        sendBroadcast(intent);
    }

    static boolean isSuccess(byte[] response) {
        // A null or empty response counts as failure, never as an exception.
        return response != null && response.length > 0 && response[0] == 0x00;
    }

    /**
     * The text lines after a response's status byte.
     */
    static String[] lines(byte[] response) {
        // Needs at least the status byte. Example: {0x00, 'a', '\n', 'b'} gives ["a", "b"]; the -1
        // limit keeps trailing empty lines, so a text "a\n" gives ["a", ""].
        return new String(response, 1, response.length - 1, StandardCharsets.UTF_8).split("\n", -1);
    }

    /**
     * Forwards the linked device's events as broadcasts; it is passed to target.connect in link().
     */
    private final DeviceStandIn.Listener deviceListener = new DeviceStandIn.Listener() {
        @Override
        public void onTouch(String code) {
            sendBroadcast(new Intent(BROADCAST_SHSERVICE_TOUCH).putExtra(EXTRA_TOUCH_CODE, code));
        }

        @Override
        public void onMovement() {
            sendBroadcast(new Intent(BROADCAST_SHSERVICE_MOVEMENT).putExtra(EXTRA_MOVEMENT_CODE, true));
        }

        @Override
        public void onLight(boolean isOn, boolean isFromTouch) {
            sendBroadcast(new Intent(BROADCAST_SHSERVICE_LIGHT)
                    .putExtra(EXTRA_LIGHT_IS_TOUCH_CODE, isFromTouch)
                    .putExtra(EXTRA_LIGHT_STATE_CODE, isOn));
        }

        @Override
        public void onLinkLost() {
            // The device stays the current one: it is where the bike was left, and the one to reconnect to
            device = null;
            firmwareVersion = null;
            // No error broadcast and no automatic reconnect; a later connect to the known device
            // must be requested.
            setConnectionState(DeviceConnectionState.Disconnected);
        }
    };

    // endregion
}
