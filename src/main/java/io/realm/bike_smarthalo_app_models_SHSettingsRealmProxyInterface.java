/*
 * Realm's transformer routes every field access of the SHSettings model through these methods, and
 * the generated proxy implements them against the stored row. Each getter and setter pair must
 * keep the exact type of its model field, or the proxy and the model no longer match. Adding,
 * removing or retyping a stored field means a matching change in the model, a new or changed pair
 * here, and a Realm migration for data already on the phone.
 */
package io.realm;

/**
 * Realm-generated accessors of bike.smarthalo.app.models.SHSettings: one realmGet$/realmSet$ pair per
 * stored field.
 */
public interface bike_smarthalo_app_models_SHSettingsRealmProxyInterface {
    /**
     * id is a primitive int, so it always has a value, 0 until set.
     */
    public int realmGet$id();
    public void realmSet$id(int value);
    /**
     * Every boolean here is primitive, so each flag reads false until set and can never be null.
     */
    public boolean realmGet$isNavigationCompassMode();
    public void realmSet$isNavigationCompassMode(boolean value);
    public boolean realmGet$isNavigationSoundOn();
    public void realmSet$isNavigationSoundOn(boolean value);
    public boolean realmGet$isLightNightMode();
    public void realmSet$isLightNightMode(boolean value);
    public boolean realmGet$isLightBlinking();
    public void realmSet$isLightBlinking(boolean value);
    public boolean realmGet$isToggledLightOn();
    public void realmSet$isToggledLightOn(boolean value);
    public boolean realmGet$isAlarmArmed();
    public void realmSet$isAlarmArmed(boolean value);
    public boolean realmGet$isAlarmAggressive();
    public void realmSet$isAlarmAggressive(boolean value);
    public boolean realmGet$isAlarmSet();
    public void realmSet$isAlarmSet(boolean value);
    public boolean realmGet$isAutoTracking();
    public void realmSet$isAutoTracking(boolean value);
    /**
     * A new flag needs a matching field in SHSettings and a new pair here; its default is false
     * like the others.
     */
    public boolean realmGet$isAssistingGlobal();
    public void realmSet$isAssistingGlobal(boolean value);
    public boolean realmGet$isAssistingCalls();
    public void realmSet$isAssistingCalls(boolean value);
    public boolean realmGet$isAssistingWithSound();
    public void realmSet$isAssistingWithSound(boolean value);
    public boolean realmGet$isAssistingSMS();
    public void realmSet$isAssistingSMS(boolean value);
    public boolean realmGet$isAssistingGmail();
    public void realmSet$isAssistingGmail(boolean value);
    public boolean realmGet$isAssistingHangouts();
    public void realmSet$isAssistingHangouts(boolean value);
    public boolean realmGet$isAssistingMessenger();
    public void realmSet$isAssistingMessenger(boolean value);
    public boolean realmGet$isAssistingWhatsapp();
    public void realmSet$isAssistingWhatsapp(boolean value);
    public boolean realmGet$isAssistingWechat();
    public void realmSet$isAssistingWechat(boolean value);
    public boolean realmGet$isAssistingSlack();
    public void realmSet$isAssistingSlack(boolean value);
    public boolean realmGet$isTouchSoundEnabled();
    public void realmSet$isTouchSoundEnabled(boolean value);
    /**
     * The volume, brightness and timer values are primitive ints with no range kept at this level,
     * and a new object holds 0 for each.
     */
    public int realmGet$navigationVolume();
    public void realmSet$navigationVolume(int value);
    public int realmGet$lightBrightness();
    public void realmSet$lightBrightness(int value);
    public int realmGet$alarmTimer();
    public void realmSet$alarmTimer(int value);
    public int realmGet$assistantVolume();
    public void realmSet$assistantVolume(int value);
    public int realmGet$touchSoundVolume();
    public void realmSet$touchSoundVolume(int value);
    /**
     * The code fields are plain String pairs, and the interface signatures let null through.
     */
    public String realmGet$alarmCode();
    public void realmSet$alarmCode(String value);
    public String realmGet$hornTouchCode();
    public void realmSet$hornTouchCode(String value);
    public String realmGet$clockTouchCode();
    public void realmSet$clockTouchCode(String value);
    public String realmGet$lightModeTouchCode();
    public void realmSet$lightModeTouchCode(String value);
    public String realmGet$navHomeTouchCode();
    public void realmSet$navHomeTouchCode(String value);
    public String realmGet$navWorkTouchCode();
    public void realmSet$navWorkTouchCode(String value);
    public String realmGet$navStopTouchCode();
    public void realmSet$navStopTouchCode(String value);
    public String realmGet$navModeTouchCode();
    public void realmSet$navModeTouchCode(String value);
}
