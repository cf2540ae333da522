/*
 * Holds what a scan reports for one device and builds the short label shown for it.
 */
package bike.smarthalo.sdk.models;

import java.util.Locale;

/**
 * A device seen while scanning. Its advertised name is its owner's first name, empty while the
 * device has no owner.
 */
public class BleDevice {
    public String id;
    public String name;
    public String address;

    public BleDevice(String id, String name, String address) {
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public boolean isDeviceOwned() {
        return name != null && !name.isEmpty();
    }

    /**
     * The last four characters of the id, upper-cased, as printed on the device.
     */
    public String getShortenedDeviceId() {
        if (id == null) {
            return "";
        }
        // For id "a1b2c3d4" this gives "C3D4"; Math.max keeps an id shorter than four characters
        // whole. Locale.US keeps the upper-casing the same under every phone locale.
        return id.substring(Math.max(0, id.length() - 4)).toUpperCase(Locale.US);
    }

    public String getDisplayText() {
        // For the name "Rider" and that id the label is "Rider C3D4"; an unowned device shows just
        // "C3D4".
        return isDeviceOwned() ? name + " " + getShortenedDeviceId() : getShortenedDeviceId();
    }
}
