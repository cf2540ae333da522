/*
 * Holds firmware and bootloader version strings exactly as passed in, including null, with no
 * substitution.
 */
package bike.smarthalo.app.models;

public class DeviceInformation {
    public String firmwareVersion;
    public String bootloaderVersion;

    public DeviceInformation(String firmwareVersion, String bootloaderVersion) {
        this.firmwareVersion = firmwareVersion;
        this.bootloaderVersion = bootloaderVersion;
    }
}
