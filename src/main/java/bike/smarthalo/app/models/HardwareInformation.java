/*
 * Holds strings describing the hardware version and the accelerometer.
 */
package bike.smarthalo.app.models;

public class HardwareInformation {
    public String hardwareVersion;
    public String accelerometer;

    public HardwareInformation(String hardwareVersion, String accelerometer) {
        // Null inputs are replaced by the literal text "Null", so neither field is null right
        // after construction.
        this.hardwareVersion = (hardwareVersion == null) ? "Null" : hardwareVersion;
        this.accelerometer = (accelerometer == null) ? "Null" : accelerometer;
    }
}
