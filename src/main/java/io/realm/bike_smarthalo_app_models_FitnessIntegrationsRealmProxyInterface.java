/*
 * Realm's transformer routes the FitnessIntegrations model's field access through this pair;
 * stravaId is a String, so the signature lets null through.
 */
package io.realm;

/**
 * Realm-generated accessors of bike.smarthalo.app.models.FitnessIntegrations: one realmGet$/realmSet$ pair per
 * stored field.
 */
public interface bike_smarthalo_app_models_FitnessIntegrationsRealmProxyInterface {
    public String realmGet$stravaId();
    public void realmSet$stravaId(String value);
}
