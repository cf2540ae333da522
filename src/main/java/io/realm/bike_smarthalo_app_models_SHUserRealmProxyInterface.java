/*
 * Realm's transformer routes each field access of the SHUser model through these methods, which
 * the generated proxy implements against the stored row. Getter and setter types must match the
 * model fields, and retyping a stored field needs a Realm migration.
 */
package io.realm;

/**
 * Realm-generated accessors of bike.smarthalo.app.models.SHUser: one realmGet$/realmSet$ pair per
 * stored field.
 */
public interface bike_smarthalo_app_models_SHUserRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    /**
     * dateOfBirth is a java.util.Date, which is a mutable object.
     */
    public java.util.Date realmGet$dateOfBirth();
    public void realmSet$dateOfBirth(java.util.Date value);
    /**
     * gender, height, weight and distanceMetric are boxed, so they can be null; heightMetric and
     * weightMetric are primitive booleans that default to false.
     */
    public Integer realmGet$gender();
    public void realmSet$gender(Integer value);
    public Double realmGet$height();
    public void realmSet$height(Double value);
    public Double realmGet$weight();
    public void realmSet$weight(Double value);
    public boolean realmGet$heightMetric();
    public void realmSet$heightMetric(boolean value);
    public boolean realmGet$weightMetric();
    public void realmSet$weightMetric(boolean value);
    public Boolean realmGet$distanceMetric();
    public void realmSet$distanceMetric(Boolean value);
    public String realmGet$deviceId();
    public void realmSet$deviceId(String value);
    public String realmGet$devicePass();
    public void realmSet$devicePass(String value);
    public boolean realmGet$isConfirmed();
    public void realmSet$isConfirmed(boolean value);
    public String realmGet$authLevel();
    public void realmSet$authLevel(String value);
    public String realmGet$language();
    public void realmSet$language(String value);
}
