/*
 * Realm-persisted, Parcelable place: a titled address with coordinates and motion data, classified
 * by a TYPE_ constant such as home, work or favourite. Instances come from a Location via
 * buildSHLocation, from comma-separated text via setValuesFromString, or back from a parcel. As in
 * the other Realm models here, the convenience getters and setters route through the
 * realmGet$/realmSet$ accessors, so managed objects read and write the stored row. geocodingId is
 * ignored by Realm and lives only in memory and in parcels.
 */
package bike.smarthalo.app.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.bike_smarthalo_app_models_SHLocationRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SHLocation extends RealmObject implements Parcelable,
        bike_smarthalo_app_models_SHLocationRealmProxyInterface {

    /**
     * Values stored in type; isFavourite groups HOME, WORK and FAVOURITE.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HOME = 1;
    public static final int TYPE_WORK = 2;
    public static final int TYPE_FAVOURITE = 3;
    public static final int TYPE_BIKE = 4;
    public static final int TYPE_HISTORY = 5;
    public static final int TYPE_SEARCH_RESULT = 6;
    public static final int TYPE_EMPTY_SEPARATOR = 7;
    public static final double COORDINATES_ARE_EQUAL_DELTA = 0.0000000001;

    /**
     * Every new instance starts with the key "location" and TYPE_DEFAULT. Callers that persist
     * several locations must give each one its own key, as buildSHLocation does with the
     * timestamp.
     */
    public SHLocation() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.realmSet$key("location");
        this.realmSet$type(TYPE_DEFAULT);
    }

    /**
     * Primary key, so it must be unique among stored locations and never null.
     */
    @PrimaryKey
    @Required
    public String key;

    public String title;
    public String description;
    public String address;
    public int type;
    public long timestamp;
    /**
     * Required and boxed. hasValidLocationData checks these for null, while getLocation and
     * writeToParcel unbox them and need both set.
     */
    @Required
    public Double latitude;
    @Required
    public Double longitude;

    public Double altitude;
    /**
     * speed and heading hold -1 when built from a Location that reports neither.
     */
    public float speed;
    public float heading;
    public float accuracy;

    /**
     * Excluded from Realm storage, so it is lost when the object is persisted and reloaded, but it
     * does travel in parcels.
     */
    @Ignore
    public String geocodingId;

    /**
     * Reads values in the same order writeToParcel writes them; the two must change together, or
     * every later field shifts.
     */
    public static final Creator CREATOR = new Creator() {
        public SHLocation createFromParcel(Parcel in) {
            SHLocation sh_location = new SHLocation();
            sh_location.realmSet$key(in.readString());
            sh_location.realmSet$title(in.readString());
            sh_location.realmSet$description(in.readString());
            sh_location.realmSet$address(in.readString());
            sh_location.realmSet$type(in.readInt());
            sh_location.realmSet$latitude(in.readDouble());
            sh_location.realmSet$longitude(in.readDouble());
            sh_location.realmSet$speed(in.readFloat());
            sh_location.realmSet$heading(in.readFloat());
            sh_location.realmSet$accuracy(in.readFloat());
            sh_location.realmSet$timestamp(in.readLong());
            sh_location.geocodingId = in.readString();
            return sh_location;
        }

        public SHLocation[] newArray(int size) {
            return new SHLocation[size];
        }
    };

    /**
     * Splits on ", " and takes the first part as the title. With more than four parts, the address
     * is the remaining parts rejoined: "Cafe, 12 Main St, Town, Region, Country" gives title
     * "Cafe" and address "12 Main St, Town, Region, Country". With four or fewer, as in "A, B, C",
     * the address is the whole text. The description copies the address only while it is still
     * null. Null input leaves the object unchanged.
     */
    public SHLocation setValuesFromString(String formattedText) {
        if (formattedText == null) {
            return this;
        }
        String[] split_string = formattedText.split("\\, ");
        this.realmSet$title(split_string[0]);
        if (split_string.length > 4) {
            this.realmSet$address("");
            // Rejoins parts 1 to n-1, putting ", " between them but not after the last.
            for (int i = 1; i < split_string.length; i++) {
                this.realmSet$address(this.realmGet$address() + split_string[i]);
                if (i < split_string.length -1) {
                    this.realmSet$address(this.realmGet$address() + ", ");
                }
            }
        } else {
            this.realmSet$address(formattedText);
        }
        
        if(this.realmGet$description() == null) {
            this.realmSet$description(this.realmGet$address());
        }
        return this;
    }

    public SHLatLng getSHLatLng() {
        return SHLatLng.buildSHLatLng(this.realmGet$latitude(), this.realmGet$longitude());
    }

    /**
     * Uses an empty provider name and sets only the coordinates; both must be non-null.
     */
    public Location getLocation() {
        Location location = new Location("");
        location.setLatitude(this.realmGet$latitude());
        location.setLongitude(this.realmGet$longitude());
        return location;
    }

    /**
     * Both coordinates must be non-null, since writeDouble takes primitives.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.realmGet$key());
        out.writeString(this.realmGet$title());
        out.writeString(this.realmGet$description());
        out.writeString(this.realmGet$address());
        out.writeInt(this.realmGet$type());
        out.writeDouble(this.realmGet$latitude());
        out.writeDouble(this.realmGet$longitude());
        out.writeFloat(this.realmGet$speed());
        out.writeFloat(this.realmGet$heading());
        out.writeFloat(this.realmGet$accuracy());
        out.writeLong(this.realmGet$timestamp());
        out.writeString(geocodingId);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * True for types 1, 2 and 3, the home, work and favourite constants.
     */
    public boolean isFavourite() {
        return (this.realmGet$type() == SHLocation.TYPE_FAVOURITE ||
                this.realmGet$type() == SHLocation.TYPE_WORK ||
                this.realmGet$type() == SHLocation.TYPE_HOME);

    }

  /**
   * The key comes from the timestamp, so 1500 becomes "1500" and distinct timestamps give distinct
   * primary keys; a null timestamp fails when unboxed. Speed and heading fall back to -1 when the
   * Location has none.
   */
  public static SHLocation buildSHLocation(Location location, Long timestamp) {
        SHLocation shLocation = new SHLocation();

        shLocation.realmSet$timestamp(timestamp);
        shLocation.realmSet$key(String.valueOf(shLocation.realmGet$timestamp()));

        shLocation.realmSet$latitude(location.getLatitude());
        shLocation.realmSet$longitude(location.getLongitude());
        shLocation.realmSet$altitude(location.getAltitude());
        shLocation.realmSet$accuracy(location.getAccuracy());
        shLocation.realmSet$speed(location.hasSpeed() ? location.getSpeed() : -1);
        shLocation.realmSet$heading(location.hasBearing() ? location.getBearing() : -1);

        return shLocation;
    }
    public boolean hasValidLocationData() {
      return this.realmGet$latitude() != null && this.realmGet$longitude() != null;
    }

    /**
     * Requires both coordinates and a non-empty title.
     */
    public boolean isValidForNavigation() {
      return hasValidLocationData() && this.realmGet$title() != null && !this.realmGet$title().isEmpty();
    }

    public void setLongitude(Double longitude) { this.realmSet$longitude(longitude);}

    public void setLatitude(Double latitude) { this.realmSet$latitude(latitude);}

    public void setSpeed(float speed) { this.realmSet$speed(speed); }

    public void setTimestamp(long timestamp) { this.realmSet$timestamp(timestamp); }

    public long getTimestamp() {
      return this.realmGet$timestamp();
    }

    public void setAccuracy(float accuracy) { this.realmSet$accuracy(accuracy); }

    public void setHeading(float heading) { this.realmSet$heading(heading); }

    public void setAltitude(Double altitude) { this.realmSet$altitude(altitude); }

    public float getAccuracy() { return this.realmGet$accuracy(); }

    public float getSpeed() { return this.realmGet$speed(); }

    public float getHeading() { return this.realmGet$heading(); }

    public Double getLatitude() { return this.realmGet$latitude(); }

    public Double getLongitude() { return this.realmGet$longitude(); }

    public Double getAltitude() { return this.realmGet$altitude(); }

    /**
     * Field-backed Realm accessors for unmanaged instances; managed proxies override them.
     */
    @Override
    public float realmGet$accuracy() {
        return accuracy;
    }

    @Override
    public String realmGet$address() {
        return address;
    }

    @Override
    public Double realmGet$altitude() {
        return altitude;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public float realmGet$heading() {
        return heading;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public Double realmGet$latitude() {
        return latitude;
    }

    @Override
    public Double realmGet$longitude() {
        return longitude;
    }

    @Override
    public float realmGet$speed() {
        return speed;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$accuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    @Override
    public void realmSet$address(String address) {
        this.address = address;
    }

    @Override
    public void realmSet$altitude(Double altitude) {
        this.altitude = altitude;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$heading(float heading) {
        this.heading = heading;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$latitude(Double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$speed(float speed) {
        this.speed = speed;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
  }
