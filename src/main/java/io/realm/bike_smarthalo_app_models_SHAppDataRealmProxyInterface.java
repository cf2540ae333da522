/*
 * Realm's transformer routes the SHAppData model's field access through these methods; both fields
 * are Strings, so the signatures accept null.
 */
package io.realm;

/**
 * Realm-generated accessors of bike.smarthalo.app.models.SHAppData: one realmGet$/realmSet$ pair per
 * stored field.
 */
public interface bike_smarthalo_app_models_SHAppDataRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
}
