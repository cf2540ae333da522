/*
 * Realm's transformer routes the StravaLinkedAccount model's field access through these methods.
 * Every field except isAutoUploadOn is a String; that flag is a primitive boolean that reads false
 * until set.
 */
package io.realm;

/**
 * Realm-generated accessors of bike.smarthalo.app.models.StravaLinkedAccount: one realmGet$/realmSet$ pair per
 * stored field.
 */
public interface bike_smarthalo_app_models_StravaLinkedAccountRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$authenticationToken();
    public void realmSet$authenticationToken(String value);
    public String realmGet$username();
    public void realmSet$username(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public boolean realmGet$isAutoUploadOn();
    public void realmSet$isAutoUploadOn(boolean value);
}
