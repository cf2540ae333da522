/*
 * Forwards each call to SHDeviceService: connection calls to its state methods, and device
 * commands through send() as lambdas run on the linked device. Each call runs on the caller's
 * thread; only callbacks are posted to the service's main-thread handler, so they run after the
 * call returns. Animations go through show() and clear(), which pass an animation name and a flat
 * int list in which each colour spreads into hue, saturation and lightness. Responses reach
 * callbacks unchanged, status byte first.
 */
package bike.smarthalo.sdk;

import android.os.Binder;

import java.util.ArrayList;
import java.util.Arrays;

import bike.smarthalo.sdk.device.DeviceStandIn;
import bike.smarthalo.sdk.models.BleDevice;
import bike.smarthalo.sdk.models.DeviceConnectionState;
import bike.smarthalo.sdk.models.SHColour;
import bike.smarthalo.sdk.models.SHDeviceSerials;
import bike.smarthalo.sdk.models.SHDeviceState;

/**
 * What clients bound to SHDeviceService call: the connection, and the device's commands. Commands
 * are refused (status 0x01) unless a device is authenticated. Callbacks may be null and are called
 * on the main thread.
 */
public class SHDeviceServiceBinder extends Binder {
    private final SHDeviceService service;
    /**
     * Set only by setMyDevice; while null, connect() returns false.
     */
    private String selectedAddress;
    private String selectedId;

    SHDeviceServiceBinder(SHDeviceService service) {
        this.service = service;
    }

    // region Connection

    public DeviceConnectionState getConnectionState() {
        // Read directly from the service, with no copy or lock.
        return service.getConnectionState();
    }

    public BleDevice getCurrentDevice() {
        return service.getCurrentDevice();
    }

    public ArrayList<BleDevice> getDeviceList() {
        return service.getDeviceList();
    }

    /**
     * Selects the device that connect() connects to.
     */
    public SHDeviceServiceBinder setMyDevice(String address, String id) {
        // Only stores the choice; nothing is checked until connect() runs.
        selectedAddress = address;
        selectedId = id;
        return this;
    }

    /**
     * Starts connecting to the selected device; false when it is not in range.
     */
    public boolean connect() {
        return service.connect(selectedAddress, selectedId);
    }

    public void setPassword(String password) {
        service.setPassword(password);
    }

    public void forgetSavedDeviceAndDisconnect() {
        // The saved id goes first, so nothing is left to reconnect to when Disconnected is
        // broadcast.
        service.forgetKnownDevice();
        service.disconnect();
    }

    public void stopAndRestartService() {
        service.restart();
    }

    /**
     * Clears the device's owner, then forgets it and disconnects.
     */
    public void resetPasswordAndDisconnect(CmdCallback callback) {
        // Refused with 0x01 when nothing is authenticated, which takes the failure path.
        if (SHDeviceService.isSuccess(service.send(DeviceStandIn::resetPassword))) {
            service.forgetKnownDevice();
            service.disconnect();
            if (callback != null) {
                service.handler.post(callback::onSuccess);
            }
        } else {
            // On failure the link stays as it was; only the error broadcast and onFail follow.
            service.sendError(SHDeviceService.ERROR_PASSWORD_RESET);
            if (callback != null) {
                service.handler.post(callback::onFail);
            }
        }
    }

    // endregion

    // region Information

    /**
     * The versions arrive as a BROADCAST_SHSERVICE_SH_VERSION_INFO broadcast.
     */
    public void device_getVersions(CmdCallback callback) {
        // The callback always gets a lone 0x00 status; a refused or failed request shows only as a
        // missing broadcast.
        service.sendVersions();
        done(callback, new byte[] {0x00});
    }

    /**
     * The bootloader's address arrives as a BROADCAST_SH_BL_ADDRESS broadcast.
     */
    public void device_enterBootloader(CmdCallback callback) {
        byte[] response = service.send(DeviceStandIn::enterBootloader);
        if (SHDeviceService.isSuccess(response)) {
            // Runs only on success: the link drops and the first response line is broadcast as the
            // bootloader address.
            service.enterBootloader(response);
        }
        done(callback, response);
    }

    public void getSerials(SHDeviceSerials.DeviceSerialsInterface callback) {
        byte[] response = service.send(DeviceStandIn::serials);
        SHDeviceSerials serials = null;
        if (SHDeviceService.isSuccess(response)) {
            String[] lines = SHDeviceService.lines(response);
            // Three lines expected; an empty third line becomes null, which the -1 split limit
            // keeps possible.
            serials = new SHDeviceSerials(lines[0], lines[1], lines[2].isEmpty() ? null : lines[2]);
        }
        SHDeviceSerials result = serials;
        if (callback != null) {
            // A failed or refused request reaches the callback as null.
            service.handler.post(() -> callback.onDeviceSerialsReady(result));
        }
    }

    public void getDeviceState(SHDeviceState.DeviceStateInterface callback) {
        byte[] response = service.send(DeviceStandIn::state);
        // Bytes after the status: two values passed on as they are, then two flags that count only
        // when equal to 1.
        SHDeviceState state = SHDeviceService.isSuccess(response)
                ? new SHDeviceState(response[1], response[2], response[3] == 1, response[4] == 1)
                : null;
        if (callback != null) {
            service.handler.post(() -> callback.onDeviceStateReady(state));
        }
    }

    /**
     * Null while the firmware version is unknown.
     */
    public Boolean areTouchInputsSupported() {
        // Null when no device is authenticated, since the service clears the version on
        // disconnect.
        String firmwareVersion = service.getFirmwareVersion();
        if (firmwareVersion == null) {
            return null;
        }
        // The firmware string maps to a protocol version, which is then checked against protocol
        // 3.
        return SHFirmwareHelper.isProtocol3Compatible(SHFirmwareHelper.getCurrentFirmwareProtocolVersion(firmwareVersion));
    }

    /**
     * The name the device advertises.
     */
    public void config_name(byte[] name, CmdCallback callback) {
        done(callback, service.send(device -> device.setName(name)));
    }

    // endregion

    // region Alarm

    /**
     * The response is the status byte followed by the seed; configure the alarm with the whole response.
     */
    public void get_alarm_seed(CmdCallback callback) {
        // Pass this whole response to configureAlarm, which strips the status byte itself.
        done(callback, service.send(DeviceStandIn::alarmSeed));
    }

    public void configureAlarm(byte[] seed, int tapcodeBits, int tapcodeLength, boolean isArmed, boolean isAggressive, CmdCallback callback) {
        done(callback, service.send(device -> device.configureAlarm(seedOf(seed), tapcodeBits, tapcodeLength, isArmed, isAggressive)));
    }

    /**
     * Answers onResult(false) when the firmware cannot set the alarm's severity.
     */
    public void configureAlarmSeverity(byte[] seed, int tapcodeBits, int tapcodeLength, boolean isArmed, Boolean isAggressive, CmdCallback callback) {
        String firmwareVersion = service.getFirmwareVersion();
        // Short-circuits: the command is sent only when the firmware is known and protocol 6
        // compatible; otherwise onResult(false) follows without contacting the device.
        boolean isConfigured = firmwareVersion != null
                && SHFirmwareHelper.isProtocol6Compatible(SHFirmwareHelper.getCurrentFirmwareProtocolVersion(firmwareVersion))
                && SHDeviceService.isSuccess(service.send(device -> device.configureAlarm(seedOf(seed), tapcodeBits, tapcodeLength, isArmed, isAggressive)));
        if (callback != null) {
            service.handler.post(() -> callback.onResult(isConfigured));
        }
    }

    public void getAlarmTriggersCount(CmdCallback callback) {
        byte[] response = service.send(DeviceStandIn::alarmTriggers);
        // The callback is skipped on failure; byte 1 is passed as a signed value, so 0x05 gives 5.
        if (callback != null && SHDeviceService.isSuccess(response)) {
            service.handler.post(() -> callback.onResult((int) response[1]));
        }
    }

    private static byte[] seedOf(byte[] seedResponse) {
        // The seed must include its status byte. Example: {0x00, 0x12, 0x34} gives {0x12, 0x34}.
        return Arrays.copyOfRange(seedResponse, 1, seedResponse.length);
    }

    // endregion

    // region Sounds and light

    public void play_sound(int volume, int loop, byte[] soundId, CmdCallback callback) {
        // The sound id bytes go to the device unchanged.
        done(callback, service.send(device -> device.playSound(volume, loop, soundId)));
    }

    public void stop_sound(CmdCallback callback) {
        done(callback, service.send(DeviceStandIn::stopSound));
    }

    public void toggleTouchSounds(boolean isOn, int volume, CmdCallback callback) {
        done(callback, service.send(device -> device.setTouchSounds(isOn, volume)));
    }

    /**
     * When required, the device leaves its light to the app instead of toggling it on touch.
     */
    public void requireExternalCommandForLight(boolean isRequired, CmdCallback callback) {
        done(callback, service.send(device -> device.setLightExternallyControlled(isRequired)));
    }

    public void ui_frontLight(boolean isOn, boolean isFromApp, CmdCallback callback) {
        done(callback, service.send(device -> device.setLight(isOn)));
    }

    public void ui_frontLight_settings(int flash, int brightness, CmdCallback callback) {
        // Flash and brightness go to the device as one light-settings command.
        done(callback, service.send(device -> device.setLightSettings(flash, brightness)));
    }

    public void ui_setBrightness(int brightness, CmdCallback callback) {
        done(callback, service.send(device -> device.setBrightness(brightness)));
    }

    // endregion

    // region Animations

    public void showChargeState(CmdCallback callback) {
        show(callback, "charge");
    }

    public void showClock(int duration, SHColour primary, int slowFactor, SHColour secondary, int fadeMs, boolean showHours, boolean showMinutes, boolean showSeconds, CmdCallback callback) {
        // Each colour spreads into hue, saturation and lightness, and the three display flags go
        // as 1 or 0.
        show(callback, "clock", duration, primary.hue, primary.saturation, primary.lightness, slowFactor,
                secondary.hue, secondary.saturation, secondary.lightness, fadeMs, flag(showHours), flag(showMinutes), flag(showSeconds));
    }

    public void showTurnByTurnIntro(int colourspace, CmdCallback callback) {
        show(callback, "turn_by_turn_intro", colourspace);
    }

    public void showPointerIntro(SHColour colour, int heading, int lightLevel, CmdCallback callback) {
        show(callback, "pointer_intro", colour.hue, colour.saturation, colour.lightness, heading, lightLevel);
    }

    public void showPointerIntroStandby(SHColour colour, int lightLevel, CmdCallback callback) {
        show(callback, "pointer_intro_standby", colour.hue, colour.saturation, colour.lightness, lightLevel);
    }

    public void ui_central(SHColour primary, SHColour secondary, int duration, int slowDown, int primaryHoldMs, int secondaryHoldMs, int pause, CmdCallback callback) {
        // Primary colour, then secondary colour, then the five timing values, in this order.
        show(callback, "central", primary.hue, primary.saturation, primary.lightness, secondary.hue, secondary.saturation, secondary.lightness,
                duration, slowDown, primaryHoldMs, secondaryHoldMs, pause);
    }

    public void ui_central_off(CmdCallback callback) {
        clear(callback, "central");
    }

    public void ui_compass(SHColour colour, int angle, CmdCallback callback) {
        show(callback, "compass", colour.hue, colour.saturation, colour.lightness, angle);
    }

    public void ui_compass_off(CmdCallback callback) {
        clear(callback, "compass");
    }

    public void ui_compass_calibrate(CmdCallback callback) {
        show(callback, "compass_calibrate");
    }

    public void ui_fitness_intro(SHColour primary, SHColour secondary, int duration, CmdCallback callback) {
        show(callback, "fitness_intro", primary.hue, primary.saturation, primary.lightness, secondary.hue, secondary.saturation, secondary.lightness, duration);
    }

    public void ui_hb(SHColour primary, SHColour secondary, int fadeInMs, int holdMs, int fadeOutMs, int pauseMs, CmdCallback callback) {
        show(callback, "hb", primary.hue, primary.saturation, primary.lightness, secondary.hue, secondary.saturation, secondary.lightness,
                fadeInMs, holdMs, fadeOutMs, pauseMs);
    }

    public void ui_hb_off(CmdCallback callback) {
        clear(callback, "hb");
    }

    public void ui_logo(CmdCallback callback) {
        show(callback, "logo");
    }

    public void ui_lowBat(CmdCallback callback) {
        show(callback, "low_battery");
    }

    public void ui_nav(SHColour colour, int turnAngle, int nextAngle, CmdCallback callback) {
        show(callback, "nav", colour.hue, colour.saturation, colour.lightness, turnAngle, nextAngle);
    }

    public void ui_nav_angle(SHColour colour, int turnAngle, int nextAngle, CmdCallback callback) {
        show(callback, "nav_angle", colour.hue, colour.saturation, colour.lightness, turnAngle, nextAngle);
    }

    public void ui_nav_angle_quick(SHColour colour, int turnAngle, int progress, SHColour nextColour, int nextTurnAngle, int nextProgress, CmdCallback callback) {
        show(callback, "nav_angle_quick", colour.hue, colour.saturation, colour.lightness, turnAngle, progress,
                nextColour.hue, nextColour.saturation, nextColour.lightness, nextTurnAngle, nextProgress);
    }

    public void ui_nav_off(CmdCallback callback) {
        clear(callback, "nav");
    }

    public void ui_nav_pointer(SHColour colour, int angle, CmdCallback callback) {
        show(callback, "nav_pointer", colour.hue, colour.saturation, colour.lightness, angle);
    }

    public void ui_nav_pointer_off(CmdCallback callback) {
        clear(callback, "nav_pointer");
    }

    public void ui_nav_pointer_standby(SHColour colour, CmdCallback callback) {
        show(callback, "nav_pointer_standby", colour.hue, colour.saturation, colour.lightness);
    }

    public void ui_nav_reroute(CmdCallback callback) {
        show(callback, "nav_reroute");
    }

    /**
     * isFirst 1 for the approach, 0 for the exit; direction 0 clockwise, 1 counter-clockwise, 2 none.
     */
    public void ui_nav_roundabout(int isFirst, int direction, SHColour footer, SHColour colour, int[] exitAngles, CmdCallback callback) {
        // Eight fixed values, then one per exit. Example: exits {90, 180} give ten ints, with the
        // angles at indexes 8 and 9.
        int[] parameters = new int[8 + exitAngles.length];
        int[] fixed = {isFirst, direction, footer.hue, footer.saturation, footer.lightness, colour.hue, colour.saturation, colour.lightness};
        System.arraycopy(fixed, 0, parameters, 0, fixed.length);
        System.arraycopy(exitAngles, 0, parameters, fixed.length, exitAngles.length);
        show(callback, "nav_roundabout", parameters);
    }

    public void ui_progress(SHColour primary, SHColour secondary, int durationMs, int progress, CmdCallback callback) {
        show(callback, "progress", primary.hue, primary.saturation, primary.lightness, secondary.hue, secondary.saturation, secondary.lightness, durationMs, progress);
    }

    public void ui_progress_off(CmdCallback callback) {
        clear(callback, "progress");
    }

    public void ui_speedometer_intro(CmdCallback callback) {
        show(callback, "speedometer_intro");
    }

    public void ui_speedometer_off(CmdCallback callback) {
        clear(callback, "speedometer");
    }

    public void ui_speedometer_speed(int kph, CmdCallback callback) {
        show(callback, "speedometer", kph);
    }

    /**
     * Turns off whatever the LEDs show.
     */
    public void ui_anim_off(CmdCallback callback) {
        // A null name asks the device to clear every animation rather than a named one.
        clear(callback, null);
    }

    // endregion

    private void show(CmdCallback callback, String animation, int... parameters) {
        // The varargs list is passed in call order, so each public method fixes the parameter
        // layout for its animation.
        done(callback, service.send(device -> device.show(animation, parameters)));
    }

    private void clear(CmdCallback callback, String animation) {
        done(callback, service.send(device -> device.clear(animation)));
    }

    private void done(CmdCallback callback, byte[] response) {
        if (callback != null) {
            // The raw response is passed on, so callers check its first byte for 0x00 themselves.
            service.handler.post(() -> callback.onDone(response));
        }
    }

    private static int flag(boolean value) {
        return value ? 1 : 0;
    }
}
