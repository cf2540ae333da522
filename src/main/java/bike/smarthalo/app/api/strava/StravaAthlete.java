/*
 * Gson model of a Strava athlete: fields with @SerializedName bind to renamed JSON keys, the rest
 * bind by their Java names, and missing keys leave null, 0 or false.
 */
package bike.smarthalo.app.api.strava;

import com.google.gson.annotations.SerializedName;

public class StravaAthlete {
    public String id;
    @SerializedName("username")
    public String userName;
    @SerializedName("resource_state")
    public int resourceState;
    @SerializedName("firstname")
    public String firstName;
    @SerializedName("lastname")
    public String lastName;
    @SerializedName("profile_medium")
    public String profilePictureUrl;
    public String city;
    public String state;
    public String sex;
    public boolean isPremium;
    public String email;
}
