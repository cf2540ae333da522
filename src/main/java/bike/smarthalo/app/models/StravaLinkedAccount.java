/*
 * Realm model of the linked Strava athlete, keyed by the athlete id. The second constructor copies
 * the id, token and picture from a StravaAthlete, picks a display name through setUsername, and
 * turns auto-upload on.
 */
package bike.smarthalo.app.models;

import bike.smarthalo.app.api.strava.StravaAthlete;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.bike_smarthalo_app_models_StravaLinkedAccountRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored Strava account linked to the app, keyed by the Strava athlete id; the token is sent
 * with every Strava call.
 */
public class StravaLinkedAccount extends RealmObject
        implements bike_smarthalo_app_models_StravaLinkedAccountRealmProxyInterface {

    /**
     * No-arg constructor that Realm needs; the context is injected only on proxy instances.
     */
    public StravaLinkedAccount() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Rides are uploaded to Strava automatically until the user turns it off.
     */
    public StravaLinkedAccount(StravaAthlete athlete, String accessToken) {
        // Chained so that the proxy check in the no-arg constructor also runs for this path.
        this();
        // Primary key; linking the same athlete again overwrites the stored token instead of
        // adding an account.
        realmSet$id(athlete.id);
        realmSet$authenticationToken(accessToken);
        setUsername(athlete);
        realmSet$imageUrl(athlete.profilePictureUrl);
        // Every new link starts with auto-upload on, whatever was stored for this athlete before.
        realmSet$isAutoUploadOn(true);
    }

    @PrimaryKey
    public String id;

    public String authenticationToken;
    public String username;
    public String imageUrl;
    public boolean isAutoUploadOn;

    /**
     * The Strava user name, or the athlete's full name when there is none.
     */
    public void setUsername(StravaAthlete athlete) {
        // A null or empty user name counts as missing.
        if (athlete.userName != null && !athlete.userName.isEmpty()) {
            realmSet$username(athlete.userName);
        } else {
            // Null parts become empty strings, so trim drops the extra space: with only a first
            // name the result is that name alone, and with neither name it is "".
            String firstName = athlete.firstName == null ? "" : athlete.firstName;
            String lastName = athlete.lastName == null ? "" : athlete.lastName;
            realmSet$username((firstName + " " + lastName).trim());
        }
    }

    @Override
    public String realmGet$authenticationToken() {
        return authenticationToken;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imageUrl() {
        return imageUrl;
    }

    @Override
    public boolean realmGet$isAutoUploadOn() {
        return isAutoUploadOn;
    }

    @Override
    public String realmGet$username() {
        return username;
    }

    @Override
    public void realmSet$authenticationToken(String authenticationToken) {
        this.authenticationToken = authenticationToken;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$imageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void realmSet$isAutoUploadOn(boolean isAutoUploadOn) {
        this.isAutoUploadOn = isAutoUploadOn;
    }

    @Override
    public void realmSet$username(String username) {
        this.username = username;
    }}
