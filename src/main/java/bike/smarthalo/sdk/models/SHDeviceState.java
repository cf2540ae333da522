/*
 * Immutable snapshot of the device's readings, fixed at construction and handed over through
 * DeviceStateInterface.
 */
package bike.smarthalo.sdk.models;

/**
 * Battery, temperature and light state read from the device.
 */
public class SHDeviceState {
    private final int chargeLevel;
    private final double temperature;
    private final boolean isCharging;
    private final boolean isLightOn;

    /**
     * Values are stored as given; nothing here checks the charge level or the temperature range.
     */
    public SHDeviceState(int chargeLevel, double temperature, boolean isCharging, boolean isLightOn) {
        this.chargeLevel = chargeLevel;
        this.temperature = temperature;
        this.isCharging = isCharging;
        this.isLightOn = isLightOn;
    }

    /**
     * Battery charge in percent.
     */
    public int getChargeLevel() {
        return chargeLevel;
    }

    /**
     * Temperature in degrees Celsius.
     */
    public double getTemperature() {
        return temperature;
    }

    /**
     * The boolean getters use a getIs prefix rather than the usual isX form.
     */
    public boolean getIsCharging() {
        return isCharging;
    }

    public boolean getIsLightOn() {
        return isLightOn;
    }

    /**
     * Receives the state, or null when no device is authenticated.
     */
    public interface DeviceStateInterface {
        void onDeviceStateReady(SHDeviceState state);
    }
}
