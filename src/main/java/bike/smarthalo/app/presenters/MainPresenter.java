/*
 * Presenter for the main screen that ties the screen's lifecycle to two bound services and a few
 * stored flags. Its constructor registers it as a lifecycle observer. On create it may show a
 * new-feature page and schedule a past-rides download; on start it launches services; on resume it
 * binds the central and direction services; on pause it unbinds them and disposes its
 * subscriptions. Firmware-update state and navigation state arrive as Flowables from the bound
 * services and are passed to the view, while stored timestamps decide whether a firmware prompt is
 * due.
 */
package bike.smarthalo.app.presenters;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.helpers.JobServiceHelper;
import bike.smarthalo.app.helpers.PhoneInfoHelper;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.helpers.SHServiceHelper;
import bike.smarthalo.app.managers.LifecycleAwareServiceLauncher;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.FirmwareUpdateState;
import bike.smarthalo.app.models.PresentationNavigationState;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.MainPresenterContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.PastRidesJobService;
import bike.smarthalo.app.services.SHCentralService;
import bike.smarthalo.app.services.SHDirectionService;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;
import bike.smarthalo.app.tasks.WebsiteAvailabilityTask;
import bike.smarthalo.sdk.SHDeviceServiceStartHelper;

import io.barracks.ota.client.api.UpdateDetails;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MainPresenter extends BasePresenter implements MainPresenterContract.Presenter,
        LifecycleObserver {
    private final static String NEW_FEATURE_DEMO_BASE_URL = "https://mobile.vendor.example/";
    private final static String NEW_FEATURE_DEMO_PATH = "%1$s/features/android-%2$s";
    private WebsiteAvailabilityTask websiteAvailabilityTask;
    private Disposable websiteAvailabilityDisposable;
    private final static String TAG = "MainPresenter";
    /**
     * Epoch millis at which the feature page was shown, or 0 when no showing is being timed;
     * setHasSeenNewFeaturesPage uses it to report how long the page stayed open.
     */
    private long newFeaturePageShownTimestamp = 0;
    private AutoRebindingServiceConnection directionServiceConnection;
    private AutoRebindingServiceConnection centralServiceConnection;
    private Disposable navigationStateSubscription;
    /**
     * Binder of the central service while bound, otherwise null; getFirmwareUpdateDetails checks
     * it before use.
     */
    private SHCentralServiceBinder centralService;
    private Disposable firmwareUpdateSubscription;
    private Lifecycle lifecycle;
    private boolean isNavigating;
    private OkHttpClient okHttpClient;
    private LifecycleAwareServiceLauncher lifecycleAwareServiceLauncher;
    /**
     * The product is computed in int arithmetic: 1000*60*60*24*3 = 259,200,000, which stays below
     * the int maximum, so nothing overflows before the value is widened to long.
     */
    private static final long FIRMWARE_UPDATE_POSTPONE_TIME_DELAY_MS = 1000 * 60 * 60 * 24 * 3; // 3 days

    MainPresenterContract.View view;

    private MainPresenter(Lifecycle lifecycle, Context context, MainPresenterContract.View view, OkHttpClient okHttpClient, LifecycleAwareServiceLauncher lifecycleAwareServiceLauncher) {
        super(context);
        this.view = view;
        this.lifecycle = lifecycle;
        this.okHttpClient = okHttpClient;
        this.lifecycleAwareServiceLauncher = lifecycleAwareServiceLauncher;
        // Registering as an observer routes lifecycle events to the annotated methods below until
        // onViewDestroyed removes it.
        lifecycle.addObserver(this);
        setUpCentralServiceConnection();
        setUpDirectionServiceConnection();
    }

    public static MainPresenterContract.Presenter buildPresenter(Lifecycle lifecycle, Context context, MainPresenterContract.View view, OkHttpClient okHttpClient, LifecycleAwareServiceLauncher lifecycleAwareServiceLauncher) {
        return new MainPresenter(lifecycle, context, view, okHttpClient, lifecycleAwareServiceLauncher);
    }

    /**
     * Pushes the locally stored settings to the cloud for the stored user; nothing is sent when
     * either the user or the settings are missing, and only success is logged.
     */
    private void updateUserCloudSettings() {
        SHUser user = UserStorageManager.getUser();
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);

        if (user != null && settings != null) {
            userCloudManager.updateCloudConfigsWithLocalValues(user.realmGet$id(), settings, new RequestCallback() {
                @Override
                public void onConfirm() {
                    Log.i(TAG, "Successfully Updated User Cloud configs");
                }
            });
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @Override
    public void onViewResumed() {
        updateUserCloudSettings();
        centralServiceConnection.startServiceConnection();
        directionServiceConnection.startServiceConnection();
        // When the direction service is not running, the navigation flag and the top bar are set
        // to not navigating rather than left at an earlier value.
        if (!SHServiceHelper.isServiceRunning(SHDirectionService.class, context)) {
            toggleNavigationState(false);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    @Override
    public void onViewPaused() {
        // Pausing cancels a pending feature-page check, asks the device service to connect to the
        // known device, unbinds both services and disposes both stream subscriptions, so the
        // firmware and navigation streams stop calling the view while it is paused.
        clearWebsiteAvailabilityDisposable();
        SHDeviceServiceStartHelper.requestConnectToKnownDevice(context);
        centralServiceConnection.stopServiceConnection();
        directionServiceConnection.stopServiceConnection();
        clearFirmwareUpdateSubscription();
        clearNavigationStateSubscription();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Override
    public void onViewCreated() {
        checkForNewFeatureDemo();
        checkShouldDownloadCloudRides();
        SHUser user = UserStorageManager.getUser();
        // Device login is requested only when a user is stored, using that user's device password,
        // device id and tester flag.
        if (user != null) {
            SHDeviceServiceStartHelper.requestLogin(context, user.realmGet$devicePass(), user.realmGet$deviceId(), user.isTester());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onViewStarted() {
        lifecycleAwareServiceLauncher.startService(context, SHDeviceServiceStartHelper.getActiveScanForKnownDeviceIntent(context));
        lifecycleAwareServiceLauncher.startService(context, new Intent(context, SHCentralService.class));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onViewDestroyed() {
        // Removing the observer ends event delivery, so the presenter gets no further lifecycle
        // calls after destruction.
        lifecycle.removeObserver(this);
    }

    private void setUpDirectionServiceConnection() {
        directionServiceConnection = AutoRebindingServiceConnection.getDirectionServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                SHDirectionService.LocalBinder binder = (SHDirectionService.LocalBinder) service;
                // Each connect subscribes afresh to the service's navigation-state stream;
                // subscribeToNavigationState disposes any previous subscription first, so
                // reconnects do not stack subscribers.
                subscribeToNavigationState(binder.getPresentationSource());
            }
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                toggleNavigationState(false);
            }
        }, context);
    }

    private void setUpCentralServiceConnection() {
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                centralService = (SHCentralServiceBinder) service;
                subscribeToFirmwareUpdateState(centralService.getAndObserveFirmwareUpdateState());
            }
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                // Clearing the binder makes getFirmwareUpdateDetails return null until the service
                // connects again.
                centralService = null;
                clearFirmwareUpdateSubscription();
            }
        }, context);
    }

    private void subscribeToFirmwareUpdateState(Flowable<FirmwareUpdateState> flowable)  {
        clearFirmwareUpdateSubscription();
        // Repeated equal states are dropped, then at most one state, the latest, is passed on per
        // 500 ms window. Delivery moves to the main thread because the view is updated.
        firmwareUpdateSubscription = flowable
                .distinctUntilChanged()
                .throttleLast(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fwUpdateState -> {
                    final UpdateDetails updateDetails = centralService.getFirmwareUpdateDetails();
                    // The view is asked to prompt only when an update is Available and no
                    // postponement is still running; for other states it is just informed.
                    final boolean shouldPrompt = shouldPromptFirmwareUpdate() && fwUpdateState == FirmwareUpdateState.Available;
                    view.onFirmwareUpdateStateChanged(fwUpdateState, updateDetails, shouldPrompt);
                });
    }

    private void subscribeToNavigationState(Flowable<PresentationNavigationState> flowable) {
        clearNavigationStateSubscription();
        // Only the isActive flag of each navigation state is kept, and every value, repeated or
        // not, updates the flag and the top bar.
        navigationStateSubscription = flowable
                .map(pns -> pns.isActive)
                .subscribe(isActive -> toggleNavigationState(isActive));
    }

    private void clearFirmwareUpdateSubscription() {
        if (firmwareUpdateSubscription != null) {
            firmwareUpdateSubscription.dispose();
            firmwareUpdateSubscription = null;
        }
    }

    private void clearNavigationStateSubscription() {
        if (navigationStateSubscription != null) {
            navigationStateSubscription.dispose();
            navigationStateSubscription = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void checkShouldDownloadCloudRides() {
        // Boolean.valueOf returns false for a missing (null) or non-"true" item, so the job keeps
        // being scheduled until the flag has been stored as true.
        boolean hasDownloadedRides = Boolean.valueOf(AppStorageManager.getItem("HAS_DOWNLOADED_PAST_RIDES"));

        if (!hasDownloadedRides && PhoneInfoHelper.isAtLeastLollipop()) {
            // The past-rides job is created only on Lollipop and later, and it asks for an
            // unmetered network.
            JobServiceHelper.createJobService(context, PastRidesJobService.PAST_RIDES_JOB_ID, JobInfo.NETWORK_TYPE_UNMETERED);
        }
    }

    private void toggleNavigationState(boolean isNavigating) {
        this.isNavigating = isNavigating;
        view.setUpTopBarNavigationVisuals(this.isNavigating);
    }

    private void checkForNewFeatureDemo() {
        String lastDisplayedFeatureDemoVersion = AppStorageManager.getItem("LAST_DISPLAYED_FEATURE_DEMO_VERSION");
        // The page is checked only while the stored version differs from 1.12.0;
        // setHasSeenNewFeaturesPage stores that version, which stops later checks.
        if(!"1.12.0".equals(lastDisplayedFeatureDemoVersion)) {
            String version = "1.12.0".replace('.', '-');
            String lang = PhoneInfoHelper.getDeviceLanguage();
            // The format fills %1$s with the device language and %2$s with the dashed version. For
            // example, for language en this gives en/features/android-1-12-0 after the base URL
            // returned by SHServerSettings.getUrl.
            String urlString = String.format(SHServerSettings.getUrl(SHServerSettings.FEATURES_URL_SETTING, NEW_FEATURE_DEMO_BASE_URL) + NEW_FEATURE_DEMO_PATH, lang, version);
            clearWebsiteAvailabilityDisposable();
            // Any earlier availability check is disposed first; the page is loaded only if the
            // availability task reports the URL reachable, and a false result does nothing.
            websiteAvailabilityDisposable = new WebsiteAvailabilityTask(urlString, okHttpClient)
                    .getTaskObservable()
                    .subscribe(websiteAvailable -> {
                        if(websiteAvailable) {
                            view.loadNewFeaturePage(urlString);
                        }
                    });
        }
    }

    private void clearWebsiteAvailabilityDisposable() {
        if(websiteAvailabilityDisposable != null) {
            websiteAvailabilityDisposable.dispose();
            websiteAvailabilityDisposable = null;
        }
    }


    /*                          PUBLIC INTERFACE                        */

    @Override
    public boolean getIsNavigating() {
        return isNavigating;
    }

    @Override
    public void setHasSeenNewFeaturesPage() {
        // Storing the shown version stops checkForNewFeatureDemo from offering the page again; the
        // write is asynchronous with no callback.
        AppStorageManager.setItemAsync("LAST_DISPLAYED_FEATURE_DEMO_VERSION", "1.12.0", null);
        if(newFeaturePageShownTimestamp > 0) {
            HashMap<String, Long> analyticsValues = new HashMap<>();
            // Duration is in whole seconds, truncated: a page shown for 12,750 ms gives 12.75 and
            // the cast to long yields 12. Resetting the timestamp below keeps a second call from
            // sending another event.
            analyticsValues.put("duration", (long) ((System.currentTimeMillis() - newFeaturePageShownTimestamp) / 1000.0f));
            AnalyticsHelper.sendAnalyticsEvent(context, "showcase_closed", analyticsValues);
            newFeaturePageShownTimestamp = 0;
        }
    }

    @Override
    public void onNewFeaturePageShown() {
        AnalyticsHelper.sendAnalyticsEvent(context, "showcase_shown");
        newFeaturePageShownTimestamp = System.currentTimeMillis();
    }

    @Override
    public UpdateDetails getFirmwareUpdateDetails() {
        return centralService != null ? centralService.getFirmwareUpdateDetails() : null;
    }

    @Override
    public void postponeFirmwareUpdate() {
        // Stores the epoch millis three days from now; shouldPromptFirmwareUpdate suppresses
        // prompts until that time passes.
        AppStorageManager.setItemSync("POSTPONED_FIRMWARE_UPDATE_TIME", String.valueOf(System.currentTimeMillis() + FIRMWARE_UPDATE_POSTPONE_TIME_DELAY_MS));
    }

    @Override
    public void setIsAssistingWithCalls(boolean isAssistingWithCalls) {
        updateSetting("ASSIST_CALLS", "isAssistingCalls", isAssistingWithCalls);
    }

    private boolean shouldPromptFirmwareUpdate() {
        String postponedTime = AppStorageManager.getItem("POSTPONED_FIRMWARE_UPDATE_TIME");
        // With no stored time the prompt is allowed; otherwise it is allowed only once the stored
        // time is in the past. For example, a value saved at 1,000 + 259,200,000 ms blocks prompts
        // until the clock passes 259,201,000. A non-numeric stored value makes Long.valueOf throw
        // NumberFormatException.
        return postponedTime != null ? Long.valueOf(postponedTime) < System.currentTimeMillis() : true;
    }
}
