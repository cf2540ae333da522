/*
 * A saved place stored with Realm, holding a label, address, coordinates and a kind string; Gson
 * maps the JSON keys user_id, lat, lng and favourite_type onto these fields. asSHLocation turns it
 * into an SHLocation, and getFavouriteType and setFavouriteType translate between the stored kind
 * string and the FavouriteType enum. The realmGet$ and realmSet$ methods read and write the fields
 * directly.
 */
package bike.smarthalo.app.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class UserFavourite extends RealmObject {

    /**
     * These three strings are the same values that getFavouriteType and setFavouriteType use as
     * literals.
     */
    public static final String WORK_TYPE = "WORK";
    public static final String HOME_TYPE = "HOME";
    public static final String FAVOURITE_TYPE = "FAVOURITE";

    @PrimaryKey
    public Integer id;
    @SerializedName("user_id")
    public Integer userId;
    public String label;

    public String address;

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    public Date createdAt;

    public Date updatedAt;

    @SerializedName("favourite_type")
    public String favouriteType;

    public SHLocation asSHLocation() {
        SHLocation shLocation = new SHLocation();
        shLocation.address = address;
        // When label is null the title falls back to the address.
        shLocation.title = label == null ? address : label;
        shLocation.latitude = latitude;
        shLocation.longitude = longitude;

        // Switching on a null String throws a NullPointerException; any unrecognised string leaves
        // shLocation.type at its default.
        switch (favouriteType) {
            case WORK_TYPE:
                shLocation.type = SHLocation.TYPE_WORK;
                break;
            case HOME_TYPE:
                shLocation.type = SHLocation.TYPE_HOME;
                break;
            case FAVOURITE_TYPE:
                shLocation.type = SHLocation.TYPE_FAVOURITE;
                break;
        }

        return shLocation;
    }

    public UserFavourite() {
    }

    public FavouriteType getFavouriteType() {
        // Any string other than HOME or WORK maps to FAVOURITE; for example, "OFFICE" gives
        // FAVOURITE. A null favouriteType throws a NullPointerException.
        switch (favouriteType) {
            case "HOME":
                return FavouriteType.HOME;
            case "WORK":
                return FavouriteType.WORK;
            case "FAVOURITE":
            default:
                return FavouriteType.FAVOURITE;
        }
    }

    public void setFavouriteType(FavouriteType favouriteType) {
        String favourite;
        // Switching on a null enum throws a NullPointerException, so the argument must be
        // non-null.
        switch (favouriteType) {
            case HOME:
                favourite =  "HOME";
                break;
            case WORK:
                favourite =  "WORK";
                break;
            case FAVOURITE:
                default:
            favourite =  "FAVOURITE";
                break;
        }

        this.favouriteType = favourite;
    }

    /**
     * These plain accessors read and write the same public fields the rest of the class uses.
     */
    public String realmGet$address() {
        return address;
    }

    public Integer realmGet$id() {
        return id;
    }

    public String realmGet$label() {
        return label;
    }

    public double realmGet$latitude() {
        return latitude;
    }

    public double realmGet$longitude() {
        return longitude;
    }

    public void realmSet$address(String address) {
        this.address = address;
    }

    public void realmSet$label(String label) {
        this.label = label;
    }

    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }
}
