/*
 * One row of a device list, either a device entry (owned or open) or a section title, told apart
 * by itemType.
 */
package bike.smarthalo.app.models.PresentationModels;

import bike.smarthalo.sdk.models.BleDevice;

public class DeviceListItem {
    public BleDevice bleDevice;
    public String description;
    public DeviceListItemType itemType;

    public enum DeviceListItemType {OwnedDevice, OpenDevice, OwnedDeviceTitle, OpenDeviceTitle }

    public DeviceListItem(String description, BleDevice bleDevice, DeviceListItemType itemType) {
        this.description = description;
        this.bleDevice = bleDevice;
        this.itemType = itemType;
    }
}
