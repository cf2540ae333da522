/*
 * Snapshot of battery level, temperature and USB plug state; the boxed battery and temperature
 * fields can hold null.
 */
package bike.smarthalo.app.models;

/**
 * A class to encapsulate state of the Halo device
 */

public class DeviceState {
    public Integer batteryLevel;
    public Double temperatureLevel;
    public boolean isUSBPlugged;
    /**
     * Two battery thresholds, with the critical level (5) set below the low level (15).
     */
    public static final int LOW_BATTERY_LEVEL = 15;
    public static final int CRITICALLY_LOW_BATTERY_LEVEL = 5;

    public DeviceState(Integer batteryLevel, Double temperatureLevel, boolean isUSBPlugged) {
        this.batteryLevel = batteryLevel;
        this.temperatureLevel = temperatureLevel;
        this.isUSBPlugged = isUSBPlugged;
    }
}
