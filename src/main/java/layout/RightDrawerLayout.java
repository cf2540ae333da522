/*
 * Implements the right-hand drawer view, which shows connection status, device name, firmware and
 * bootloader text, battery level, feature status icons, a notification list and a hidden debug
 * command list. init inflates the drawer layout. onFinishInflate then injects the cloud user
 * manager, builds the notification and debug presenters with this view as their target, finds the
 * child views, and wires the adapters and click listeners. The hosting activity must call
 * onActivityCreated to bind the DrawerLayout, and must forward resume and pause to the connection
 * status view and both presenters. The presenters push state back through the contract callbacks,
 * which share the navState and willDisplayDebug fields with the click listeners.
 */
package layout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.ConnectToNewDeviceActivity;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.activities.ScanResultsActivity;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.helpers.DebugLogger;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.DeviceInformation;
import bike.smarthalo.app.models.DeviceState;
import bike.smarthalo.app.models.NavState;
import bike.smarthalo.app.models.PresentationModels.Notification;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.DebugMenuPresenter;
import bike.smarthalo.app.presenters.NotificationDrawerPresenter;
import bike.smarthalo.app.presenters.presenterContracts.DebugMenuContract;
import bike.smarthalo.app.presenters.presenterContracts.NotificationDrawerContract;

import javax.inject.Inject;

import layout.adapters.DebugAdapter;
import layout.adapters.NotificationsAdapter;

/**
 * Implements both view contracts, so the notification presenter and the debug presenter each call
 * back into this one view.
 */
public class RightDrawerLayout extends LinearLayout implements NotificationDrawerContract.View, DebugMenuContract.View {
    private static final String TAG = RightDrawerLayout.class.getSimpleName();

    /**
     * Number of taps on the battery container that flips willDisplayDebug; onBatteryClick compares
     * debugModeCount against it.
     */
    public static final int BETA_ACCESS_CLICK_COUNT = 10;
    /**
     * Null until onFinishInflate runs the injection; only the email confirmation flow uses it.
     */
    @Inject IUserCloudManager userCloudManager;

    DrawerLayout drawerLayout;
    TextView drawerTopTitleTextView;
    TextView shTemp;
    ImageView navigationState;
    ImageView lightState;
    ImageView alarmState;
    ImageView assistantState;
    ImageView fitnessState;

    /**
     * Remembers which navigation icon is showing, so onConnectionStateChanged can swap between the
     * on and disconnected icons without a new navigation update; while null, connection changes
     * leave the icon alone.
     */
    private NavState navState;
    TextView deviceFirmwareVersionDisplayText;
    TextView deviceBootloaderVersionDisplayText;
    TextView deviceNameDisplayText;

    // Battery fill dimensions in dp
    private static final int batteryMaxHeight = 12;
    /**
     * Both values are dp and are converted to px in setBatteryLevelIndicator: the minimum is added
     * to the fill size and the horizontal value is the fill's right margin.
     */
    private static final int batteryMinVertical = 3;
    private static final int batteryHorizontal = 3;

    /**
     * Holds the constructor's context; the other methods call getContext() instead.
     */
    Context mContext;
    // Battery Icon
    ImageView batteryFill;
    ImageView batteryShell;
    TextView batteryLife;

    private DebugAdapter debugAdapter;
    private NotificationsAdapter notificationsAdapter;

    ListView notificationsListView;
    ListView debugCommandsListView;

    // Status bar
    RelativeLayout topStatusBar;
    ConnectionStatusLayout connectionStatusLayout;

    private NotificationDrawerContract.Presenter notificationDrawerPresenter;
    private DebugMenuContract.Presenter debugMenuPresenter;

    // Clicking the battery this many times toggles the debug
    // commands
    int debugModeCount = 0;
    /**
     * Stores the user's debug toggle apart from visibility, so a debug list hidden on disconnect
     * comes back on reconnect while this stays true.
     */
    boolean willDisplayDebug = false;

    /**
     * Set by addFirmwareUpdateSubscriber; while it is null, clicking the firmware notification
     * does nothing.
     */
    private MainActivity.IFirmwareUpdateContract firmwareUpdateContract;

    private AdapterView.OnItemClickListener notificationItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Ignores positions at or past the adapter count; notification types other than the
            // two below fall through with no action.
            if (notificationsAdapter.getCount() > i) {
                Notification item = notificationsAdapter.getItem(i);

                switch (item.getNotificationType()) {
                    case FirmwareUpdate:
                        openDFU();
                        break;
                    case ConnectToYourSmartHalo:
                        checkEmailConfirmationAndShowScanActivity();
                }
            }
        }
    };

    /**
     * Hidden gesture: taps are counted across clicks, and the counter resets only when it reaches
     * the threshold.
     */
    private View.OnClickListener onBatteryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            debugModeCount++;
            if(debugModeCount >= BETA_ACCESS_CLICK_COUNT){
                debugModeCount = 0;
                // Example: starting from 0, taps one to nine only count; the tenth reaches 10,
                // resets to 0 and flips the flag. If the device is disconnected, the list stays
                // hidden even when the flag turns true.
                willDisplayDebug = !willDisplayDebug;

                // Toggle Debug View
                if(willDisplayDebug && notificationDrawerPresenter.isConnected()) {
                    debugCommandsListView.setVisibility(VISIBLE);
                    shTemp.setVisibility(VISIBLE);
                }
                else {
                    debugCommandsListView.setVisibility(GONE);
                    shTemp.setVisibility(GONE);
                }
            }
        }
    };

    /**
     * A tap on the status bar runs the same email confirmation and pairing flow as the connect
     * notification.
     */
    private OnClickListener onClickHaloStatusBarListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            checkEmailConfirmationAndShowScanActivity();
        }
    };


    public RightDrawerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RightDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RightDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * attrs and defStyle are not read; inflate attaches right_drawer's children to this view, and
     * the views are looked up later in onFinishInflate.
     */
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        inflate(context, R.layout.right_drawer, this);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final Context context = getContext();
        // Injection comes first so that userCloudManager is set before any click can reach
        // checkEmailConfirmationAndShowScanActivity.
        InjectionHelper.getUserCloudManagerComponent(context).inject(this);
        // The presenters are built before the adapters because the DebugAdapter constructor asks
        // notificationDrawerPresenter.isUserAlpha.
        notificationDrawerPresenter = NotificationDrawerPresenter.buildPresenter(context, this);
        debugMenuPresenter = DebugMenuPresenter.buildPresenter(context, this);

        drawerTopTitleTextView = (TextView) findViewById(R.id.drawer_top_title_text);
        drawerTopTitleTextView.setText(R.string.notification);
        TextView appVersion  = (TextView) findViewById(R.id.appVersionText);
        // The app version text in the shared layout is hidden in this drawer.
        appVersion.setVisibility(GONE);

        notificationsListView = (ListView)findViewById(R.id.notifications_list);
        debugCommandsListView = (ListView)findViewById(R.id.debug_list);

        topStatusBar = (RelativeLayout)findViewById(R.id.top_status_bar);
        // Name, firmware and bootloader texts are looked up inside topStatusBar, not the whole
        // drawer.
        topStatusBar.setOnClickListener(onClickHaloStatusBarListener);

        deviceNameDisplayText = (TextView)topStatusBar.findViewById(R.id.device_name_display_text);
        deviceFirmwareVersionDisplayText = (TextView)topStatusBar.findViewById(R.id.firmware_version);
        deviceBootloaderVersionDisplayText = (TextView)topStatusBar.findViewById(R.id.bootloader_version);

        // Setup Adapter
        debugAdapter = new DebugAdapter(context, notificationDrawerPresenter.isUserAlpha());
        notificationsAdapter = new NotificationsAdapter(getContext());
        notificationsListView.setOnItemClickListener(notificationItemClickListener);
        notificationsListView.setAdapter(notificationsAdapter);
        debugCommandsListView.setAdapter(debugAdapter);
        // Only the list position is passed on; onDebugListItemClicked looks up the item itself.
        debugCommandsListView.setOnItemClickListener((parent, view, position, id) -> onDebugListItemClicked(position));

        // Hide debug view
        debugCommandsListView.setVisibility(GONE);

        // Receives the activity resume and pause calls that onActivityResumed and onActivityPaused
        // forward.
        connectionStatusLayout = (ConnectionStatusLayout) findViewById(R.id.connected_icon);

        //setup minor menu notifications
        navigationState = (ImageView) findViewById(R.id.navigationNotificationState);
        lightState = (ImageView) findViewById(R.id.lightNotificationState);
        alarmState = (ImageView) findViewById(R.id.alarmNotificationState);
        assistantState = (ImageView) findViewById(R.id.assistantNotificationState);
        fitnessState = (ImageView) findViewById(R.id.trackingNotificationState);

        // Set up battery click listener
        RelativeLayout batteryContainer = (RelativeLayout) findViewById(R.id.batteryContainer);
        // Taps are taken by the container, not by the shell or fill images inside it.
        batteryContainer.setOnClickListener(onBatteryClick);
        batteryShell = (ImageView) findViewById(R.id.batteryShell);
        batteryFill = (ImageView) findViewById(R.id.batteryFill);
        batteryLife = (TextView) findViewById(R.id.batteryPercentage);
        // shTemp shows the device temperature and appears only while debug display is on and the
        // device is connected.
        shTemp = (TextView) findViewById(R.id.shTemp);
    }

    @Override
    public void onNavigationStateChanged(boolean isNavigating, boolean isConnected) {
        if (isNavigating) {
            navState = isConnected ? NavState.NavOn : NavState.NavDisconnected;
            int navStateId = isConnected ? R.drawable.navigation_notification_state : R.drawable.nav_on_disconnected;
            navigationState.setImageResource(navStateId);
        } else {
            navState = NavState.NavOff;
            navigationState.setImageResource(R.drawable.nav_off);
        }
    }

    @Override
    public void updateDeviceState(DeviceState state) {
        // A null battery level hides the shell, fill and percentage together; otherwise all three
        // are shown and the fill is resized.
        if(state.batteryLevel != null) {
            // For example, a level of 85 shows as "85%".
            batteryLife.setText(state.batteryLevel.toString()+'%');
            batteryLife.setVisibility(VISIBLE);
            batteryShell.setVisibility(View.VISIBLE);
            batteryFill.setVisibility(View.VISIBLE);
            batteryFill.setVisibility(View.VISIBLE);
            setBatteryLevelIndicator(state);
        } else {
            batteryFill.setVisibility(View.GONE);
            batteryShell.setVisibility(View.GONE);
            batteryLife.setVisibility(View.GONE);
        }

        // The text updates even while hidden, so it is current when debug mode shows it; for
        // example, 23 shows as "23C".
        if(state.temperatureLevel != null) {
            shTemp.setText(state.temperatureLevel.toString()+"C");
            if(willDisplayDebug) {
                shTemp.setVisibility(View.VISIBLE);
            } else {
                shTemp.setVisibility(View.GONE);
            }
        } else {
            shTemp.setVisibility(GONE);
        }
    }

    /**
     * Called only from the non-null battery branch of updateDeviceState, so state.batteryLevel is
     * set here.
     */
    private void setBatteryLevelIndicator(DeviceState state) {
        Context context = getContext();
        if (context == null)
            return;

        // Battery progress.
        // Fill width is the battery percentage of the maximum fill plus a minimum width
        float perc = (float) state.batteryLevel;
        // Integer truncation: 50% gives (50 * 12) / 100 = 6, 99% gives 11, 100% gives 12 and 0%
        // gives 0, so the fill ranges from 3 to 15 dp.
        int dynamicLevel = (int) ((perc * (float)batteryMaxHeight) / 100.0f);
        int progressLevelColor;

        // Bands: below 20 is red, 20 to 39 orange, 40 to 59 yellow, 60 and up green; for example,
        // 20 is orange and 60 is green.
        if (state.batteryLevel < 20) {
            progressLevelColor = R.color.redText;    // red
        }
        else if (state.batteryLevel < 40) {
            progressLevelColor = R.color.alarmOrange;    // orange
        }
        else if (state.batteryLevel < 60) {
            progressLevelColor = R.color.lightYellow;    // yellow
        }
        else {
            progressLevelColor = R.color.connectedGreen;    // green
        }

        batteryFill.setBackgroundColor(ContextCompat.getColor(context, progressLevelColor));

        int pxHeight = SHDisplayHelper.getPxFromDp(context, (batteryMinVertical + dynamicLevel));
        // The computed size is the width argument of the layout params; top and bottom alignment
        // to the shell set the height.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(pxHeight, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_LEFT, R.id.batteryShell);
        rlp.addRule(RelativeLayout.ALIGN_TOP, R.id.batteryShell);
        rlp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.batteryShell);

        int batteryShellBorder = 1;
        int pxBorder = SHDisplayHelper.getPxFromDp(context, batteryShellBorder);
        // 1 dp margins on the left, top and bottom keep the fill inside the shell outline, and the
        // right margin is batteryHorizontal (3 dp). At 50%, the fill is 9 dp wide.
        rlp.setMargins(pxBorder, pxBorder, SHDisplayHelper.getPxFromDp(context, batteryHorizontal), pxBorder);
        batteryFill.setLayoutParams(rlp);
        // New layout params only apply after a layout pass, so one is requested here.
        batteryFill.requestLayout();
    }

    @Override
    public void updateDeviceInformation(DeviceInformation information) {
        // A null or empty version clears the text; for example, bootloader "2" shows as "(BL2)".
        if (information.bootloaderVersion != null && !information.bootloaderVersion.isEmpty()) {
            deviceBootloaderVersionDisplayText.setText("(BL" + information.bootloaderVersion + ")");
        } else {
            deviceBootloaderVersionDisplayText.setText("");
        }

        // Same rule for firmware: "5" shows as "(FW5)", and null or empty clears the text.
        if (information.firmwareVersion != null && !information.firmwareVersion.isEmpty()) {
            deviceFirmwareVersionDisplayText.setText("(FW" + information.firmwareVersion + ")");
        } else {
            deviceFirmwareVersionDisplayText.setText("");
        }
    }

    /**
     * Must run before open, close, isDrawerOpen or toggleDrawerLock; it finds the DrawerLayout in
     * the activity's view tree, resets the view to disconnected and registers the drawer listener.
     */
    public void onActivityCreated(Activity context) {
        drawerLayout = (DrawerLayout) context.findViewById(R.id.drawer_layout);
        // Start out in the disconnected state
        onConnectionStateChanged(false, false);
        setDrawerListener();
    }

    /**
     * Adds a new listener on every call, so each call to onActivityCreated adds one more refresh
     * on open.
     */
    private void setDrawerListener() {
        // Refresh the status icons whenever the drawer opens
        drawerLayout.addDrawerListener (new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) { }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Status icons refresh only when the drawer opens, so a settings change made while
                // it is open shows on the next open.
                updateStatusBar(getContext());
            }

            @Override
            public void onDrawerClosed(View drawerView) { }

            @Override
            public void onDrawerStateChanged(int newState) { }
        });
    }

    /**
     * Forwarding this is what starts the presenters' work; without it the drawer keeps its
     * disconnected defaults.
     */
    public void onActivityResumed(Activity context) {
        connectionStatusLayout.onActivityResumed(context);
        debugMenuPresenter.onViewResumed();
        notificationDrawerPresenter.onViewResumed();
    }

    public void onActivityDestroyed(Activity context) { }

    /**
     * Stops the connection status view first, then the notification presenter, then the debug
     * presenter.
     */
    public void onActivityPaused(Activity context) {
        connectionStatusLayout.onActivityPaused(context);
        notificationDrawerPresenter.onViewPaused();
        debugMenuPresenter.onViewPaused();
    }

    @Override
    public void updateConnectToSmartHaloNotification(boolean hasUserDevice) {
        if (!hasUserDevice) {
            // With no user device, the drawer shows a connect prompt; a click on it runs the email
            // confirmation and pairing flow.
            notificationsAdapter.addUniqueNotification(new Notification(
                    R.string.new_smarthalo_connect,
                    R.drawable.smarthalo_connection_icon,
                    Notification.NotificationType.ConnectToYourSmartHalo));
        } else {
            notificationsAdapter.safeRemoveNotification(Notification.NotificationType.ConnectToYourSmartHalo);
        }
    }

    @Override
    public void updateLowBatteryNotification(boolean isLowBat) {
        if(isLowBat) {
            // The low battery notification has no click action in notificationItemClickListener.
            notificationsAdapter.addUniqueNotification(new Notification(
                    R.string.notification_low_battery_in_app,
                    R.drawable.notification_low_battery,
                    Notification.NotificationType.LowBattery));
        } else {
            notificationsAdapter.safeRemoveNotification(Notification.NotificationType.LowBattery);
        }
    }

    /**
     * Does nothing until onActivityCreated has set drawerLayout.
     */
    public void open() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(this);
        }
    }

    public void close() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(this);
        }
    }

    /**
     * Holds one subscriber; a later call replaces the earlier one.
     */
    public void addFirmwareUpdateSubscriber(MainActivity.IFirmwareUpdateContract firmwareUpdateContract) {
        this.firmwareUpdateContract = firmwareUpdateContract;
    }

    private void updateStatusBar(Context context) {
        if (context != null) {
            // If the settings read returns null, all four icons keep their current images.
            SHSettings userSettings = UserSettingsManager.getUserSettings(context, true);

            if(userSettings != null) {
                updateAlarmIcon(userSettings);
                updateAssistantIcon(userSettings);
                updateLightIcon(userSettings);
                updateFitnessIcon(userSettings);
            }
        }
    }

    private void updateFitnessIcon(SHSettings userSettings) {
        if (fitnessState != null) {
            // Auto tracking on gives the full fitness icon, off gives the empty one.
            int iconId = userSettings.realmGet$isAutoTracking() ? R.drawable.fitness_full_status: R.drawable.fitness_empty_status;
            fitnessState.setImageResource(iconId);
        }
    }

    private void updateLightIcon(SHSettings userSettings) {
        if (lightState != null) {
            // Starts as the off icon; only night mode chooses between blinking and normal filled
            // icons, so blinking alone still shows off.
            int iconId = R.drawable.smart_light_off;

            if(userSettings.realmGet$isLightNightMode()) {
                iconId = userSettings.realmGet$isLightBlinking() ? R.drawable.light_blinking_filled : R.drawable.light_normal_filled;
            }

            lightState.setImageResource(iconId);
        }
    }

    private void updateAssistantIcon(SHSettings userSettings) {
        if(assistantState != null) {
            // Call assisting on gives the full assistant icon, off gives the off icon.
            int assistantStateId = userSettings.realmGet$isAssistingCalls() ? R.drawable.assistant_calls_full: R.drawable.assistant_call_status_off;
            assistantState.setImageResource(assistantStateId);
        }
    }

    private void updateAlarmIcon(SHSettings settings){
        if (alarmState != null) {
            // An armed alarm gives the full icon, otherwise the off icon.
            int alarmStateId = settings.realmGet$isAlarmArmed() ? R.drawable.alarm_full: R.drawable.alarm_off;
            alarmState.setImageResource(alarmStateId);
        }
    }

    public boolean isDrawerOpen() {
        // Unlike open and close, this dereferences drawerLayout directly, so it needs
        // onActivityCreated to have run.
        return drawerLayout.isDrawerOpen(this);
    }

    public void setFirmwareAvailable() {
        Notification notification =  new Notification(
                R.string.firmware_notification,
                R.drawable.firmware_update_available,
                Notification.NotificationType.FirmwareUpdate);

        // A click on this notification goes through openDFU to the firmware update subscriber.
        notificationsAdapter.addUniqueNotification(notification);
    }

    public void removeFirmwareNotification() {
        // onConnectionStateChanged also removes this notification on every disconnect.
        notificationsAdapter.safeRemoveNotification(Notification.NotificationType.FirmwareUpdate);
    }

    private void onDebugListItemClicked(int position) {
        DebugAdapter.DebugMenuItem item = debugAdapter.getItem(position);
        // Every item first calls turnOffAnimations and then sends its own command; the
        // AnimationOff item therefore calls it twice.
        debugMenuPresenter.turnOffAnimations();
        switch(item.debugItemType) {
            case Intro:
                debugMenuPresenter.sendIntroAnimation();
                break;
            case Straight:
                debugMenuPresenter.sendNavAnimation(DebugMenuPresenter.STRAIGHT_ANGLE);
                break;
            case Left:
                debugMenuPresenter.sendNavAnimation(DebugMenuPresenter.LEFT_ANGLE);
                break;
            case SlightLeft:
                debugMenuPresenter.sendNavAnimation(DebugMenuPresenter.SLIGHT_LEFT_ANGLE);
                break;
            case HardRight:
                debugMenuPresenter.sendNavAnimation(DebugMenuPresenter.HARD_RIGHT_ANGLE);
                break;
            case Destination:
                debugMenuPresenter.sendArrivedAtDestinationAnimation();
                break;
            case Roundabout:
                debugMenuPresenter.sendRoundAboutAnimation(DebugMenuPresenter.ROUND_ABOUT_EXITS_1, DebugMenuPresenter.ROUND_ABOUT_TYPE_1);
                break;
            case Roundabout2:
                debugMenuPresenter.sendRoundAboutAnimation(DebugMenuPresenter.ROUND_ABOUT_EXITS_2, DebugMenuPresenter.ROUND_ABOUT_TYPE_0);
                break;
            case Roundabout3:
                debugMenuPresenter.sendRoundAboutAnimation(DebugMenuPresenter.ROUND_ABOUT_EXITS_3, DebugMenuPresenter.ROUND_ABOUT_TYPE_2);
                break;
            case Light:
                debugMenuPresenter.toggleFrontLight();
                break;
            case SMS:
                debugMenuPresenter.sendSmsAnimation();
                break;
            case Call:
                debugMenuPresenter.sendCallAnimation();
                break;
            case Progress:
                debugMenuPresenter.sendGoalProgressAnimation();
                break;
            case UTurn:
                debugMenuPresenter.sendUTurnAnimation();
                break;
            case WalkingRight:
                debugMenuPresenter.sendWalkingAnimation();
                break;
            case MagnetometerCompass:
                debugMenuPresenter.enterAsTheCrowFlies();
                break;
            case GPSCompass:
                debugMenuPresenter.enterGPSAsTheCrowFlies();
                break;
            case TurnByTurn:
                debugMenuPresenter.enterTurnByTurn();
                break;
            case OfflineTurnByTurn:
                debugMenuPresenter.enterOfflineTurnByTurn();
                break;
            case AsTheCrowTurns:
                debugMenuPresenter.enterAsTheCrowTurns();
                break;
            case CalibrateCompass:
                debugMenuPresenter.toggleCompassCalibration();
                break;
            case TurnByTurnIntro:
                // Each cycle call returns the new mode, which is passed to the adapter so its row
                // can show the current mode.
                int introMode = debugMenuPresenter.cycleNavIntroMode();
                debugAdapter.setTurnByTurnIntroMode(introMode);
                break;
            case NavPointerIntro:
                int pointerIntroMode = debugMenuPresenter.cyclePointerIntroMode();
                debugAdapter.setPointerIntroMode(pointerIntroMode);
                break;
            case NavPointerIntroStandby:
                int pointerStandbyIntroMode = debugMenuPresenter.cyclePointerIntroStandByMode();
                debugAdapter.setPointerStandyIntroMode(pointerStandbyIntroMode);
                break;
            case BatteryProgress:
                debugMenuPresenter.displayBatteryProgress();
                break;
            case ExternalLightCommandRequired:
                // The presenter's answer is stored in the adapter so the row reflects it.
                boolean isExternalRequired = debugMenuPresenter.isExternalCommandRequiredForLight();
                debugAdapter.setIsExternalCommandRequired(isExternalRequired);
                break;
            case AnimationOff:
                debugMenuPresenter.turnOffAnimations();
                break;
            case AssistantNotificationPermissions:
                // Opens the system screen for notification listener access, using its action
                // string directly.
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                getContext().startActivity(intent);
                break;
            // Unlisted item types get only the turnOffAnimations call above.
            default:
                break;
        }
    }

    /**
     * A confirmed local user goes straight to pairing. Otherwise the server copy is fetched:
     * confirmed goes to pairing, unconfirmed gets an alert offering to resend the confirmation
     * email, and a null user does nothing.
     */
    private void checkEmailConfirmationAndShowScanActivity() {
        SHUser user = UserStorageManager.getUser();
        // Checking the stored user first avoids a network request when it is already confirmed.
        if (user != null && user.realmGet$isConfirmed()) {
            startScanResultActivity(user);
        } else {
            userCloudManager.getUser(new RequestCallback() {
                @Override
                public void onSuccess(SHUser user) {
                    if (user != null && user.realmGet$isConfirmed()) {
                        startScanResultActivity(user);
                    } else if (user != null) {
                        // Only the alert's confirm action resends the email; the empty callback
                        // ignores the result.
                        SHDialogHelper.presentEmailConfirmAlert(getContext(), null, (dialog, id) -> userCloudManager.resendConfirmation(user.realmGet$email(), new RequestCallback() {}));
                    }
                }

                @Override
                public void onFailure(String errorString) {
                    // Failures are only logged; the user sees no message.
                    DebugLogger.e(TAG, errorString);
                }
            });
        }
    }

    private void startScanResultActivity(SHUser user) {
        Context context = getContext();
        if (context != null && user != null) {
            // The analytics event is sent before choosing which screen to start.
            AnalyticsHelper.sendAnalyticsEvent(context, "pairing_screen_accessed");
            Intent intent;
            // A stored non-empty device id leads to the scan results screen; a null or empty one
            // leads to the new device setup screen.
            if (user.realmGet$deviceId() != null && !user.realmGet$deviceId().isEmpty()) {
                intent = new Intent(context, ScanResultsActivity.class);
            } else {
                intent = new Intent(context, ConnectToNewDeviceActivity.class);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onConnectionStateChanged(boolean isConnected, boolean shouldLoadDeviceInformation) {
        // Both branches end in updateLayout so visibility and text changes are laid out again.
        if (isConnected) {
            // Re-shows the debug views only if the user turned them on earlier with the battery
            // taps.
            if (willDisplayDebug) {
                debugCommandsListView.setVisibility(VISIBLE);
                shTemp.setVisibility(VISIBLE);
            }
            // Refresh the Device Name
            if (shouldLoadDeviceInformation) {
                // The device name text is refreshed only when the caller asks for it and a stored
                // user exists; it uses the user's first name in a string resource.
                SHUser user = UserStorageManager.getUser();
                if(user != null) {
                    deviceNameDisplayText.setText(String.format(getResources().getString(R.string.deviceOwnerStringNoID), user.realmGet$firstName()));
                }
            }

            // Reconnecting restores the normal navigation icon only after a disconnect marked it
            // NavDisconnected; NavOff and null are left as they are.
            if(navState == NavState.NavDisconnected) {
                navigationState.setImageResource(R.drawable.navigation_notification_state);
                navState = NavState.NavOn;
            }
        } else {
            deviceNameDisplayText.setText(R.string.notConnected);
            debugCommandsListView.setVisibility(GONE);
            shTemp.setVisibility(GONE);
            // The firmware notification is dropped on every disconnect, so setFirmwareAvailable
            // must be called again after reconnecting.
            notificationsAdapter.safeRemoveNotification(Notification.NotificationType.FirmwareUpdate);

            // Mirror of the reconnect rule: only NavOn switches to the disconnected icon.
            if(navState == NavState.NavOn){
                navigationState.setImageResource(R.drawable.nav_on_disconnected);
                navState = NavState.NavDisconnected;
            }
        }

        updateLayout();
    }

    private void openDFU() {
        // With no subscriber registered, the click is ignored.
        if (firmwareUpdateContract != null) {
            firmwareUpdateContract.onFirmwareUpdateClick();
        }
    }

    private void updateLayout(){
        // Asks for a new layout pass and a redraw after visibility and text changes.
        requestLayout();
        invalidate();
    }

    public void toggleDrawerLock(boolean shouldLock) {
        if (shouldLock) {
            // Locked closed keeps the drawer shut and blocks swipe opening; unlocked restores
            // normal behavior. Both need drawerLayout set.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    // DEBUG VIEW CONTRACTS
    @Override
    public void onDeviceNotConnectedError() {
        // The debug presenter calls this when a command is sent with no device connected.
        Toast.makeText(getContext(), R.string.unableToConnectToService, Toast.LENGTH_LONG).show();
    }
}
