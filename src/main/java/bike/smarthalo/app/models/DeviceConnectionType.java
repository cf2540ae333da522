/*
 * Two kinds of device connection action: pairing a device or forgetting it.
 */
package bike.smarthalo.app.models;

public enum DeviceConnectionType {
    PAIR, FORGET
}
