/*
 * Keeps the current user's device settings in the default Realm and compares them with a map of
 * settings from the cloud. initSettings creates the SHSettings record for the user whose key is
 * "current" from cloud key/value strings, with a default for each missing key. getUserSettings
 * hands out a detached copy of that record. The update methods change one field at a time inside a
 * transaction, and getConfigsToUpdate turns the local record back into cloud strings for the keys
 * that differ. Two key sets are kept apart: camel-case field names select a field in
 * updateUserSettings, and upper-case cloud keys index the string maps.
 */
package bike.smarthalo.app.managers.storageManagers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;

import io.realm.Realm;

import java.util.HashMap;

/**
 * Has only static members and no instance state, so all persisted state lives in Realm and every
 * call reads it fresh.
 */
public class UserSettingsManager {

    /**
     * Field-name constants matched case-insensitively by updateUserSettings(String, int) to pick
     * which SHSettings field to write. They are distinct from the upper-case cloud keys further
     * down.
     */
    public static final String TRACKING_AUTO = "isAutoTracking";
    public static final String ASSISTANT_GLOBAL = "isAssistingGlobal";
    public static final String ASSISTANT_SOUNDS = "isAssistingWithSound";
    public static final String ASSISTANT_GMAIL = "isAssistingGmail";
    public static final String ASSISTANT_HANGOUTS = "isAssistingHangouts";
    public static final String ASSISTANT_MESSENGER = "isAssistingMessenger";
    public static final String ASSISTANT_SLACK = "isAssistingSlack";
    public static final String ASSISTANT_SMS = "isAssistingSMS";
    public static final String ASSISTANT_WECHAT = "isAssistingWechat";
    public static final String ASSISTANT_WHATSAPP = "isAssistingWhatsapp";
    public static final String ASSISTANT_CALLS = "isAssistingCalls";
    public static final String ASSISTANT_VOLUME = "assistantVolume";
    public static final String ALARM_ARMED = "isAlarmArmed";
    public static final String ALARM_SET = "isAlarmSet";
    public static final String ALARM_AGGRESSIVE = "isAlarmAggressive";
    public static final String ALARM_CODE = "alarmCode";
    public static final String ALARM_TIMER = "alarmTimer";
    public static final String LIGHT_ON = "isToggledLightOn";
    public static final String LIGHT_AUTOMATIC = "isLightNightMode";
    public static final String LIGHT_BLINKING = "isLightBlinking";
    public static final String LIGHT_BRIGHTNESS = "lightBrightness";
    public static final String NAVIGATION_MODE = "isNavigationCompassMode"; // Compass mode on/off
    public static final String NAVIGATION_SOUNDS = "isNavigationSoundOn";
    public static final String NAVIGATION_VOLUME = "navigationVolume";
    public static final String TOUCH_SOUND_ENABLED = "isTouchSoundEnabled";
    public static final String TOUCH_SOUND_VOLUME = "touchSoundVolume";

    /**
     * Field names for the touch-code fields, matched by updateUserSettings(String, String) rather
     * than the int overload.
     */
    public static final String TOUCH_HORN_CODE = "hornTouchCode";
    public static final String TOUCH_CLOCK_CODE = "clockTouchCode";
    public static final String TOUCH_LIGHT_MODE_CODE = "lightModeTouchCode";
    public static final String TOUCH_NAV_HOME_CODE = "navHomeTouchCode";
    public static final String TOUCH_NAV_WORK_CODE = "navWorkTouchCode";
    public static final String TOUCH_NAV_STOP_CODE = "navStopTouchCode";
    public static final String TOUCH_NAV_MODE_CODE = "navModeTouchCode";

    /**
     * Touch codes are strings built from "S" and "L" characters, one per touch in the sequence, so
     * "LL" is two long touches.
     */
    public static final String ONE_SHORT = "S";
    public static final String TWO_SHORT = "SS";
    public static final String THREE_SHORT = "SSS";
    public static final String ONE_LONG = "L";
    public static final String TWO_LONG = "LL";
    public static final String THREE_LONG = "LLL";
    public static final String FOUR_LONG = "LLLL";
    public static final String FOUR_SHORT = "SSSS";

    /**
     * Codes given to a new record when the cloud map lacks the matching key. As shipped, no two of
     * these defaults share a pattern.
     */
    public static final String DEFAULT_LIGHT_MODE_TOUCH_CODE = TWO_LONG;
    public static final String DEFAULT_LIGHT_TOUCH_CODE = TWO_SHORT;
    public static final String DEFAULT_CLOCK_TOUCH_CODE = ONE_SHORT;
    public static final String DEFAULT_HORN_TOUCH_CODE = ONE_LONG;
    public static final String DEFAULT_TOUCH_NAV_HOME_CODE = THREE_SHORT;
    public static final String DEFAULT_TOUCH_NAV_WORK_CODE = FOUR_SHORT;
    public static final String DEFAULT_TOUCH_NAV_STOP_CODE = FOUR_LONG;
    public static final String DEFAULT_TOUCH_NAV_MODE_CODE = THREE_LONG;

    /**
     * Cloud values for NAV_MODE_KEY. Locally the mode is a boolean: compass mode true maps to
     * "COMPASS" and false maps to "TURN".
     */
    public static final String NAV_MODE_COMPASS = "COMPASS";
    public static final String NAV_MODE_TURN = "TURN";

    /**
     * Keys of the cloud string map. initSettings reads values under these keys, and
     * getConfigsToUpdate writes the changed values back under the same keys, so each one must stay
     * paired with the same SHSettings field in both methods.
     */
    public static final String IS_ASSISTING_GLOBAL_KEY = "ASSIST_GLOBAL";
    public static final String IS_ASSISTING_SMS_KEY = "ASSIST_SMS";
    public static final String IS_ASSISTING_GMAIL_KEY = "ASSIST_GMAIL";
    public static final String IS_ASSISTING_HANGOUTS_KEY = "ASSIST_HANGOUTS";
    public static final String IS_ASSISTING_MESSENGER_KEY = "ASSIST_MESSENGER";
    public static final String IS_ASSISTING_WHATSAPP_KEY = "ASSIST_WHATSAPP";
    public static final String IS_ASSISTING_WECHAT_KEY = "ASSIST_WECHAT";
    public static final String IS_ASSISTING_SLACK_KEY = "ASSIST_SLACK";
    public static final String IS_ASSISTING_CALLS_KEY = "ASSIST_CALLS";
    public static final String IS_ASSISTANT_SOUND_ON_KEY = "ASSIST_SOUNDS";
    public static final String ASSIST_VOLUME_KEY = "ASSIST_VOLUME";
    public static final String IS_LIGHT_BLINKING_KEY = "LIGHT_BLINK";
    public static final String IS_LIGHT_AUTO_KEY = "LIGHT_AUTO";
    public static final String LIGHT_BRIGHTNESS_KEY = "LIGHT_BRIGHTNESS";
    public static final String IS_FITNESS_AUTO = "FITNESS_AUTO";
    public static final String IS_ALARM_ON_KEY = "ALARM_AUTO";
    public static final String IS_ALARM_AGGRESSIVE_KEY = "ALARM_AGGRESSIVE";
    public static final String IS_NAV_SOUND_ON = "NAV_SOUNDS";
    public static final String NAV_VOLUME_KEY = "NAV_VOLUME";
    public static final String TOUCH_SOUND_ENABLE_CODE_KEY = "TOUCH_SOUNDS_ON";
    public static final String TOUCH_SOUND_VOLUME_CODE_KEY = "TOUCH_SOUNDS_VOLUME";
    public static final String TOUCH_HORN_CODE_KEY = "TOUCH_HORN";
    public static final String TOUCH_NAV_HOME_CODE_KEY = "TOUCH_NAV_HOME";
    public static final String TOUCH_NAV_WORK_CODE_KEY = "TOUCH_NAV_WORK";
    public static final String TOUCH_NAV_STOP_CODE_KEY = "TOUCH_NAV_STOP";
    public static final String TOUCH_NAV_MODE_CODE_KEY = "TOUCH_NAV_MODE";
    public static final String ALARM_TAPCODE_KEY = "ALARM_TAPCODE";
    public static final String TOUCH_CLOCK_CODE_KEY = "TOUCH_CLOCK";
    public static final String TOUCH_LIGHT_MODE_CODE_KEY = "TOUCH_LIGHT_MODE";
    public static final String NAV_MODE_KEY = "NAV_MODE";

    /**
     * Touch-sound defaults, used only when initSettings builds a new record without the matching
     * cloud keys.
     */
    public static final boolean DEFAULT_IS_TOUCH_SOUND_ENABLED_VALUE = true;
    public static final int DEFAULT_TOUCH_SOUNDS_VOLUME = 40;


    /**
     * Same as passing an empty map: a newly created record gets every default value.
     */
    public static void initSettings(){
        initSettings(null);
    }

    /**
     * Makes sure a settings record exists for the current user. It builds one from the cloud map
     * only when none is stored yet; an existing record is left as it is.
     */
    public static void initSettings(HashMap<String,String> settings){
        Realm realm = Realm.getDefaultInstance();
        SHUser user = realm.where(SHUser.class).equalTo("key", "current")
                .findFirst();
        // With no current user the record is looked up, and if needed created, under id -1.
        int userID = -1;
        if (user != null){
            userID = user.realmGet$id();
        }
        SHSettings shSettings =  realm.where(SHSettings.class).equalTo("id",userID).findFirst();
        // A null map is treated as empty, so each containsKey check below fails and every field
        // takes its default.
        if (settings == null){
            settings = new HashMap<>();
        }
        // The map is read only on this branch. When a record already exists, its stored values win
        // and the map's contents are ignored.
        if (shSettings == null){
            shSettings = new SHSettings();
            shSettings.realmSet$id(userID);
            // Compass mode is on only for the exact, case-sensitive string "COMPASS". "compass",
            // "TURN" or a missing key all give false.
            shSettings.realmSet$isNavigationCompassMode(settings.containsKey(NAV_MODE_KEY) && settings.get(NAV_MODE_KEY).equals(NAV_MODE_COMPASS));
            // Boolean.valueOf yields true only for "true" in any letter case. "yes" or "1" give
            // false, and a missing key gives the default written after the colon.
            shSettings.realmSet$isNavigationSoundOn(settings.containsKey(IS_NAV_SOUND_ON) ? Boolean.valueOf(settings.get(IS_NAV_SOUND_ON)):true);
            // Integer.valueOf throws NumberFormatException for text such as "fifty". This happens
            // before the try block, so the exception reaches the caller and nothing is written.
            shSettings.realmSet$navigationVolume(settings.containsKey(NAV_VOLUME_KEY) ? Integer.valueOf(settings.get(NAV_VOLUME_KEY)):50);
            shSettings.realmSet$isLightNightMode(settings.containsKey(IS_LIGHT_AUTO_KEY) ? Boolean.valueOf(settings.get(IS_LIGHT_AUTO_KEY)):true);
            shSettings.realmSet$isLightBlinking(settings.containsKey(IS_LIGHT_BLINKING_KEY) ? Boolean.valueOf(settings.get(IS_LIGHT_BLINKING_KEY)):false);
            // The light-on toggle always starts false, whatever the map holds.
            shSettings.realmSet$isToggledLightOn(false);
            shSettings.realmSet$lightBrightness(settings.containsKey(LIGHT_BRIGHTNESS_KEY) ? Integer.valueOf(settings.get(LIGHT_BRIGHTNESS_KEY)):50);
            shSettings.realmSet$isAlarmArmed(settings.containsKey(IS_ALARM_ON_KEY) ? Boolean.valueOf(settings.get(IS_ALARM_ON_KEY)):false);
            shSettings.realmSet$isAlarmAggressive(settings.containsKey(IS_ALARM_AGGRESSIVE_KEY) ? Boolean.valueOf(settings.get(IS_ALARM_AGGRESSIVE_KEY)):true);
            // Alarm timer always starts at 5; the cloud map has no key for it.
            shSettings.realmSet$alarmTimer(5);
            // A missing alarm code becomes the empty string, not null, which lets
            // getConfigsToUpdate call equals on it.
            shSettings.realmSet$alarmCode(settings.containsKey(ALARM_TAPCODE_KEY) ? settings.get(ALARM_TAPCODE_KEY):"");
            shSettings.realmSet$isAutoTracking(settings.containsKey(IS_FITNESS_AUTO) ? Boolean.valueOf(settings.get(IS_FITNESS_AUTO)):true);
            shSettings.realmSet$isAssistingGlobal(settings.containsKey(IS_ASSISTING_GLOBAL_KEY) ? Boolean.valueOf(settings.get(IS_ASSISTING_GLOBAL_KEY)):true);
            shSettings.realmSet$isAssistingCalls(settings.containsKey(IS_ASSISTING_CALLS_KEY) ? Boolean.valueOf(settings.get(IS_ASSISTING_CALLS_KEY)):false);
            shSettings.realmSet$isAssistingWithSound(settings.containsKey(IS_ASSISTANT_SOUND_ON_KEY) ? Boolean.valueOf(settings.get(IS_ASSISTANT_SOUND_ON_KEY)):true);
            shSettings.realmSet$assistantVolume(settings.containsKey(ASSIST_VOLUME_KEY) ? Integer.valueOf(settings.get(ASSIST_VOLUME_KEY)):50);
            shSettings.realmSet$isAssistingSMS(settings.containsKey(IS_ASSISTING_SMS_KEY) ? Boolean.valueOf(settings.get(IS_ASSISTING_SMS_KEY)):false);
            shSettings.realmSet$isAssistingGmail(settings.containsKey(IS_ASSISTING_GMAIL_KEY) ? Boolean.valueOf(settings.get(IS_ASSISTING_GMAIL_KEY)):false);
            shSettings.realmSet$isAssistingHangouts(settings.containsKey(IS_ASSISTING_HANGOUTS_KEY) ? Boolean.valueOf(settings.get(IS_ASSISTING_HANGOUTS_KEY)):false);
            shSettings.realmSet$isAssistingMessenger(settings.containsKey(IS_ASSISTING_MESSENGER_KEY) ? Boolean.valueOf(settings.get(IS_ASSISTING_MESSENGER_KEY)):false);
            shSettings.realmSet$isAssistingWhatsapp(settings.containsKey(IS_ASSISTING_WHATSAPP_KEY) ? Boolean.valueOf(settings.get(IS_ASSISTING_WHATSAPP_KEY)):false);
            shSettings.realmSet$isAssistingWechat(settings.containsKey(IS_ASSISTING_WECHAT_KEY) ? Boolean.valueOf(settings.get(IS_ASSISTING_WECHAT_KEY)):false);
            shSettings.realmSet$isAssistingSlack(settings.containsKey(IS_ASSISTING_SLACK_KEY) ? Boolean.valueOf(settings.get(IS_ASSISTING_SLACK_KEY)):false);
            shSettings.realmSet$isTouchSoundEnabled(settings.containsKey(TOUCH_SOUND_ENABLE_CODE_KEY) ? Boolean.valueOf(settings.get(TOUCH_SOUND_ENABLE_CODE_KEY)):DEFAULT_IS_TOUCH_SOUND_ENABLED_VALUE);
            shSettings.realmSet$touchSoundVolume(settings.containsKey(TOUCH_SOUND_VOLUME_CODE_KEY) ? Integer.valueOf(settings.get(TOUCH_SOUND_VOLUME_CODE_KEY)):DEFAULT_TOUCH_SOUNDS_VOLUME);
            // Touch codes are copied verbatim from the map, without checking that they contain
            // only S and L.
            shSettings.realmSet$clockTouchCode(settings.containsKey(TOUCH_CLOCK_CODE_KEY) ? settings.get(TOUCH_CLOCK_CODE_KEY):DEFAULT_CLOCK_TOUCH_CODE);
            shSettings.realmSet$hornTouchCode(settings.containsKey(TOUCH_HORN_CODE_KEY) ? settings.get(TOUCH_HORN_CODE_KEY):DEFAULT_HORN_TOUCH_CODE);
            shSettings.realmSet$lightModeTouchCode(settings.containsKey(TOUCH_LIGHT_MODE_CODE_KEY) ? settings.get(TOUCH_LIGHT_MODE_CODE_KEY):DEFAULT_LIGHT_MODE_TOUCH_CODE);
            shSettings.realmSet$navHomeTouchCode(settings.containsKey(TOUCH_NAV_HOME_CODE_KEY) ? settings.get(TOUCH_NAV_HOME_CODE_KEY):DEFAULT_TOUCH_NAV_HOME_CODE);
            shSettings.realmSet$navWorkTouchCode(settings.containsKey(TOUCH_NAV_WORK_CODE_KEY) ? settings.get(TOUCH_NAV_WORK_CODE_KEY):DEFAULT_TOUCH_NAV_WORK_CODE);
            shSettings.realmSet$navStopTouchCode(settings.containsKey(TOUCH_NAV_STOP_CODE_KEY) ? settings.get(TOUCH_NAV_STOP_CODE_KEY):DEFAULT_TOUCH_NAV_STOP_CODE);
            shSettings.realmSet$navModeTouchCode(settings.containsKey(TOUCH_NAV_MODE_CODE_KEY) ? settings.get(TOUCH_NAV_MODE_CODE_KEY):DEFAULT_TOUCH_NAV_MODE_CODE);
        }
        // Runs for both new and existing records. copyToRealmOrUpdate matches by id, so an
        // existing record is simply written back.
        try {
            realm.beginTransaction();
            if (shSettings != null) realm.copyToRealmOrUpdate(shSettings);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            // On failure the open transaction is rolled back before closing, because a Realm
            // should not be closed with a transaction still in progress.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            if (!realm.isClosed()) {
                realm.close();
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns the current user's settings as an unmanaged copy, or null when there is no current
     * user or no record for that user's id. When logoutIfNotFound is true and a context is given,
     * the null case also calls AppStorageManager.logout first.
     */
    @Nullable
    public static SHSettings getUserSettings(@Nullable Context context, boolean logoutIfNotFound) {
        final Realm realm = Realm.getDefaultInstance();
        SHUser user = realm.where(SHUser.class)
                .equalTo("key", "current")
                .findFirst();
        SHSettings shSettings = null;
        // Without a current user, shSettings stays null and takes the not-found path below.
        if(user != null)
            shSettings = realm.where(SHSettings.class).equalTo("id",user.realmGet$id()).findFirst();
        if (shSettings == null) {
            // Both conditions are needed: a null context skips the logout even when
            // logoutIfNotFound is true.
            if (logoutIfNotFound && context != null) {
                AppStorageManager.logout(context, null);
            }
            return null;
        }
        // copyFromRealm detaches the object so callers can still read it after the Realm is closed
        // on the next line. A managed object becomes unusable once its Realm is closed.
        SHSettings settingsCopy = realm.copyFromRealm(shSettings);
        realm.close();
        return settingsCopy;
    }

    /**
     * Builds the map of cloud keys whose local value differs from cloudSettings, holding the local
     * value as a string. Keys that agree are left out, so an empty map means nothing to send.
     * The light-on, alarm-set and alarm-timer fields are not compared and so never appear.
     * shSettings must be non-null.
     */
    public static HashMap<String, String> getConfigsToUpdate(@NonNull HashMap<String, String> cloudSettings, SHSettings shSettings) {
        // Each block below checks one field and adds an entry only when the local value should
        // replace the cloud value.
        HashMap<String, String> settingsToUpdate = new HashMap<>();
        // The alarm code uses a plain, case-sensitive equals rather than
        // shouldUpdateStringCloudConfig. A missing cloud entry compares as unequal, so the local
        // code, even "", is sent. The local code is dereferenced directly, so it must not be null.
        if (!shSettings.realmGet$alarmCode().equals(cloudSettings.get(ALARM_TAPCODE_KEY))) {
            settingsToUpdate.put(ALARM_TAPCODE_KEY, shSettings.realmGet$alarmCode());
        }

        // Boolean pattern: for example, cloud "TRUE" against local true is equal and is skipped,
        // while cloud "false" or a missing key against local true adds "true".
        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ALARM_ON_KEY), shSettings.realmGet$isAlarmArmed())) {
            settingsToUpdate.put(IS_ALARM_ON_KEY, String.valueOf(shSettings.realmGet$isAlarmArmed()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ALARM_AGGRESSIVE_KEY), shSettings.realmGet$isAlarmAggressive())) {
            settingsToUpdate.put(IS_ALARM_AGGRESSIVE_KEY, String.valueOf(shSettings.realmGet$isAlarmAggressive()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ASSISTING_SMS_KEY), shSettings.realmGet$isAssistingSMS())) {
            settingsToUpdate.put(IS_ASSISTING_SMS_KEY, String.valueOf(shSettings.realmGet$isAssistingSMS()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ASSISTING_WHATSAPP_KEY), shSettings.realmGet$isAssistingWhatsapp())) {
            settingsToUpdate.put(IS_ASSISTING_WHATSAPP_KEY, String.valueOf(shSettings.realmGet$isAssistingWhatsapp()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ASSISTING_GMAIL_KEY), shSettings.realmGet$isAssistingGmail())) {
            settingsToUpdate.put(IS_ASSISTING_GMAIL_KEY, String.valueOf(shSettings.realmGet$isAssistingGmail()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ASSISTING_MESSENGER_KEY), shSettings.realmGet$isAssistingMessenger())) {
            settingsToUpdate.put(IS_ASSISTING_MESSENGER_KEY, String.valueOf(shSettings.realmGet$isAssistingMessenger()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ASSISTING_HANGOUTS_KEY), shSettings.realmGet$isAssistingHangouts())) {
            settingsToUpdate.put(IS_ASSISTING_HANGOUTS_KEY, String.valueOf(shSettings.realmGet$isAssistingHangouts()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ASSISTING_WECHAT_KEY), shSettings.realmGet$isAssistingWechat())) {
            settingsToUpdate.put(IS_ASSISTING_WECHAT_KEY, String.valueOf(shSettings.realmGet$isAssistingWechat()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ASSISTING_SLACK_KEY), shSettings.realmGet$isAssistingSlack())) {
            settingsToUpdate.put(IS_ASSISTING_SLACK_KEY, String.valueOf(shSettings.realmGet$isAssistingSlack()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ASSISTING_CALLS_KEY), shSettings.realmGet$isAssistingCalls())) {
            settingsToUpdate.put(IS_ASSISTING_CALLS_KEY, String.valueOf(shSettings.realmGet$isAssistingCalls()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ASSISTING_GLOBAL_KEY), shSettings.realmGet$isAssistingGlobal())) {
            settingsToUpdate.put(IS_ASSISTING_GLOBAL_KEY, String.valueOf(shSettings.realmGet$isAssistingGlobal()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_ASSISTANT_SOUND_ON_KEY), shSettings.realmGet$isAssistingWithSound())) {
            settingsToUpdate.put(IS_ASSISTANT_SOUND_ON_KEY, String.valueOf(shSettings.realmGet$isAssistingWithSound()));
        }

        // Integer pattern: for example, cloud "50" against local 50 is skipped, while cloud "40"
        // adds "50". A non-numeric cloud string throws NumberFormatException out of this method.
        if (shouldUpdateIntegerCloudConfig(cloudSettings.get(ASSIST_VOLUME_KEY), shSettings.realmGet$assistantVolume())) {
            settingsToUpdate.put(ASSIST_VOLUME_KEY, String.valueOf(shSettings.realmGet$assistantVolume()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_LIGHT_AUTO_KEY), shSettings.realmGet$isLightNightMode())) {
            settingsToUpdate.put(IS_LIGHT_AUTO_KEY, String.valueOf(shSettings.realmGet$isLightNightMode()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_LIGHT_BLINKING_KEY), shSettings.realmGet$isLightBlinking())) {
            settingsToUpdate.put(IS_LIGHT_BLINKING_KEY, String.valueOf(shSettings.realmGet$isLightBlinking()));
        }

        if (shouldUpdateIntegerCloudConfig(cloudSettings.get(LIGHT_BRIGHTNESS_KEY), shSettings.realmGet$lightBrightness())) {
            settingsToUpdate.put(LIGHT_BRIGHTNESS_KEY, String.valueOf(shSettings.realmGet$lightBrightness()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_FITNESS_AUTO), shSettings.realmGet$isAutoTracking())) {
            settingsToUpdate.put(IS_FITNESS_AUTO, String.valueOf(shSettings.realmGet$isAutoTracking()));
        }

        if (shouldUpdateIntegerCloudConfig(cloudSettings.get(NAV_VOLUME_KEY), shSettings.realmGet$navigationVolume())) {
            settingsToUpdate.put(NAV_VOLUME_KEY, String.valueOf(shSettings.realmGet$navigationVolume()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(IS_NAV_SOUND_ON), shSettings.realmGet$isNavigationSoundOn())) {
            settingsToUpdate.put(IS_NAV_SOUND_ON, String.valueOf(shSettings.realmGet$isNavigationSoundOn()));
        }

        if (shouldUpdateBooleanCloudConfig(cloudSettings.get(TOUCH_SOUND_ENABLE_CODE_KEY), shSettings.realmGet$isTouchSoundEnabled())) {
            settingsToUpdate.put(TOUCH_SOUND_ENABLE_CODE_KEY, String.valueOf(shSettings.realmGet$isTouchSoundEnabled()));
        }

        if (shouldUpdateIntegerCloudConfig(cloudSettings.get(TOUCH_SOUND_VOLUME_CODE_KEY), shSettings.realmGet$touchSoundVolume())) {
            settingsToUpdate.put(TOUCH_SOUND_VOLUME_CODE_KEY, String.valueOf(shSettings.realmGet$touchSoundVolume()));
        }

        // Touch codes are compared ignoring case, so cloud "ss" against local "SS" is not sent. A
        // null local code is never sent.
        if (shouldUpdateStringCloudConfig(cloudSettings.get(TOUCH_HORN_CODE_KEY), shSettings.realmGet$hornTouchCode())) {
            settingsToUpdate.put(TOUCH_HORN_CODE_KEY, shSettings.realmGet$hornTouchCode());
        }

        if (shouldUpdateStringCloudConfig(cloudSettings.get(TOUCH_NAV_HOME_CODE_KEY), shSettings.realmGet$navHomeTouchCode())) {
            settingsToUpdate.put(TOUCH_NAV_HOME_CODE_KEY, shSettings.realmGet$navHomeTouchCode());
        }

        if (shouldUpdateStringCloudConfig(cloudSettings.get(TOUCH_NAV_WORK_CODE_KEY), shSettings.realmGet$navWorkTouchCode())) {
            settingsToUpdate.put(TOUCH_NAV_WORK_CODE_KEY, shSettings.realmGet$navWorkTouchCode());
        }

        if (shouldUpdateStringCloudConfig(cloudSettings.get(TOUCH_NAV_STOP_CODE_KEY), shSettings.realmGet$navStopTouchCode())) {
            settingsToUpdate.put(TOUCH_NAV_STOP_CODE_KEY, shSettings.realmGet$navStopTouchCode());
        }

        if (shouldUpdateStringCloudConfig(cloudSettings.get(TOUCH_NAV_MODE_CODE_KEY), shSettings.realmGet$navModeTouchCode())) {
            settingsToUpdate.put(TOUCH_NAV_MODE_CODE_KEY, shSettings.realmGet$navModeTouchCode());
        }

        if (shouldUpdateStringCloudConfig(cloudSettings.get(TOUCH_CLOCK_CODE_KEY), shSettings.realmGet$clockTouchCode())) {
            settingsToUpdate.put(TOUCH_CLOCK_CODE_KEY, shSettings.realmGet$clockTouchCode());
        }

        if (shouldUpdateStringCloudConfig(cloudSettings.get(TOUCH_LIGHT_MODE_CODE_KEY), shSettings.realmGet$lightModeTouchCode())) {
            settingsToUpdate.put(TOUCH_LIGHT_MODE_CODE_KEY, shSettings.realmGet$lightModeTouchCode());
        }

        // The boolean is turned back into the cloud string before comparing. For example, local
        // false gives "TURN", and a cloud value of "turn" still counts as different because equals
        // is case-sensitive.
        String currentNavMode = shSettings.realmGet$isNavigationCompassMode() ? NAV_MODE_COMPASS : NAV_MODE_TURN;
        if (!currentNavMode.equals(cloudSettings.get(NAV_MODE_KEY))) {
            settingsToUpdate.put(NAV_MODE_KEY, currentNavMode);
        }

        return settingsToUpdate;
    }

    /**
     * True when there is a local value and it differs from the cloud value, ignoring case. A null
     * cloud value with a non-null local value returns true, because equalsIgnoreCase(null) is
     * false.
     */
    private static boolean shouldUpdateStringCloudConfig(String cloudValue, String localValue) {
        return localValue != null && !localValue.equalsIgnoreCase(cloudValue);
    }

    /**
     * True when the cloud value is missing or parses to the other boolean. Any text other than
     * "true", ignoring case, parses as false, so cloud "on" against local false returns false.
     */
    private static boolean shouldUpdateBooleanCloudConfig(String cloudString, boolean value) {
        Boolean cloudValue = cloudString != null ? Boolean.valueOf(cloudString):null;
        // cloudValue != value unboxes the Boolean and compares values, not references. It runs
        // only after the null check, so it cannot unbox null.
        return cloudValue == null || cloudValue != value;
    }

    /**
     * True when the cloud value is missing or parses to a different number. Parsing throws
     * NumberFormatException for text that is not an integer.
     */
    private static boolean shouldUpdateIntegerCloudConfig(String cloudString, int value) {
        Integer cloudValue = cloudString != null ? Integer.valueOf(cloudString):null;
        // The mixed Integer/int comparison unboxes, so the comparison is numeric. For example,
        // cloud "050" parses to 50 and equals local 50.
        return cloudValue == null || cloudValue != value;
    }

    /**
     * Sets the alarm code on the stored record of the current user. Nothing happens when there is
     * no current user, the code is null, or the user has no settings record.
     */
    public static void updateUserAlarmCode(String code) {
        Realm realm = Realm.getDefaultInstance();

        SHUser user = realm.where(SHUser.class)
                .equalTo("key", "current")
                .findFirst();
        if (user == null || code == null) return;
        SHSettings shSettings = realm.where(SHSettings.class).equalTo("id",user.realmGet$id()).findFirst();
        if (shSettings == null) return;
        // The record is a managed Realm object, so its setter may only be called inside a write
        // transaction. This is why the mutation sits between beginTransaction and
        // commitTransaction.
        realm.beginTransaction();
        try {
            shSettings.realmSet$alarmCode(code);
            realm.copyToRealmOrUpdate(shSettings);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            if (!realm.isClosed()) {
                realm.close();
            }
            e.printStackTrace();
        }
    }

    /**
     * Writes one numeric or boolean setting picked by fieldName, using the camel-case constants
     * and ignoring case. Boolean fields are set to newValue == 1, so 1 means true and any other
     * number, for example 2 or -1, means false. Nothing happens when there is no current user or
     * no settings record.
     */
    public static void updateUserSettings(String fieldName,int newValue){
        Realm realm = Realm.getDefaultInstance();

        SHUser user = realm.where(SHUser.class)
                .equalTo("key", "current")
                .findFirst();
        if(user == null)
            return;
        SHSettings shSettings = realm.where(SHSettings.class).equalTo("id",user.realmGet$id()).findFirst();
        if(shSettings == null)
            return;
        realm.beginTransaction();
        try {
            // The names are checked in order with equalsIgnoreCase, so "ISTOGGLEDLIGHTON" also
            // matches LIGHT_ON. At most one field is written per call.
            if (fieldName.equalsIgnoreCase(LIGHT_ON)) {
                shSettings.realmSet$isToggledLightOn(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(LIGHT_AUTOMATIC)) {
                shSettings.realmSet$isLightNightMode(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(LIGHT_BLINKING)) {
                shSettings.realmSet$isLightBlinking(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(LIGHT_BRIGHTNESS)) {
                // Brightness and the volume fields below store newValue as given, without any
                // range check.
                shSettings.realmSet$lightBrightness(newValue);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_GLOBAL)) {
                shSettings.realmSet$isAssistingGlobal(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_SMS)) {
                shSettings.realmSet$isAssistingSMS(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_GMAIL)) {
                shSettings.realmSet$isAssistingGmail(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_HANGOUTS)) {
                shSettings.realmSet$isAssistingHangouts(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_MESSENGER)) {
                shSettings.realmSet$isAssistingMessenger(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_WHATSAPP)) {
                shSettings.realmSet$isAssistingWhatsapp(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_WECHAT)) {
                shSettings.realmSet$isAssistingWechat(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_SLACK)) {
                shSettings.realmSet$isAssistingSlack(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_CALLS)) {
                shSettings.realmSet$isAssistingCalls(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_SOUNDS)) {
                shSettings.realmSet$isAssistingWithSound(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ASSISTANT_VOLUME)) {
                shSettings.realmSet$assistantVolume(newValue);
            } else if (fieldName.equalsIgnoreCase(ALARM_ARMED)) {
                shSettings.realmSet$isAlarmArmed(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ALARM_SET)) {
                // The alarm-set flag and, a few lines down, the alarm timer can be changed only
                // here. getConfigsToUpdate never sends them to the cloud.
                shSettings.realmSet$isAlarmSet(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ALARM_TIMER)) {
                shSettings.realmSet$alarmTimer(newValue);
            } else if (fieldName.equalsIgnoreCase(NAVIGATION_MODE)) {
                shSettings.realmSet$isNavigationCompassMode(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(NAVIGATION_SOUNDS)) {
                shSettings.realmSet$isNavigationSoundOn(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(NAVIGATION_VOLUME)) {
                shSettings.realmSet$navigationVolume(newValue);
            } else if (fieldName.equalsIgnoreCase(TRACKING_AUTO)) {
                shSettings.realmSet$isAutoTracking(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(ALARM_AGGRESSIVE)) {
                shSettings.realmSet$isAlarmAggressive(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(TOUCH_SOUND_ENABLED)) {
                shSettings.realmSet$isTouchSoundEnabled(newValue == 1);
            } else if (fieldName.equalsIgnoreCase(TOUCH_SOUND_VOLUME)) {
                shSettings.realmSet$touchSoundVolume(newValue);
            }
            // This line is reached even when fieldName matched no constant. The transaction then
            // commits with the record unchanged.
            realm.copyToRealmOrUpdate(shSettings);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            if (!realm.isClosed()) {
                realm.close();
            }
            e.printStackTrace();
        }
    }

    /**
     * Writes one touch-code field picked by fieldName, using the touch-code field names and
     * ignoring case. newValue is stored verbatim, so a null or a code with letters other than S
     * and L is accepted. When the current user or the settings record is missing, the method
     * returns before writing.
     */
    public static void updateUserSettings(String fieldName,String newValue){
        Realm realm = Realm.getDefaultInstance();

        SHUser user = realm.where(SHUser.class)
                .equalTo("key", "current")
                .findFirst();
        if(user == null)
            return;
        SHSettings shSettings = realm.where(SHSettings.class).equalTo("id",user.realmGet$id()).findFirst();
        if(shSettings == null)
            return;
        realm.beginTransaction();
        try {
            // Only the seven touch-code names are handled. Passing a name from the int overload,
            // such as LIGHT_BRIGHTNESS, matches nothing and commits an unchanged record.
            if (fieldName.equalsIgnoreCase(TOUCH_CLOCK_CODE)) {
                shSettings.realmSet$clockTouchCode(newValue);
            } else if (fieldName.equalsIgnoreCase(TOUCH_HORN_CODE)) {
                shSettings.realmSet$hornTouchCode(newValue);
            } else if (fieldName.equalsIgnoreCase(TOUCH_LIGHT_MODE_CODE)) {
                shSettings.realmSet$lightModeTouchCode(newValue);
            } else if (fieldName.equalsIgnoreCase(TOUCH_NAV_HOME_CODE)) {
                shSettings.realmSet$navHomeTouchCode(newValue);
            } else if (fieldName.equalsIgnoreCase(TOUCH_NAV_WORK_CODE)) {
                shSettings.realmSet$navWorkTouchCode(newValue);
            } else if (fieldName.equalsIgnoreCase(TOUCH_NAV_MODE_CODE)) {
                shSettings.realmSet$navModeTouchCode(newValue);
            } else if (fieldName.equalsIgnoreCase(TOUCH_NAV_STOP_CODE)) {
                shSettings.realmSet$navStopTouchCode(newValue);
            }
            // As in the int overload, the commit runs whether or not a field was changed.
            realm.copyToRealmOrUpdate(shSettings);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            if (!realm.isClosed()) {
                realm.close();
            }
            e.printStackTrace();
        }
    }

    /**
     * Stores the distance-unit preference on the current user's SHUser record rather than on
     * SHSettings, so getUserSettings does not return it.
     */
    public static void updateUserUnitsOfMeasurement(boolean shouldBeMetric) {
        Realm realm = Realm.getDefaultInstance();

        SHUser currentUser = realm.where(SHUser.class)
                .equalTo("key", "current")
                .findFirst();
        realm.beginTransaction();
        try {
            // The user found by the "current" key is dereferenced directly inside the try, so the
            // call expects a current user to exist.
            currentUser.realmSet$distanceMetric(shouldBeMetric);
            realm.copyToRealmOrUpdate(currentUser);
            realm.commitTransaction();
            realm.close();
        } catch (Exception e) {
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            if (!realm.isClosed()) {
                realm.close();
            }
            e.printStackTrace();
        }
    }
}
