// Stand-in for the physical bike device and its Bluetooth LE link (there is no radio here). Not device firmware.
// It keeps the device's own state (advertised name, owner password, serials, versions, battery, temperature,
// charging, front light, brightness, sounds, alarm, what the LEDs show) and answers each command the SDK sends
// with a response whose first byte is the status: 0x00 success, 0x01 refused (not linked, not authenticated,
// wrong password or seed). Text answers follow the status byte as UTF-8 lines. Two devices are in range, with
// fixed ids and addresses: the first has no owner (ready to pair), the second belongs to another rider.
// Tests play the rider with touch(), move(), goOutOfRange() and comeBackInRange(), and may change the public state fields.
package bike.smarthalo.sdk.device;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceStandIn {

    /**
     * What the device notifies over its link.
     */
    public interface Listener {
        void onTouch(String code);

        void onMovement();

        void onLight(boolean isOn, boolean isFromTouch);

        void onLinkLost();
    }

    private static List<DeviceStandIn> devicesInRange;

    public final String id;
    public final String address;
    public String name;
    public String password;
    public String firmwareVersion = "1.7.0.0";
    public String bootloaderVersion = "1.1.0.0";
    public String hardwareVersion = "3.0";
    public String accelerometerVersion = "1.0";
    public String productSerial;
    public String pcbaSerial;
    public String lockSerial;
    public int chargeLevel = 80;
    public int temperature = 21;
    public boolean isCharging = false;
    public boolean isLightOn = false;
    public int lightFlash = 0;
    public int lightBrightness = 100;
    public int masterBrightness = 100;
    public boolean areTouchSoundsOn = true;
    public int touchSoundVolume = 50;
    public boolean isLightExternallyControlled = false;
    public boolean isAlarmArmed = false;
    public boolean isAlarmAggressive = false;
    public int alarmTapcode = 0;
    public int alarmTapcodeLength = 0;
    public int alarmTriggersCount = 0;
    /** Animation the LEDs show and its parameters, null when they are off. */
    public String display;
    /** Id of the sound playing, null when silent. */
    public byte[] sound;

    private boolean isLinked = false;
    private boolean isAway = false;
    private boolean isAuthenticated = false;
    private Listener listener;
    private byte[] alarmSeed;

    private DeviceStandIn(String id, String address, String name, String password, String lockSerial) {
        this.id = id;
        this.address = address;
        this.name = name;
        this.password = password;
        this.productSerial = "PR-" + id.toUpperCase(Locale.US);
        this.pcbaSerial = "PC-" + id.substring(6).toUpperCase(Locale.US);
        this.lockSerial = lockSerial;
    }

    /**
     * The devices advertising around the phone.
     */
    public static synchronized List<DeviceStandIn> inRange() {
        if (devicesInRange == null) {
            reset();
        }
        List<DeviceStandIn> advertising = new ArrayList<>();
        for (DeviceStandIn device : devicesInRange) {
            if (!device.isAway) advertising.add(device);
        }
        return advertising;
    }

    /**
     * Puts both devices back in their first state (for tests).
     */
    public static synchronized void reset() {
        devicesInRange = Arrays.asList(
                new DeviceStandIn("f3a91c0e7b21", "F3:A9:1C:0E:7B:21", "", null, null),
                new DeviceStandIn("0b5d62e4c8a7", "0B:5D:62:E4:C8:A7", "Sam", UUID.randomUUID().toString(), "LK-62E4C8A7"));
    }

    public static DeviceStandIn at(String address) {
        for (DeviceStandIn device : inRange()) {
            if (device.address.equalsIgnoreCase(address)) {
                return device;
            }
        }
        return null;
    }

    // region Link

    public synchronized boolean connect(Listener listener) {
        this.listener = listener;
        isLinked = true;
        isAuthenticated = false;
        return true;
    }

    public synchronized void disconnect() {
        isLinked = false;
        isAuthenticated = false;
        listener = null;
        display = null;
        sound = null;
    }

    /**
     * A device with no owner takes the first password it is given.
     */
    public synchronized byte[] authenticate(String password) {
        if (!isLinked || password == null) {
            return fail();
        }
        if (this.password == null) {
            this.password = password;
        }
        isAuthenticated = this.password.equals(password);
        return isAuthenticated ? ok() : fail();
    }

    /**
     * Forgets the owner: the password, the name and the alarm. The link drops.
     */
    public synchronized byte[] resetPassword() {
        if (!isAuthenticated) return fail();
        password = null;
        name = "";
        isAlarmArmed = false;
        disconnect();
        return ok();
    }

    /**
     * Restarts in its bootloader, which advertises on the next address; the link drops.
     */
    public synchronized byte[] enterBootloader() {
        if (!isAuthenticated) return fail();
        disconnect();
        int last = Integer.parseInt(address.substring(address.length() - 2), 16);
        return ok(text(address.substring(0, address.length() - 2) + String.format(Locale.US, "%02X", (last + 1) & 0xFF)));
    }

    // endregion

    // region Information

    public synchronized byte[] versions() {
        if (!isAuthenticated) return fail();
        return ok(text(firmwareVersion + "\n" + bootloaderVersion + "\n" + hardwareVersion + "\n" + accelerometerVersion));
    }

    public synchronized byte[] serials() {
        if (!isAuthenticated) return fail();
        return ok(text(productSerial + "\n" + pcbaSerial + "\n" + (lockSerial == null ? "" : lockSerial)));
    }

    /**
     * Charge level, temperature, charging, light on.
     */
    public synchronized byte[] state() {
        if (!isAuthenticated) return fail();
        return ok((byte) chargeLevel, (byte) temperature, (byte) (isCharging ? 1 : 0), (byte) (isLightOn ? 1 : 0));
    }

    public synchronized byte[] setName(byte[] name) {
        if (!isAuthenticated) return fail();
        this.name = new String(name, StandardCharsets.UTF_8);
        return ok();
    }

    // endregion

    // region Light, sounds, alarm

    public synchronized byte[] setLight(boolean isOn) {
        if (!isAuthenticated) return fail();
        isLightOn = isOn;
        listener.onLight(isOn, false);
        return ok();
    }

    public synchronized byte[] setLightSettings(int flash, int brightness) {
        if (!isAuthenticated) return fail();
        lightFlash = flash;
        lightBrightness = brightness;
        return ok();
    }

    public synchronized byte[] setBrightness(int brightness) {
        if (!isAuthenticated) return fail();
        masterBrightness = brightness;
        return ok();
    }

    public synchronized byte[] setLightExternallyControlled(boolean isExternal) {
        if (!isAuthenticated) return fail();
        isLightExternallyControlled = isExternal;
        return ok();
    }

    public synchronized byte[] setTouchSounds(boolean isOn, int volume) {
        if (!isAuthenticated) return fail();
        areTouchSoundsOn = isOn;
        touchSoundVolume = volume;
        return ok();
    }

    public synchronized byte[] playSound(int volume, int loop, byte[] soundId) {
        if (!isAuthenticated) return fail();
        sound = soundId;
        return ok();
    }

    public synchronized byte[] stopSound() {
        if (!isAuthenticated) return fail();
        sound = null;
        return ok();
    }

    /**
     * A new random seed, good for one alarm configuration.
     */
    public synchronized byte[] alarmSeed() {
        if (!isAuthenticated) return fail();
        alarmSeed = new byte[4];
        new SecureRandom().nextBytes(alarmSeed);
        return ok(alarmSeed);
    }

    /**
     * Refused unless the seed is the last one given. A null aggressiveness keeps the current one.
     */
    public synchronized byte[] configureAlarm(byte[] seed, int tapcode, int tapcodeLength, boolean isArmed, Boolean isAggressive) {
        if (!isAuthenticated || alarmSeed == null || !Arrays.equals(seed, alarmSeed)) return fail();
        alarmSeed = null;
        alarmTapcode = tapcode;
        alarmTapcodeLength = tapcodeLength;
        isAlarmArmed = isArmed;
        if (isAggressive != null) {
            isAlarmAggressive = isAggressive;
        }
        return ok();
    }

    public synchronized byte[] alarmTriggers() {
        if (!isAuthenticated) return fail();
        return ok((byte) alarmTriggersCount);
    }

    // endregion

    // region LEDs

    public synchronized byte[] show(String animation, int... parameters) {
        if (!isAuthenticated) return fail();
        display = animation + Arrays.toString(parameters);
        return ok();
    }

    /**
     * Turns the animation off, or any animation when null.
     */
    public synchronized byte[] clear(String animation) {
        if (!isAuthenticated) return fail();
        if (display != null && (animation == null || display.startsWith(animation + "["))) {
            display = null;
        }
        return ok();
    }

    // endregion

    // region The rider's hand

    /**
     * A touch code of S (short) and L (long) taps, e.g. "SL".
     */
    public synchronized void touch(String code) {
        if (isAuthenticated) listener.onTouch(code);
    }

    /**
     * The bike moves: the device reports the movement over its link.
     */
    public synchronized void move() {
        if (isAuthenticated) listener.onMovement();
    }

    /**
     * The rider walks away from the bike: the device stops advertising and its link drops.
     */
    public synchronized void goOutOfRange() {
        isAway = true;
        Listener linked = listener;
        if (isLinked) {
            disconnect();
            linked.onLinkLost();
        }
    }

    /**
     * The rider is back at the bike: the device advertises again.
     */
    public synchronized void comeBackInRange() {
        isAway = false;
    }

    // endregion

    private static byte[] text(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] ok(byte... payload) {
        byte[] response = new byte[payload.length + 1];
        response[0] = 0x00;
        System.arraycopy(payload, 0, response, 1, payload.length);
        return response;
    }

    private static byte[] fail() {
        return new byte[] {0x01};
    }
}
