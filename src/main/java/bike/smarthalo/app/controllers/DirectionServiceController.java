package bike.smarthalo.app.controllers;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import bike.smarthalo.app.controllers.controllerContracts.DirectionControllerContract;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.FavouriteType;
import bike.smarthalo.app.models.NavigationMode;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.models.UserFavourite;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.SHDirectionService;
import bike.smarthalo.app.services.ServiceBinders.DirectionServiceStartHelper;
import bike.smarthalo.sdk.models.SHColour;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bridges the consumer's navigation requests to the bound direction service and keeps the user's
 * favourites cached for direct navigation.
 */
public class DirectionServiceController implements DirectionControllerContract.Provider {

    private Context context;
    private DirectionControllerContract.Consumer consumer;
    private ReactiveStorageContract reactiveStorageManager;
    private IUserCloudManager userCloudManager;

    private AutoRebindingServiceConnection directionServiceConnection;
    private SHDirectionService.LocalBinder directionService;
    private List<UserFavourite> userFavourites = new ArrayList<>();
    private Disposable favouritesSubscription;

    private DirectionServiceController(Context context, DirectionControllerContract.Consumer consumer, ReactiveStorageContract reactiveStorageManager, IUserCloudManager userCloudManager) {
        this.context = context;
        this.consumer = consumer;
        this.reactiveStorageManager = reactiveStorageManager;
        this.userCloudManager = userCloudManager;
        // directionService is null until the service binds and again after it disconnects; every
        // method checks for this before using it.
        this.directionServiceConnection = AutoRebindingServiceConnection.getDirectionServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                directionService = (SHDirectionService.LocalBinder) service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                directionService = null;
            }
        }, context);
    }

    private void observeFavouritesUpdates() {
        cleanUpFavouritesSubscription();

        Flowable<List<UserFavourite>> favouritesFlowable = reactiveStorageManager.getAndObserveUserFavourites();

        // Replaces the whole list on each emission; navigateToFavourite reads whatever was last
        // stored, empty before the first one.
        favouritesSubscription = favouritesFlowable.subscribe((userFavourites) -> this.userFavourites = userFavourites);
    }

    private void cleanUpFavouritesSubscription() {
        if (favouritesSubscription != null) {
            favouritesSubscription.dispose();
            favouritesSubscription = null;
        }
    }

    public static DirectionControllerContract.Provider buildProvider(Context context, DirectionControllerContract.Consumer consumer, ReactiveStorageContract reactiveStorageManager, IUserCloudManager userCloudManager) {
        return new DirectionServiceController(context, consumer, reactiveStorageManager, userCloudManager);
    }

    @Override
    public void onStart() {
        directionServiceConnection.startServiceConnection();

        observeFavouritesUpdates();
    }

    @Override
    public void onDispose() {
        directionServiceConnection.stopServiceConnection();

        cleanUpFavouritesSubscription();
    }

    @Override
    public void navigateHome() {
        navigateToFavourite(FavouriteType.HOME);
    }

    @Override
    public void navigateToWork() {
        navigateToFavourite(FavouriteType.WORK);
    }

    @Override
    public void toggleNavigationMode() {
        // Offline turn by turn cannot switch modes, so an error animation is shown and the setting
        // is left unchanged.
        if (directionService != null && directionService.getPresentationState() != null && directionService.getPresentationState().navigationMode == NavigationMode.OfflineTurnByTurn) {
            consumer.playErrorAnimation();
        } else {
            SHUser currentUser = UserStorageManager.getUser();
            SHSettings settings = UserSettingsManager.getUserSettings(context, true);

            if (currentUser != null && settings != null) {
                // The stored flag is inverted; the new value is saved locally and sent to the
                // cloud as NAV_MODE COMPASS or TURN, as the settings menu sends it and login reads it.
                boolean isNavigationCompassMode = !settings.realmGet$isNavigationCompassMode();

                UserSettingsManager.updateUserSettings("isNavigationCompassMode", isNavigationCompassMode ? 1 : 0);

                HashMap<String, String> deviceConfig = new HashMap<>();
                deviceConfig.put("NAV_MODE", isNavigationCompassMode ? UserSettingsManager.NAV_MODE_COMPASS : UserSettingsManager.NAV_MODE_TURN);
                userCloudManager.updaterUserDeviceConfigs(currentUser.realmGet$id(), deviceConfig, null);
                // Without a bound service only the setting changes, and a success animation
                // confirms the change.
                if (directionService == null) {
                    SHColour beginningColour = new SHColour(67, 255, 255);
                    SHColour endingColour = new SHColour(67, 255, 0);
                    consumer.playSuccessAnimation(beginningColour, endingColour);
                } else {
                    // The new value is false when leaving compass mode, which means entering turn
                    // by turn.
                    if (!isNavigationCompassMode) {
                        directionService.enterTurnByTurn();
                    } else {
                        directionService.enterGPSAsTheCrowFlies();
                    }
                }
            }
        }
    }

    @Override
    public void stopNavigation() {
        if (directionService == null) {
            consumer.playErrorAnimation();
        } else {
            directionService.stopNavigation();
        }
    }

    private void navigateToFavourite(FavouriteType targetType) {
        // The first favourite of the matching type is used; when none matches, an error animation
        // is shown.
        for (UserFavourite userFavourite : userFavourites) {
            if (userFavourite.getFavouriteType() == targetType) {
                DirectionServiceStartHelper.startServiceForDirectNavigation(context, userFavourite.asSHLocation());
                return;
            }
        }
        consumer.playErrorAnimation();
    }

}
