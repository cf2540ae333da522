/*
 * Persists one user's preferences as a Realm object: each field is a column, and the realmGet$ and
 * realmSet$ pairs implement the proxy interface so Realm can route reads and writes through them.
 * A plain new instance is unmanaged and simply holds its field values; an instance obtained from
 * Realm is a proxy subclass whose object context is set up in the constructor. Changes to a
 * managed instance must happen inside a Realm write transaction.
 */
package bike.smarthalo.app.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.bike_smarthalo_app_models_SHSettingsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Realm-stored device and app settings of one user, keyed by the user id. Touch codes are tap
 * patterns of S (short) and L (long); defaults are set by UserSettingsManager.initSettings.
 */
public class SHSettings extends RealmObject implements bike_smarthalo_app_models_SHSettingsRealmProxyInterface {

    public SHSettings() {
        // Only a Realm-created proxy passes this check; a settings object made with new skips it
        // and stays unmanaged until copied into a Realm.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Realm keeps primary keys unique: copying in a second object with an existing id fails unless
     * it goes through copyToRealmOrUpdate, which replaces the stored row. An unset id is 0, so two
     * fresh objects both claim key 0.
     */
    @PrimaryKey
    public int id;

    /**
     * Navigation preferences; on a fresh unmanaged object the booleans start false and the volume
     * 0 until defaults are applied.
     */
    public boolean isNavigationCompassMode;
    public boolean isNavigationSoundOn;
    public int navigationVolume;

    /**
     * Light preferences; lightBrightness is stored as an int with no range enforced here.
     */
    public boolean isLightNightMode;
    public boolean isLightBlinking;
    public boolean isToggledLightOn;
    public int lightBrightness;

    /**
     * Alarm preferences; alarmTimer is an int and alarmCode a String, which is null until set.
     */
    public boolean isAlarmArmed;
    public boolean isAlarmAggressive;
    public boolean isAlarmSet;
    public int alarmTimer;
    public String alarmCode;

    public boolean isAutoTracking;

    /**
     * Assistant preferences: one global switch, a volume, and one flag per notification source;
     * nothing in this class ties the per-source flags to the global switch.
     */
    public boolean isAssistingGlobal;
    public boolean isAssistingCalls;
    public boolean isAssistingWithSound;
    public int assistantVolume;
    public boolean isAssistingSMS;
    public boolean isAssistingGmail;
    public boolean isAssistingHangouts;
    public boolean isAssistingMessenger;
    public boolean isAssistingWhatsapp;
    public boolean isAssistingWechat;
    public boolean isAssistingSlack;

    /**
     * Touch settings: each code String is null on a new instance, so readers see null until
     * defaults are written.
     */
    public boolean isTouchSoundEnabled;
    public int touchSoundVolume;
    public String hornTouchCode;
    public String clockTouchCode;
    public String lightModeTouchCode;
    public String navHomeTouchCode;
    public String navWorkTouchCode;
    public String navStopTouchCode;
    public String navModeTouchCode;

    /**
     * The accessors below work on this object's own fields; Realm's proxy subclass overrides them
     * for managed objects, so on those the fields of this class are not what the database holds.
     */
    @Override
    public String realmGet$alarmCode() {
        return alarmCode;
    }

    @Override
    public int realmGet$alarmTimer() {
        return alarmTimer;
    }

    @Override
    public int realmGet$assistantVolume() {
        return assistantVolume;
    }

    @Override
    public String realmGet$clockTouchCode() {
        return clockTouchCode;
    }

    @Override
    public String realmGet$hornTouchCode() {
        return hornTouchCode;
    }

    /**
     * Reads the primary key; on an unmanaged object this is whatever was assigned, 0 by default.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isAlarmAggressive() {
        return isAlarmAggressive;
    }

    @Override
    public boolean realmGet$isAlarmArmed() {
        return isAlarmArmed;
    }

    @Override
    public boolean realmGet$isAlarmSet() {
        return isAlarmSet;
    }

    @Override
    public boolean realmGet$isAssistingCalls() {
        return isAssistingCalls;
    }

    @Override
    public boolean realmGet$isAssistingGlobal() {
        // Global assistant switch; the per-source getters below return their own flags regardless
        // of its value.
        return isAssistingGlobal;
    }

    @Override
    public boolean realmGet$isAssistingGmail() {
        return isAssistingGmail;
    }

    @Override
    public boolean realmGet$isAssistingHangouts() {
        return isAssistingHangouts;
    }

    @Override
    public boolean realmGet$isAssistingMessenger() {
        return isAssistingMessenger;
    }

    @Override
    public boolean realmGet$isAssistingSMS() {
        return isAssistingSMS;
    }

    @Override
    public boolean realmGet$isAssistingSlack() {
        return isAssistingSlack;
    }

    @Override
    public boolean realmGet$isAssistingWechat() {
        return isAssistingWechat;
    }

    @Override
    public boolean realmGet$isAssistingWhatsapp() {
        return isAssistingWhatsapp;
    }

    /**
     * Whether assistant output uses sound; assistantVolume is a separate int column.
     */
    @Override
    public boolean realmGet$isAssistingWithSound() {
        return isAssistingWithSound;
    }

    @Override
    public boolean realmGet$isAutoTracking() {
        return isAutoTracking;
    }

    @Override
    public boolean realmGet$isLightBlinking() {
        return isLightBlinking;
    }

    /**
     * Night mode and blinking are independent columns, so both can be true at once.
     */
    @Override
    public boolean realmGet$isLightNightMode() {
        return isLightNightMode;
    }

    @Override
    public boolean realmGet$isNavigationCompassMode() {
        return isNavigationCompassMode;
    }

    @Override
    public boolean realmGet$isNavigationSoundOn() {
        return isNavigationSoundOn;
    }

    @Override
    public boolean realmGet$isToggledLightOn() {
        return isToggledLightOn;
    }

    @Override
    public boolean realmGet$isTouchSoundEnabled() {
        return isTouchSoundEnabled;
    }

    /**
     * Returns the stored int brightness as is, without clamping.
     */
    @Override
    public int realmGet$lightBrightness() {
        return lightBrightness;
    }

    @Override
    public String realmGet$lightModeTouchCode() {
        return lightModeTouchCode;
    }

    @Override
    public String realmGet$navHomeTouchCode() {
        return navHomeTouchCode;
    }

    @Override
    public String realmGet$navModeTouchCode() {
        return navModeTouchCode;
    }

    @Override
    public String realmGet$navStopTouchCode() {
        return navStopTouchCode;
    }

    @Override
    public String realmGet$navWorkTouchCode() {
        return navWorkTouchCode;
    }

    @Override
    public int realmGet$navigationVolume() {
        return navigationVolume;
    }

    @Override
    public int realmGet$touchSoundVolume() {
        return touchSoundVolume;
    }

    /**
     * Setters assign the field directly and check nothing: any String, including null, and any
     * int, including negative values, is accepted.
     */
    @Override
    public void realmSet$alarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    @Override
    public void realmSet$alarmTimer(int alarmTimer) {
        this.alarmTimer = alarmTimer;
    }

    @Override
    public void realmSet$assistantVolume(int assistantVolume) {
        this.assistantVolume = assistantVolume;
    }

    @Override
    public void realmSet$clockTouchCode(String clockTouchCode) {
        this.clockTouchCode = clockTouchCode;
    }

    @Override
    public void realmSet$hornTouchCode(String hornTouchCode) {
        this.hornTouchCode = hornTouchCode;
    }

    /**
     * On a managed object Realm does not allow changing the primary key and throws; set the id
     * before the object is copied into a Realm.
     */
    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$isAlarmAggressive(boolean isAlarmAggressive) {
        this.isAlarmAggressive = isAlarmAggressive;
    }

    @Override
    public void realmSet$isAlarmArmed(boolean isAlarmArmed) {
        this.isAlarmArmed = isAlarmArmed;
    }

    @Override
    public void realmSet$isAlarmSet(boolean isAlarmSet) {
        this.isAlarmSet = isAlarmSet;
    }

    @Override
    public void realmSet$isAssistingCalls(boolean isAssistingCalls) {
        this.isAssistingCalls = isAssistingCalls;
    }

    @Override
    public void realmSet$isAssistingGlobal(boolean isAssistingGlobal) {
        // Sets only the global switch; per-source flags keep their values.
        this.isAssistingGlobal = isAssistingGlobal;
    }

    @Override
    public void realmSet$isAssistingGmail(boolean isAssistingGmail) {
        this.isAssistingGmail = isAssistingGmail;
    }

    @Override
    public void realmSet$isAssistingHangouts(boolean isAssistingHangouts) {
        this.isAssistingHangouts = isAssistingHangouts;
    }

    @Override
    public void realmSet$isAssistingMessenger(boolean isAssistingMessenger) {
        this.isAssistingMessenger = isAssistingMessenger;
    }

    @Override
    public void realmSet$isAssistingSMS(boolean isAssistingSMS) {
        this.isAssistingSMS = isAssistingSMS;
    }

    @Override
    public void realmSet$isAssistingSlack(boolean isAssistingSlack) {
        this.isAssistingSlack = isAssistingSlack;
    }

    @Override
    public void realmSet$isAssistingWechat(boolean isAssistingWechat) {
        this.isAssistingWechat = isAssistingWechat;
    }

    @Override
    public void realmSet$isAssistingWhatsapp(boolean isAssistingWhatsapp) {
        this.isAssistingWhatsapp = isAssistingWhatsapp;
    }

    @Override
    public void realmSet$isAssistingWithSound(boolean isAssistingWithSound) {
        this.isAssistingWithSound = isAssistingWithSound;
    }

    /**
     * Sets the auto tracking flag; on a managed object this, like every setter, must run inside a
     * write transaction.
     */
    @Override
    public void realmSet$isAutoTracking(boolean isAutoTracking) {
        this.isAutoTracking = isAutoTracking;
    }

    @Override
    public void realmSet$isLightBlinking(boolean isLightBlinking) {
        this.isLightBlinking = isLightBlinking;
    }

    @Override
    public void realmSet$isLightNightMode(boolean isLightNightMode) {
        this.isLightNightMode = isLightNightMode;
    }

    @Override
    public void realmSet$isNavigationCompassMode(boolean isNavigationCompassMode) {
        this.isNavigationCompassMode = isNavigationCompassMode;
    }

    @Override
    public void realmSet$isNavigationSoundOn(boolean isNavigationSoundOn) {
        this.isNavigationSoundOn = isNavigationSoundOn;
    }

    @Override
    public void realmSet$isToggledLightOn(boolean isToggledLightOn) {
        this.isToggledLightOn = isToggledLightOn;
    }

    @Override
    public void realmSet$isTouchSoundEnabled(boolean isTouchSoundEnabled) {
        this.isTouchSoundEnabled = isTouchSoundEnabled;
    }

    /**
     * Brightness is stored unchanged; for example 150 stays 150, because no range is checked here.
     */
    @Override
    public void realmSet$lightBrightness(int lightBrightness) {
        this.lightBrightness = lightBrightness;
    }

    @Override
    public void realmSet$lightModeTouchCode(String lightModeTouchCode) {
        this.lightModeTouchCode = lightModeTouchCode;
    }

    @Override
    public void realmSet$navHomeTouchCode(String navHomeTouchCode) {
        this.navHomeTouchCode = navHomeTouchCode;
    }

    @Override
    public void realmSet$navModeTouchCode(String navModeTouchCode) {
        this.navModeTouchCode = navModeTouchCode;
    }

    @Override
    public void realmSet$navStopTouchCode(String navStopTouchCode) {
        this.navStopTouchCode = navStopTouchCode;
    }

    @Override
    public void realmSet$navWorkTouchCode(String navWorkTouchCode) {
        this.navWorkTouchCode = navWorkTouchCode;
    }

    @Override
    public void realmSet$navigationVolume(int navigationVolume) {
        this.navigationVolume = navigationVolume;
    }

    /**
     * Accessor pairs run in alphabetical order, one getter and one setter for each of the fields
     * declared above.
     */
    @Override
    public void realmSet$touchSoundVolume(int touchSoundVolume) {
        this.touchSoundVolume = touchSoundVolume;
    }}
