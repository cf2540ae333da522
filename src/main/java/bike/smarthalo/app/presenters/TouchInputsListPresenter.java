/*
 * Shows which feature each touch pattern triggers and saves the touch sound options. onViewResumed
 * subscribes to the stored user settings and starts the central service connection, and
 * onViewPaused undoes both. Each settings emission replaces settingsSnapshot, builds a map from
 * tapcode to item, turns it into a fixed nine-row list and pushes that list to the view. The
 * service binding tells the view whether the firmware supports touch input, and it is used to send
 * sound changes to the device while connected.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.StringHelper;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.PresentationModels.TouchInputItem;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.TouchInputItemType;
import bike.smarthalo.app.presenters.presenterContracts.TouchInputsListContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TouchInputsListPresenter extends BasePresenter implements TouchInputsListContract.Presenter {

    /**
     * An icon is found by appending the lowercased tapcode to this prefix, so "SS" looks up the
     * drawable "touch_input_ss".
     */
    private static final String BASE_TOUCH_INPUT_IMAGE_NAME = "touch_input_";

    private TouchInputsListContract.View view;
    private List<TouchInputItem> touchInputItems;
    private ReactiveStorageContract reactiveStorageContract;
    private AutoRebindingServiceConnection centralServiceConnection;
    private Disposable settingsSubscription;
    /**
     * Read once in the constructor so the getters have values before the first emission arrives.
     * Each later emission replaces it.
     */
    private SHSettings settingsSnapshot;
    private SHCentralServiceBinder centralService;

    private TouchInputsListPresenter(Context context, TouchInputsListContract.View view, ReactiveStorageContract reactiveStorageContract) {
        super(context);

        this.view = view;
        this.reactiveStorageContract = reactiveStorageContract;
        settingsSnapshot = UserSettingsManager.getUserSettings(context, true);

        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, final IBinder binder) {
                centralService = (SHCentralServiceBinder) binder;
                // The support flag is a Boolean that can be null, and null is reported to the view
                // as false.
                Boolean  hasTouch = centralService.areTouchInputsSupported();
                view.onFirmwareInfoReceived(hasTouch != null && hasTouch);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Cleared so that onTouchSoundUpdated skips the device call while the service is
                // unbound.
                centralService = null;
            }

        }, context);
    }

    public static TouchInputsListContract.Presenter buildPresenter(Context context, TouchInputsListContract.View view, ReactiveStorageContract reactiveStorageContract) {
        return new TouchInputsListPresenter(context, view, reactiveStorageContract);
    }

    @Override
    public void onViewResumed() {
        setUpSettingsSubscription();
        centralServiceConnection.startServiceConnection();
    }

    @Override
    public void onViewPaused() {
        clearSettingsSubscription();
        centralServiceConnection.stopServiceConnection();
    }

    private void setUpSettingsSubscription() {
        // Any earlier subscription is disposed first, so resuming twice in a row does not leave
        // two listeners rebuilding the list.
        clearSettingsSubscription();

        // If the storage returns no stream, no subscription is made, and the list is not built
        // during this resume.
        if (reactiveStorageContract.getAndObserveUserSettings() != null) {
            // throttleLast keeps only the last settings emitted in each 100 ms window, so a burst
            // of writes rebuilds the list once. observeOn moves the view update onto the Android
            // main thread.
            settingsSubscription = reactiveStorageContract.getAndObserveUserSettings()
                    .throttleLast(100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((settings) -> {
                settingsSnapshot = settings;
                setUpTapcodeList();
            });
        }
    }

    private void clearSettingsSubscription() {
        if (settingsSubscription != null) {
            settingsSubscription.dispose();
            settingsSubscription = null;
        }
    }

    @Override
    public boolean getTouchSoundEnabled() {
        // With no snapshot, sound counts as enabled and the volume falls back to the
        // UserSettingsManager default.
        return (settingsSnapshot == null) || settingsSnapshot.realmGet$isTouchSoundEnabled();
    }

    @Override
    public int getTouchSoundVolume() {
        return ((settingsSnapshot != null) ? settingsSnapshot.realmGet$touchSoundVolume() : UserSettingsManager.DEFAULT_TOUCH_SOUNDS_VOLUME);
    }


    private String getBellTapcode() {
        return ((settingsSnapshot != null) ? settingsSnapshot.realmGet$hornTouchCode() : null);
    }

    private String getTakeMeHomeTapcode() {
        return ((settingsSnapshot != null) ? settingsSnapshot.realmGet$navHomeTouchCode() : null);
    }

    private String getTakeMeToWorkTapcode() {
        return ((settingsSnapshot != null) ? settingsSnapshot.realmGet$navWorkTouchCode() : null);
    }

    private String getLightSettingTapcode() {
        return ((settingsSnapshot != null) ? settingsSnapshot.realmGet$lightModeTouchCode() : null);
    }

    // The light toggle is always bound to a double short tap
    private String getLightStateTapcode()
    {
        return "SS";
    }

    private String getClockTapcode() {
        return ((settingsSnapshot != null) ? settingsSnapshot.realmGet$clockTouchCode() : null);
    }

    private String getNavigationStopTapcode() {
        return ((settingsSnapshot != null) ? settingsSnapshot.realmGet$navStopTouchCode() : null);
    }

    private String getNavigationModeTapcode() {
        return ((settingsSnapshot != null) ? settingsSnapshot.realmGet$navModeTouchCode() : null);
    }

    private void setUpTapcodeList() {
        touchInputItems = createDisplayTouchItemsList(createTapcodeMap());
        view.onTouchInputItemsReady(touchInputItems);
    }

    /**
     * The map is keyed by tapcode, so when two features share a tapcode the one put later wins.
     * Puts run in the order Horn, Light, Home, Work, Stop, Mode, LightMode, Clock. Example: if the
     * horn is stored as "SS", the fixed Light entry replaces it. Features whose tapcode fails
     * StringHelper.hasValue are left out.
     */
    private HashMap<String, TouchInputItem> createTapcodeMap() {
        HashMap<String, TouchInputItem> tapcodesMap = new HashMap<>();

        String tapcode = getBellTapcode();

        if (StringHelper.hasValue(tapcode)) {
            tapcodesMap.put(tapcode, getTouchItem(TouchInputItemType.Horn, tapcode, R.string.touch_input_horn));
        }

        tapcode = getLightStateTapcode();

        if (StringHelper.hasValue(tapcode)) {
            tapcodesMap.put(tapcode, getTouchItem(TouchInputItemType.Light, tapcode, R.string.touch_input_light));
        }

        tapcode = getTakeMeHomeTapcode();

        if (StringHelper.hasValue(tapcode)) {
            tapcodesMap.put(tapcode, getTouchItem(TouchInputItemType.NavigationHome, tapcode, R.string.touch_input_navigate_to_home));
        }

        tapcode = getTakeMeToWorkTapcode();

        if (StringHelper.hasValue(tapcode)) {
            tapcodesMap.put(tapcode, getTouchItem(TouchInputItemType.NavigationWork, tapcode, R.string.touch_input_navigate_to_work));
        }

        tapcode = getNavigationStopTapcode();

        if (StringHelper.hasValue(tapcode)) {
            tapcodesMap.put(tapcode, getTouchItem(TouchInputItemType.NavigationStop, tapcode, R.string.touch_input_stop_navigation));
        }

        tapcode = getNavigationModeTapcode();

        if (StringHelper.hasValue(tapcode)) {
            tapcodesMap.put(tapcode, getTouchItem(TouchInputItemType.NavigationMode, tapcode, R.string.touch_input_navigation_mode));
        }

        tapcode = getLightSettingTapcode();

        if (StringHelper.hasValue(tapcode)) {
            tapcodesMap.put(tapcode, getTouchItem(TouchInputItemType.LightMode, tapcode, R.string.touch_input_light_setting));
        }

        tapcode = getClockTapcode();

        if (StringHelper.hasValue(tapcode)) {
            tapcodesMap.put(tapcode, getTouchItem(TouchInputItemType.Clock, tapcode, R.string.touch_input_clock));
        }

        return tapcodesMap;
    }

    /**
     * The result always has nine rows: short taps "S" to "SSSS", a spacer at index 4, then long
     * presses "L" to "LLLL". A pattern with no mapped feature gets an empty row. Tapcodes outside
     * these nine keys, such as "SSSSS", are never shown.
     */
    private List<TouchInputItem> createDisplayTouchItemsList(@NonNull HashMap<String, TouchInputItem> map) {
        List<TouchInputItem> touchInputItems = new ArrayList<>();
        TouchInputItem item;

        item = map.get("S");
        touchInputItems.add((item != null) ? item : getEmptyTouchItem("S"));

        item = map.get("SS");
        touchInputItems.add((item != null) ? item : getEmptyTouchItem("SS"));

        item = map.get("SSS");
        touchInputItems.add((item != null) ? item : getEmptyTouchItem("SSS"));

        item = map.get("SSSS");
        touchInputItems.add((item != null) ? item : getEmptyTouchItem("SSSS"));

        touchInputItems.add(getSpacerTouchItem());

        item = map.get("L");
        touchInputItems.add((item != null) ? item : getEmptyTouchItem("L"));

        item = map.get("LL");
        touchInputItems.add((item != null) ? item : getEmptyTouchItem("LL"));

        item = map.get("LLL");
        touchInputItems.add((item != null) ? item : getEmptyTouchItem("LLL"));

        item = map.get("LLLL");
        touchInputItems.add((item != null) ? item : getEmptyTouchItem("LLLL"));

        return touchInputItems;
    }

    /**
     * Icon and count text are derived from the tapcode, and the label comes from the feature's
     * string resource.
     */
    private TouchInputItem getTouchItem(TouchInputItemType type, String tapcode, int descriptionLabel) {
        TouchInputItem item = new TouchInputItem();
        item.tapcode = tapcode;
        item.type = type;
        item.icon = getSmartHaloIcon(tapcode);
        item.tapcodeDescription = getTapcodeDescription(tapcode);
        item.description = context.getResources().getString(descriptionLabel);

        return item;
    }

    /**
     * Empty rows keep their tapcode and icon, so the user can still pick a pattern that has no
     * feature yet.
     */
    private TouchInputItem getEmptyTouchItem(String tapcode) {
        TouchInputItem item = new TouchInputItem();
        item.tapcode = tapcode;
        item.type = TouchInputItemType.None;
        item.icon = getSmartHaloIcon(tapcode);
        item.tapcodeDescription = getTapcodeDescription(tapcode);
        item.description = context.getResources().getString(R.string.touch_input_no_action);

        return item;
    }

    /**
     * A spacer row sets only isSpacer and carries no tapcode.
     */
    private TouchInputItem getSpacerTouchItem() {
        TouchInputItem item = new TouchInputItem();
        item.isSpacer = true;

        return item;
    }

    /**
     * Returns 0 for a null or empty tapcode. Android's getIdentifier also returns 0 when no
     * drawable has that name.
     */
    private int getSmartHaloIcon(String tapcode) {
        if ((tapcode == null) || tapcode.isEmpty())
            return 0;

        String imageName = BASE_TOUCH_INPUT_IMAGE_NAME + tapcode.toLowerCase();
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    /**
     * Any tapcode containing "S" is counted as short taps, otherwise as long presses, and the
     * count is the string length. Example: "SSS" gives the short plural text with 3, and "L" gives
     * the long singular text.
     */
    private String getTapcodeDescription(String tapcode) {
        if ((tapcode == null) || tapcode.isEmpty())
            return "";

        if (tapcode.contains("S")) {
            return (tapcode.length() == 1) ? context.getResources().getString(R.string.touch_count_short_one) : context.getResources().getString(R.string.touch_count_short_plural, tapcode.length());
        }

        return (tapcode.length() == 1) ? context.getResources().getString(R.string.touch_count_long_one) : context.getResources().getString(R.string.touch_count_long_plural, tapcode.length());
    }

    @Override
    public void onTouchSoundUpdated(int volume, boolean isEnabled) {
        // Both settings are stored every time. The device only hears about the change while the
        // central service is bound.
        updateSetting("TOUCH_SOUNDS_ON", "isTouchSoundEnabled", isEnabled);
        updateSetting("TOUCH_SOUNDS_VOLUME", "touchSoundVolume", volume);

        if (centralService != null) {
            centralService.updateTouchSoundsSettings(volume, isEnabled);
        }
    }

    @Override
    public List<TouchInputItem> getTouchInputItems() {
        return touchInputItems;
    }

    /**
     * Returns the first row in display order whose type matches, or null. touchInputItems is only
     * set by setUpTapcodeList, so this call needs at least one settings emission beforehand.
     */
    @Override
    public TouchInputItem getTouchInputItem(TouchInputItemType type) {
        for (TouchInputItem item : touchInputItems) {
            if(item.type == type)
                return item;
        }
        return null;
    }
}
