/*
 * Address parts of a geocoding match. All are Strings, including the house number, which binds
 * from the housenumber key.
 */
package bike.smarthalo.app.api.valhalla.responses;

import com.google.gson.annotations.SerializedName;

public class ValhallaGeocodingFeatureProperties {
    public String street;
    public String locality;
    public String country;
    public String region;
    public String name;
    public String label;

    @SerializedName("housenumber")
    public String houseNumber;
}
