/*
 * Lightweight coordinate with an optional altitude and per-point route attributes (suitability,
 * cycle lane, surface, way category, use, grade). It converts to an Android Location or to an
 * unmanaged SHLocation, and both conversions carry only latitude and longitude.
 */
package bike.smarthalo.app.models;

import android.location.Location;

import bike.smarthalo.app.models.Valhalla.ValhallaCycleLaneTypes;
import bike.smarthalo.app.models.Valhalla.ValhallaSurfaceTypes;
import bike.smarthalo.app.models.Valhalla.ValhallaUseTypes;

public class SHLatLng {

    public SHLatLng() {}

    public SHLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public SHLatLng(double latitude, double longitude, Double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    /**
     * Copies only latitude and longitude; altitude stays null.
     */
    public SHLatLng(Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public Double altitude = null;
    public boolean isCurrentLocation = false;
    public Integer suitability;
    public ValhallaCycleLaneTypes cycleLane;
    public ValhallaSurfaceTypes surface;
    public Integer wayCategory;
    public ValhallaUseTypes use;
    public float grade;

    public double latitude;
    public double longitude;

    public Location getLocation() {
        // Built with an empty provider name and only the two coordinates set, so it serves for
        // distance math rather than as a full fix.
        Location l = new Location("");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }

    /**
     * The SHLocation keeps its constructor defaults for key and type.
     */
    public SHLocation getSHLocation() {
        SHLocation shLocation = new SHLocation();
        shLocation.realmSet$latitude(latitude);
        shLocation.realmSet$longitude(longitude);
        return shLocation;
    }

    public static SHLatLng buildSHLatLng(Location location) {
        return new SHLatLng(location.getLatitude(), location.getLongitude());
    }

    public static SHLatLng buildSHLatLng(double latitude, double longitude) {
        return new SHLatLng(latitude, longitude);
    }

    /**
     * Exact equality of both coordinates, ignoring altitude and the route attributes; other must
     * be non-null.
     */
    public boolean equals(SHLatLng other) {
        return (other.latitude == this.latitude) && (other.longitude == this.longitude);
    }
}
