package bike.smarthalo.app.api.requests;

import bike.smarthalo.app.models.DeviceConnectionType;

/**
 * Field names are sent as JSON keys; the serial fields stay null when the three-argument
 * constructor is used.
 */
public class SHDeviceConnectionEvent {

    public Integer user_id; // User's id
    public DeviceConnectionType event_type; // event type
    public String device_id; // the mac address of the light
    public String product_serial;
    public String pcba_serial;
    public String lock_serial;


    public SHDeviceConnectionEvent(Integer user_id, DeviceConnectionType event_type, String device_id) {
        this.user_id = user_id;
        this.event_type = event_type;
        this.device_id = device_id;
    }

    public SHDeviceConnectionEvent(Integer user_id, DeviceConnectionType event_type, String device_id, String product_serial, String pcba_serial, String lock_serial) {
        this.user_id = user_id;
        this.event_type = event_type;
        this.device_id = device_id;
        this.product_serial = product_serial;
        this.pcba_serial = pcba_serial;
        this.lock_serial = lock_serial;
    }

    /**
     * @param user_id User's id
     * @param macAddress the mac address of the light
     * @return a preformated forget event with empty serials
     */
    public static SHDeviceConnectionEvent getForgetDeviceEvent(int user_id,String macAddress){
        // Serials are empty strings rather than null, so the keys are still sent with the forget
        // event.
        return new SHDeviceConnectionEvent(user_id, DeviceConnectionType.FORGET, macAddress, "", "", "");
    }

}
