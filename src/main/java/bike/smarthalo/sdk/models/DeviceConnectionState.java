/*
 * Enum of the device link states; being Serializable, a value can travel in an Intent extra or a
 * Bundle.
 */
package bike.smarthalo.sdk.models;

import java.io.Serializable;

/**
 * Link state with the device, in the order a connection goes through. Scanning means the known
 * device is being looked for.
 */
public enum DeviceConnectionState implements Serializable {
    Disconnected, Scanning, Connecting, Connected, Authenticated
}
