/*
 * Holds the latest device status values, such as connection, bike location, alarm count, firmware
 * state, device presence, battery state, device information and bootloader address, and hands them
 * to observers as RxJava Flowables. Each update method pushes a value into its processor, and each
 * getAndObserve method returns that processor or a stream derived from it. Most sources replay
 * their latest value, so a new subscriber gets the current state at once. Derived streams combine
 * these sources into low-battery, firmware-available, notification and first-movement signals.
 */
package bike.smarthalo.app.coordinators;

import android.content.Context;

import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.models.DeviceInformation;
import bike.smarthalo.app.models.DeviceState;
import bike.smarthalo.app.models.FirmwareUpdateState;
import bike.smarthalo.app.models.Ping;

import io.barracks.ota.client.api.UpdateDetails;
import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.processors.ReplayProcessor;

/**
 * Device State Coordinator handles updating viewmodels on device states
 */

public class DeviceStateCoordinator {

    /// Context for analytics
    private Context context;

    /// Flowable sources
    private FlowableProcessor<Boolean> deviceConnectionSource;
    private FlowableProcessor<Boolean> hasBikeLocationSource;
    private FlowableProcessor<Integer> alarmTriggersCountSource;
    private FlowableProcessor<FirmwareUpdateState> firmwareStateSource;
    private FlowableProcessor<Boolean> hasDeviceSource;
    private FlowableProcessor<DeviceState> deviceStateSource;
    private FlowableProcessor<DeviceInformation> deviceInformationSource;
    private FlowableProcessor<Ping> onSmartHaloMovementSource;
    private FlowableProcessor<String> bootloaderAddressSource;
    private FlowableProcessor<UpdateDetails> barracksUpdateDetailsSource;

    public DeviceStateCoordinator(Context context, boolean isPairedWithDevice) {
        this.context = context;
        // Each replaying source is seeded with a starting value here, so subscribers and
        // combineLatest get an emission before any real update arrives; toSerialized lets onNext
        // be called from several threads.
        deviceConnectionSource = ReplayProcessor.<Boolean>createWithSize(1).toSerialized();
        deviceConnectionSource.onNext(isPairedWithDevice);
        hasBikeLocationSource = ReplayProcessor.<Boolean>createWithSize(1).toSerialized();
        hasBikeLocationSource.onNext(false);
        alarmTriggersCountSource = ReplayProcessor.<Integer>createWithSize(1).toSerialized();
        alarmTriggersCountSource.onNext(0);
        firmwareStateSource = ReplayProcessor.<FirmwareUpdateState>createWithSize(1).toSerialized();
        firmwareStateSource.onNext(FirmwareUpdateState.None);
        hasDeviceSource = ReplayProcessor.<Boolean>createWithSize(1).toSerialized();
        hasDeviceSource.onNext(false);
        deviceInformationSource = ReplayProcessor.<DeviceInformation>createWithSize(1).toSerialized();
        deviceInformationSource.onNext(new DeviceInformation("",""));
        deviceStateSource = ReplayProcessor.<DeviceState>createWithSize(1).toSerialized();
        deviceStateSource.onNext(new DeviceState(null, null, false));
        // Movement is a PublishProcessor with no seed and no replay, so subscribers see only
        // movements that happen after they subscribe.
        onSmartHaloMovementSource = PublishProcessor.<Ping>create().toSerialized();
        bootloaderAddressSource = ReplayProcessor.<String>createWithSize(1).toSerialized();
        bootloaderAddressSource.onNext("");
        barracksUpdateDetailsSource = ReplayProcessor.<UpdateDetails>createWithSize(1).toSerialized();
    }

    public Flowable<Boolean> getAndObserveDeviceConnection() {
        return deviceConnectionSource;
    }

    public void updateConnectionState(boolean isConnected) {
        deviceConnectionSource.onNext(isConnected);
    }

    public void updateHasBikeLocation(boolean hasBikeLocation) {
        hasBikeLocationSource.onNext(hasBikeLocation);
    }

    public Flowable<Boolean> getAndObserveHasBikeLocation() {
        return hasBikeLocationSource;
    }

    public Flowable<Integer> getAndObserveAlarmTriggersCount() {
        return alarmTriggersCountSource;
    }

    public void updateAlarmTriggersCount(Integer count) {
        // The analytics event is sent before the count is published, on every call.
        AnalyticsHelper.sendAnalyticsEvent(context, "alarm_triggered", "alarm_triggered_value", count.intValue());
        alarmTriggersCountSource.onNext(count);
    }

    public Flowable<FirmwareUpdateState> getAndObserveFirmwareUpdateState() {
        return firmwareStateSource;
    }

    public void updateFirmwareUpdateState(FirmwareUpdateState firmwareUpdateState) {
        firmwareStateSource.onNext(firmwareUpdateState);
    }

    public Flowable<DeviceState> getAndObserveDeviceState() {
        return deviceStateSource;
    }

    public void updateDeviceState(DeviceState deviceState) {
        deviceStateSource.onNext(deviceState);
    }

    public Flowable<DeviceInformation> getAndObserveDeviceInformation() {
        return deviceInformationSource;
    }

    public void updateDeviceInformation(DeviceInformation deviceInformation) {
        deviceInformationSource.onNext(deviceInformation);
    }

    public Flowable<Ping> getAndObserveSmartHaloMovement() {
        return onSmartHaloMovementSource;
    }

    public void onSmartHaloMovement() {
        onSmartHaloMovementSource.onNext(new Ping());
    }

    public void updateHasDevice(boolean hasDevice) {
        hasDeviceSource.onNext(hasDevice);
    }

    public Flowable<Boolean> getAndObserveHasDevice() {
        return hasDeviceSource;
    }

    public void updateBootloaderAddress(String bootloaderAddress) {
        bootloaderAddressSource.onNext(bootloaderAddress);
    }

    public Flowable<String> getAndObserveBootloaderAddress() {
        // The empty-string seed and any null or empty update are filtered out, so subscribers get
        // nothing until a non-empty address is set, and they then see the latest such address.
        return bootloaderAddressSource.filter(bootloaderAddress -> bootloaderAddress != null && !bootloaderAddress.isEmpty());
    }

    public Flowable<Boolean> getAndObserveIsDeviceLowBattery() {
        // Low battery requires the USB cable to be unplugged and a reported level at or below
        // LOW_BATTERY_LEVEL, so a state with no battery level never counts as low.
        return deviceStateSource.map(deviceState -> {
            return !deviceState.isUSBPlugged &&
                    deviceState.batteryLevel != null
                    && deviceState.batteryLevel <= DeviceState.LOW_BATTERY_LEVEL;
        });
    }

    public Flowable<Boolean> getAndObserveIsFirmwareUpdateAvailable() {
        // Available, Required and RequiredForTester all map to true, and every other state maps to
        // false.
        return firmwareStateSource.map(firmwareUpdateState -> firmwareUpdateState == FirmwareUpdateState.Available ||
                firmwareUpdateState == FirmwareUpdateState.Required ||
                firmwareUpdateState == FirmwareUpdateState.RequiredForTester);
    }

    public Flowable<Boolean> getAndObserveHasNotification() {
        // combineLatest emits only after all three inputs have emitted, which the seeded sources
        // already satisfy. Starting values give None (false), no device (so !hasDevice is true)
        // and not low, so the first result is true until a device is reported.
        return Flowable.combineLatest(getAndObserveIsFirmwareUpdateAvailable(),
                getAndObserveHasDevice(),
                getAndObserveIsDeviceLowBattery(),
                (isFirmwareUpdateAvailable, hasDevice, isDeviceLowBattery) -> {
           return isFirmwareUpdateAvailable || !hasDevice || isDeviceLowBattery;
        });
    }

    /**
     * Emits the first movement reported by the SmartHalo after each connection.
     */
    public Flowable<Ping> observeFirstMovementOnConnection() {
        // switchMap drops the previous inner stream on each connection value, so every emission of
        // true restarts a wait for the next single movement, and false cancels any wait. Because
        // the connection source replays, subscribing while already connected starts waiting at
        // once.
        return getAndObserveDeviceConnection()
                .switchMap(isConnected -> isConnected
                        ? getAndObserveSmartHaloMovement().take(1)
                        : Flowable.<Ping>empty());
    }
}
