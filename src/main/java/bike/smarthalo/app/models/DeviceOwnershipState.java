/*
 * Pairs two flags: whether a device is currently connected and whether one is held at all.
 */
package bike.smarthalo.app.models;

public class DeviceOwnershipState {
    public boolean isConnected;
    public boolean hasDevice;

    public DeviceOwnershipState(boolean isConnected, boolean hasDevice) {
        this.isConnected = isConnected;
        this.hasDevice = hasDevice;
    }
}
