/*
 * Gson result of the OAuth token exchange: the access token plus the authenticated athlete.
 */
package bike.smarthalo.app.api.strava;

import com.google.gson.annotations.SerializedName;

public class StravaAuthenticationResponse {
    @SerializedName("access_token")
    public String accessToken;
    public StravaAthlete athlete;
}
