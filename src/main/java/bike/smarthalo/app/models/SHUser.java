/*
 * Realm model of the one signed-in account: profile, unit choices, paired device id and password,
 * and access level. Each plain public field is backed by a realmGet$/realmSet$ pair, which the
 * Realm proxy interface requires. The derived getters read through these accessors, not the
 * fields, so they give the same result on both managed and unmanaged copies. getAuthLevel turns
 * the free-text level into the AuthLevel enum, isTester builds on it, and the height and weight
 * getters round the stored doubles for display.
 */
package bike.smarthalo.app.models;

import android.content.Context;

import bike.smarthalo.app.helpers.DateHelper;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.bike_smarthalo_app_models_SHUserRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Realm-stored account of the signed-in user, also the user object of the API. Only one is kept:
 * it is saved under the key "current".
 */
public class SHUser extends RealmObject implements bike_smarthalo_app_models_SHUserRealmProxyInterface {

    /**
     * Realm calls this no-arg constructor; the injection runs only when the instance is a
     * generated proxy, and is skipped for a plain new SHUser().
     */
    public SHUser() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Primary key, so saving a second user under the same key replaces the first instead of adding
     * a row.
     */
    @PrimaryKey
    public String key;

    public int id;
    public String firstName;
    public String lastName;
    public String email;
    public Date dateOfBirth;
    /**
     * Boxed so that an unanswered gender, height, weight or unit system can be null.
     */
    public Integer gender;
    public Double height;
    public Double weight;
    /**
     * Plain booleans, unlike distanceMetric, so an unset height or weight unit reads as false
     * rather than null.
     */
    public boolean heightMetric;
    public boolean weightMetric;
    public Boolean distanceMetric;
    /**
     * Both are null or empty until a device is paired; hasDeviceID checks only deviceId.
     */
    public String deviceId;
    public String devicePass;
    public boolean isConfirmed;
    /**
     * One of the AuthLevel names, in any case; see getAuthLevel.
     */
    public String authLevel;
    public String language;

    public String getEmail() {
        return realmGet$email();
    }

    /**
     * PUBLIC when the stored level is missing or unknown.
     */
    public AuthLevel getAuthLevel() {
        // Read through the accessor so that a managed copy returns the stored value.
        String level = realmGet$authLevel();
        for (AuthLevel authLevel : AuthLevel.values()) {
            // equalsIgnoreCase matches stored "public" or "PUBLIC" alike, and returns false for a
            // null level, so null falls through to PUBLIC.
            if (authLevel.name().equalsIgnoreCase(level)) {
                return authLevel;
            }
        }
        return AuthLevel.PUBLIC;
    }

    /**
     * Beta and alpha users are testers.
     */
    public boolean isTester() {
        // An unknown level maps to PUBLIC in getAuthLevel, so it never counts as a tester.
        return getAuthLevel() != AuthLevel.PUBLIC;
    }

    public boolean hasDeviceID() {
        // Both null and the empty string count as no device.
        return realmGet$deviceId() != null && !realmGet$deviceId().isEmpty();
    }

    public String getDateOfBirthDisplay(Context context) {
        return DateHelper.getDisplayBirthday(realmGet$dateOfBirth(), context);
    }

    /**
     * Height in whole centimetres, or null when unknown.
     */
    public Integer getHeightInt() {
        // Math.round of a Double gives a long, cast here to int; half rounds up, so 175.5 gives
        // 176 and 175.4 gives 175.
        return realmGet$height() == null ? null : (int) Math.round(realmGet$height());
    }

    /**
     * Weight in whole kilograms, or null when unknown.
     */
    public Integer getWeightInt() {
        return realmGet$weight() == null ? null : (int) Math.round(realmGet$weight());
    }

    /**
     * On a managed object the Realm-generated proxy overrides these getters to read from the
     * database, so the plain field values are only meaningful on unmanaged copies.
     */
    @Override
    public String realmGet$authLevel() {
        return authLevel;
    }

    @Override
    public Date realmGet$dateOfBirth() {
        return dateOfBirth;
    }

    @Override
    public String realmGet$deviceId() {
        return deviceId;
    }

    @Override
    public String realmGet$devicePass() {
        return devicePass;
    }

    @Override
    public Boolean realmGet$distanceMetric() {
        return distanceMetric;
    }

    @Override
    public String realmGet$email() {
        return email;
    }

    @Override
    public String realmGet$firstName() {
        return firstName;
    }

    @Override
    public Integer realmGet$gender() {
        return gender;
    }

    @Override
    public Double realmGet$height() {
        return height;
    }

    @Override
    public boolean realmGet$heightMetric() {
        return heightMetric;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isConfirmed() {
        return isConfirmed;
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$language() {
        return language;
    }

    @Override
    public String realmGet$lastName() {
        return lastName;
    }

    @Override
    public Double realmGet$weight() {
        return weight;
    }

    @Override
    public boolean realmGet$weightMetric() {
        return weightMetric;
    }

    /**
     * As with the getters, the proxy overrides these setters on managed objects, which must then
     * be called inside a write transaction.
     */
    @Override
    public void realmSet$authLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    @Override
    public void realmSet$dateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    @Override
    public void realmSet$deviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void realmSet$devicePass(String devicePass) {
        this.devicePass = devicePass;
    }

    @Override
    public void realmSet$distanceMetric(Boolean distanceMetric) {
        this.distanceMetric = distanceMetric;
    }

    @Override
    public void realmSet$email(String email) {
        this.email = email;
    }

    @Override
    public void realmSet$firstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public void realmSet$gender(Integer gender) {
        this.gender = gender;
    }

    @Override
    public void realmSet$height(Double height) {
        this.height = height;
    }

    @Override
    public void realmSet$heightMetric(boolean heightMetric) {
        this.heightMetric = heightMetric;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isConfirmed(boolean isConfirmed) {
        this.isConfirmed = isConfirmed;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$language(String language) {
        this.language = language;
    }

    @Override
    public void realmSet$lastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public void realmSet$weight(Double weight) {
        this.weight = weight;
    }

    @Override
    public void realmSet$weightMetric(boolean weightMetric) {
        this.weightMetric = weightMetric;
    }}
