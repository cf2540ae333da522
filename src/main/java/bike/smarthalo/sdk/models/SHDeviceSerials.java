/*
 * Plain holder for the three serial strings, plus a callback type for handing them over.
 */
package bike.smarthalo.sdk.models;

/**
 * Serial numbers of the device: the product, its circuit board and its lock (null when it has none).
 */
public class SHDeviceSerials {
    public String product;
    public String pcba;
    public String lock;

    public SHDeviceSerials(String product, String pcba, String lock) {
        this.product = product;
        this.pcba = pcba;
        this.lock = lock;
    }

    /**
     * Receives the serials once they are available.
     */
    public interface DeviceSerialsInterface {
        void onDeviceSerialsReady(SHDeviceSerials serials);
    }
}
