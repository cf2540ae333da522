/*
 * Realm's transformer routes the SHLocation model's field access through these methods. latitude,
 * longitude and altitude are boxed Doubles, so they can be absent, while speed, heading and
 * accuracy are primitive floats that read 0 until set.
 */
package io.realm;

/**
 * Realm-generated accessors of bike.smarthalo.app.models.SHLocation: one realmGet$/realmSet$ pair per
 * stored field.
 */
public interface bike_smarthalo_app_models_SHLocationRealmProxyInterface {
    /**
     * key, title, description and address are Strings; timestamp is a primitive long, so it is
     * never null.
     */
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    public Double realmGet$latitude();
    public void realmSet$latitude(Double value);
    public Double realmGet$longitude();
    public void realmSet$longitude(Double value);
    public Double realmGet$altitude();
    public void realmSet$altitude(Double value);
    public float realmGet$speed();
    public void realmSet$speed(float value);
    public float realmGet$heading();
    public void realmSet$heading(float value);
    public float realmGet$accuracy();
    public void realmSet$accuracy(float value);
}
