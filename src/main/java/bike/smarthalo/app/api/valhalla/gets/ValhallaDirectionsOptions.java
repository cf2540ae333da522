package bike.smarthalo.app.api.valhalla.gets;

import bike.smarthalo.app.helpers.PhoneInfoHelper;

/**
 * Narrative is sent as the string "true" and not as a boolean.
 */
public class ValhallaDirectionsOptions {
    public String units = "kilometers";
    /**
     * Read once per instance, when the request object is built.
     */
    public String language = PhoneInfoHelper.getDeviceLanguage();
    public String narrative = "true";
    /**
     * Pipe-separated list; each name yields the matching block in ValhallaProperties.
     */
    public String properties = "use|grades|surface|cycle_lane";

    /*
    units must be one of:
        miles,
        kilometers

    narrative must be one of:
        true,
        false
     */
}
