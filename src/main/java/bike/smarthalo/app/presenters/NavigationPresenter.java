/*
 * Drives the navigation screen by binding to the direction and central services and listening to
 * location updates, favourites and a unit-of-measurement broadcast, then forwarding each change to
 * the view. A destination given to requestItinerary is completed through the geocoding manager
 * when needed and handed to the direction service. The service's presentation states come back
 * through observeNavigation into processNewNavigationState, which picks the view callback and
 * stores the state as currentState. onViewReady opens connections and subscriptions and
 * onViewPaused closes them, so the two are expected to alternate; a null currentState means
 * loading or idle.
 */
package bike.smarthalo.app.presenters;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import bike.smarthalo.app.R;
import bike.smarthalo.app.coordinators.FavouritesController;
import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHServiceHelper;
import bike.smarthalo.app.managers.LocationUpdateSubscriber;
import bike.smarthalo.app.managers.MissingLocationPermissionException;
import bike.smarthalo.app.managers.SHLocationManager;
import bike.smarthalo.app.managers.contracts.GeocodingManagerContract;
import bike.smarthalo.app.managers.contracts.LocationManagerContract;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.PresentationNavigationState;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.NavigationContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.SHDirectionService;
import bike.smarthalo.app.services.ServiceBinders.DirectionServiceStartHelper;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class NavigationPresenter extends BasePresenter implements NavigationContract.Presenter {

    private static final String TAG = NavigationPresenter.class.getSimpleName();
    public static final int ROUTES_FETCH_TIME_OUT = 20000;

    private LocationManagerContract locationManager;

    /**
     * Latest fix from the location stream; null until the first update arrives, and
     * initializeDirectionsAndService refuses to start a route while it is null.
     */
    private Location currentLocation;

    /**
     * Last state handled from the direction service; null while an itinerary is loading or after
     * stopNavigation, which isFullRecoveryRequired uses to tell a fresh start from joining a
     * navigation already under way.
     */
    private PresentationNavigationState currentState;

    private NavigationContract.View view;

    private Disposable navigationSubscription;
    private Disposable locationSubscription;
    private Disposable hasBikeSubscription;
    private Disposable favouritesSubscription;

    private LocationUpdateSubscriber locationUpdateSubscriber = new LocationUpdateSubscriber();

    /**
     * Set by onViewReady and cleared by onViewPaused, so the unit broadcast receiver is only
     * unregistered after it was registered.
     */
    private boolean isViewReady = false;

    /**
     * Binder of the direction service, set when the connection comes up and null while unbound.
     */
    private SHDirectionService.LocalBinder directionService;

    private AutoRebindingServiceConnection centralServiceConnection;
    private AutoRebindingServiceConnection directionServiceConnection;

    private FavouritesController favouritesController;

    @Inject
    GeocodingManagerContract geocodingManager;

    private Disposable geocodingSubscription;

    /**
     * Stays false when the stored user has no unit preference, until the receiver or the
     * first-location lookup sets it.
     */
    private boolean isMetric;

    private final BroadcastReceiver onUnitOfMeasurementChanged = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            SHUser user = UserStorageManager.getUser();
            if (user != null) {
                // A stored null preference counts as metric here, whereas the constructor leaves
                // the field at false in that case.
                isMetric = user.realmGet$distanceMetric() != null ? user.realmGet$distanceMetric() : true;
                view.onUnitsChanged(currentState, isMetric);
            }
        }
    };

    private NavigationPresenter(Context context, NavigationContract.View view, FavouritesController favouritesController) {
        super(context);
        // Injection has to happen here, before geocodingManager is used by requestItinerary or by
        // the first-location unit lookup.
        InjectionHelper.getGeocodingManagerComponent(context).inject(this);
        SHUser user = UserStorageManager.getUser();
        if (user != null && user.realmGet$distanceMetric() != null) {
            isMetric = user.realmGet$distanceMetric();
        }
        this.view = view;

        buildLocationManager(context);
        this.favouritesController = favouritesController;

        directionServiceConnection = AutoRebindingServiceConnection.getDirectionServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                directionService = (SHDirectionService.LocalBinder) service;
                // A state with any update type other than None means the service was already
                // navigating before this presenter bound, so it is replayed with forceRecovery
                // before live updates are observed.
                if(directionService.getPresentationState().updateType != PresentationNavigationState.UpdateType.None) {
                    processNewNavigationState(directionService.getPresentationState(), true);
                }
                observeNavigation(directionService.getPresentationSource());
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                directionService = null;
                // Losing the service ends navigation on the presenter side and tells the view it
                // stopped.
                stopNavigation();
            }
        }, context);
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                SHCentralServiceBinder centralService = (SHCentralServiceBinder) service;
                // The bike-location flag from the central service drives the visibility of the
                // find-bike marker.
                observeHasBike(centralService.getAndObserveHasBikeLocation());
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
            }
        }, context);
    }


    public static NavigationContract.Presenter buildPresenter(final Context context, final boolean fabCollapsed, final NavigationContract.View view, final FavouritesController favouritesController) {
        return new NavigationPresenter(context, view, favouritesController);
    }

    /**
     * A missing location permission leaves locationManager null; onViewReady and
     * subscribeToLocationUpdates try again, so a permission granted later takes effect.
     */
    private void buildLocationManager(Context context) {
        try {
            locationManager = SHLocationManager.buildLocationManager(context);
        } catch (MissingLocationPermissionException e) {
            locationManager = null;
        }
    }

    @Override
    public void onViewPaused() {
        // hasBikeSubscription is left in place here; observeHasBike replaces it on the next
        // central-service connection.
        directionServiceConnection.stopServiceConnection();
        centralServiceConnection.stopServiceConnection();
        if (locationManager != null) {
            locationManager.disconnectFromLocationUpdates(locationUpdateSubscriber);
        }
        if (isViewReady) {
            context.unregisterReceiver(onUnitOfMeasurementChanged);
        }
        clearLocationSubscription();
        clearNavigationSubscription();
        clearFavouritesSubscription();
        cleanGeocodingSubscription();
        // Resetting the flag lets the next onViewReady register the receiver again without an
        // unbalanced unregister.
        isViewReady = false;
    }

    private void clearNavigationSubscription() {
        if (navigationSubscription != null) {
            navigationSubscription.dispose();
            navigationSubscription = null;
        }
    }

    private void clearLocationSubscription() {
        if (locationSubscription != null) {
            locationSubscription.dispose();
            locationSubscription = null;
        }
    }

    private void clearFavouritesSubscription() {
        if (favouritesSubscription != null) {
            favouritesSubscription.dispose();
            favouritesSubscription = null;
        }
    }

    private void clearHasBikeSubscription() {
        if (hasBikeSubscription != null) {
            hasBikeSubscription.dispose();
            hasBikeSubscription = null;
        }
    }

    private void observeHasBike(final Flowable<Boolean> hasBikeSource) {
        clearHasBikeSubscription();
        hasBikeSubscription = hasBikeSource
                .subscribe(hasBikeSet -> {
                    view.onFindMarkerVisibilityChanged(hasBikeSet);
                });
    }

    @Override
    public void requestItinerary(SHLocation destination) {
        if (destination == null) return;

        // Read once here so both asynchronous geocoding paths start the route with the same type.
        final AlternateRouteType routeType = AppStorageManager.getLastSelectedRouteType();

        // Destination is a complete db location, just start navigation
        if (destination.isValidForNavigation()) {
            // Titles can carry line breaks from geocoded addresses, which are flattened before the
            // route starts.
            destination.realmSet$title(correctDestinationString(destination.realmGet$title()));
            initializeDirectionsAndService(destination, routeType);
            return;
        }

        // Destination is a quick search result, we try fetching the rest of the data from geocoding api
        if (destination.geocodingId != null && !destination.geocodingId.isEmpty()) {
            // The result goes through onGeocodingIdLookUpCompleted, which carries the original
            // type and key over to the fetched location.
            geocodingManager.getLocationInformationById(destination, fetchedLocation -> {
                onGeocodingIdLookUpCompleted(fetchedLocation, destination, routeType);
            });
        }
        // Destination has valid information, we try fetching the rest of the data from geocoding api
        else if (destination.hasValidLocationData()) {
            cleanGeocodingSubscription();
            // Shares geocodingSubscription with the unit lookup, so starting this request disposes
            // any pending one of either kind.
            geocodingSubscription = geocodingManager.getLocationInformation(destination)
                    .subscribe(fetchedLocation -> {
                        onLocationInformationReceived(fetchedLocation, routeType);
                    });
        }
        // Invalid data
        else {
            onNavigationError();
        }
    }

    /**
     * Stores the destination as a history entry stamped with the current time; copyToRealmOrUpdate
     * overwrites a record with the same primary key instead of adding another, and the Realm
     * instance is closed on success and on error alike.
     */
    private void saveSearchResult(final SHLocation destination) {
        final Realm realm = AppStorageManager.getDefaultInstance();
        destination.realmSet$type(SHLocation.TYPE_HISTORY);
        destination.realmSet$timestamp(System.currentTimeMillis());
        realm.executeTransactionAsync(r -> {
            r.copyToRealmOrUpdate(destination);
        }, () -> {
            realm.close();
        }, (error) -> {
            realm.close();
        });
    }

    // this replaces the \n coming from geocoding address in some cases.
    private String correctDestinationString(String text) {
        // For example "12 Main St\nCity" becomes "12 Main St City".
        return text.replace("\n", " ");
    }

    private void onGeocodingIdLookUpCompleted(SHLocation updatedLocation, SHLocation oldLocation, AlternateRouteType routeType) {
        // Search results are saved as history entries; any other type, such as a favourite, is
        // copied onto the fetched location instead.
        if (oldLocation.realmGet$type() == SHLocation.TYPE_SEARCH_RESULT) {
            saveSearchResult(updatedLocation);
        } else {
            updatedLocation.realmSet$type(oldLocation.realmGet$type());
        }
        // The fetched location keeps the key of the one the user picked, so it refers to the same
        // stored entry.
        updatedLocation.realmSet$key(oldLocation.realmGet$key());
        onLocationInformationReceived(updatedLocation, routeType);
    }

    /**
     * Usable coordinates without full navigation data still start a route, under the generic "your
     * destination" title; neither case raises the navigation error.
     */
    private void onLocationInformationReceived(SHLocation updatedLocation, AlternateRouteType routeType) {
        if (updatedLocation.isValidForNavigation()) {
            initializeDirectionsAndService(updatedLocation, routeType);
        } else if (updatedLocation.hasValidLocationData()) {
            updatedLocation.realmSet$title(context.getString(R.string.route_your_destination));
            initializeDirectionsAndService(updatedLocation, routeType);
        } else {
            onNavigationError();
        }
    }

    private void initializeDirectionsAndService(SHLocation location, AlternateRouteType routeType) {
        // In a rare case, the user can get to request itinerary before current location
        // is set up on the map. for this scenario we prevent starting navigation
        if (currentLocation == null) {
            onNavigationError();
            return;
        }

        // this takes us to the loading state.
        // In the service update callback we should expect the "initial" update type
        // which will tell us that this was successful or not.
        currentState = null;

        // attempt starting the service to request the itinerary.
        DirectionServiceStartHelper.startServiceForNavigation(context, currentLocation, routeType, location);
        // observe the service updates if it is already bound
        if (directionService != null) {
            // Resubscribes so states of the new request reach processNewNavigationState; if the
            // service is not bound yet, onServiceConnected subscribes instead.
            observeNavigation(directionService.getPresentationSource());
        }
    }

    @Override
    public void startNavigation() {
        // Does nothing without a bound service or a known location, but favourites are
        // unsubscribed in every case.
        if (directionService != null && currentLocation != null) {
            directionService.startNavigation(currentLocation);
        }
        // clear favourites subscription because we don't want update while navigation is running
        clearFavouritesSubscription();
    }

    @Override
    public void stopNavigation() {
        if (directionService != null) {
            directionService.stopNavigation();
        }
        // stop observing the direction service.
        clearNavigationSubscription();
        clearFavouritesSubscription();
        // A null state, meaning an itinerary was still loading, is reported as active, the same as
        // a running navigation.
        view.onStopped(currentState == null || currentState.isActive);
        currentState = null;
    }

    @Override
    public PresentationNavigationState getPresentationState() {
        return currentState;
    }

    @Override
    public Location getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public boolean getIsMetric() {
        return isMetric;
    }

    @Override
    public void onViewReady() {
        isViewReady = true;
        if (locationManager == null) {
            buildLocationManager(context);
        }
        subscribeToLocationUpdates();

        directionServiceConnection.startServiceConnection();
        centralServiceConnection.startServiceConnection();

        observeFavouritesUpdates();
        // Paired with the unregister in onViewPaused, which depends on isViewReady set above.
        context.registerReceiver(onUnitOfMeasurementChanged, new IntentFilter("bike.smarthalo.app.BROADCAST_UNIT_OF_MEASUREMENT_CHANGED"));

        // drop a stored current state when the direction service is no longer running.
        if (!SHServiceHelper.isServiceRunning(SHDirectionService.class, context) && currentState != null) {
            stopNavigation();
        }
    }

    @Override
    public void setRouteType(AlternateRouteType routeType) {
        // Persists the choice so later requestItinerary calls default to it, then updates the held
        // state and the service; both currentState and directionService must be non-null when this
        // runs.
        AppStorageManager.setLastSelectedRouteType(routeType);
        currentState.selectedRouteType = routeType;
        directionService.setRouteType(routeType);
    }

    @Override
    public void processSelectedGpxFile(Uri selectedFile) {
        // The GPX route starts from the file URI, and its states, including GPXError, arrive
        // through the same navigation stream.
        DirectionServiceStartHelper.startServiceForGPXNavigation(context, currentLocation, selectedFile);
    }

    @Override
    public boolean getIsUserTester() {
        final SHUser user = UserStorageManager.getUser();
        return user != null && user.isTester();
    }

    @Override
    public void subscribeToLocationUpdates() {
        // Retries building the manager, and shows a toast when permission is still missing.
        if (locationManager == null) {
            buildLocationManager(context);
        }
        if (locationManager != null) {
            locationManager.requestLocationUpdates(locationUpdateSubscriber);
            observeCurrentLocation(locationManager.observeLocationUpdates());
        } else {
            SHDialogHelper.showNoLocationToast(context);
        }
    }

    private void observeNavigation(final Flowable<PresentationNavigationState> navigation) {
        // Replacing the previous subscription keeps a single stream feeding
        // processNewNavigationState, which runs on the main thread because it touches the view; a
        // stream error shows the generic error and stops navigation.
        clearNavigationSubscription();
        navigationSubscription = navigation
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    processNewNavigationState(state, false);
                }, error -> {
                    error.printStackTrace();
                    onNavigationError();
                });
    }


    private void observeCurrentLocation(final Flowable<Location> currentLocationSource) {
        // Subscribes only once; repeated calls keep the existing subscription until onViewPaused
        // clears it.
        if (locationSubscription == null) {
            locationSubscription = currentLocationSource.subscribe(location -> {
                // The null check runs before the assignment, so onFirstLocationReady fires only
                // for the first fix after currentLocation was null.
                if (currentLocation == null) {
                    onFirstLocationReady(location);
                }
                currentLocation = location;
            });
        }
    }

    private void observeFavouritesUpdates() {
        if (favouritesSubscription == null && favouritesController != null) {
            // throttleLast passes on at most the latest favourites list every 500 ms, so a burst
            // of changes gives one update.
            favouritesSubscription = favouritesController.getFavouritesSource()
                    .throttleLast(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(locations -> {

                        if (currentState != null) {
                            // A negative result means no known type; only a different,
                            // non-negative type is written into the destination and pushed to the
                            // service.
                            int updatedDestinationType = favouritesController.getUpdatedDestinationType(locations, currentState.destination);
                            if (updatedDestinationType >= 0 && updatedDestinationType != currentState.destination.realmGet$type()) {
                                currentState.destination.realmSet$type(updatedDestinationType);
                                if (directionService != null) {
                                    directionService.setDestinationType(currentState.destination.realmGet$type());
                                }
                            }
                        }
                        view.onFavouritesUpdated(locations, currentState != null ? currentState.destination : null);
                    });
        }
    }

    /**
     * Branches in priority order: GPX error, generic error, forced recovery on binding, full
     * recovery when no state is held and the update is not Initial, otherwise a dispatch by update
     * type. For example, a NewLocation arriving while currentState is null leads to a full
     * recovery rather than onNewLocation.
     */
    private void processNewNavigationState(PresentationNavigationState state, boolean forceRecovery) {
        // immediately tell the view that we have an update so it can turn off the progress btn
        view.onResult();
        if (state.updateType == PresentationNavigationState.UpdateType.GPXError) {
            onNavigationError(R.string.gpx_parsing_error);
        } else if (state.updateType == PresentationNavigationState.UpdateType.Error) {
            onNavigationError();
        } else if (forceRecovery) {
            recoverNavigation(state, isFullRecoveryRequired(state), state.currentLocation);
        } else if (isFullRecoveryRequired(state)) {
            recoverNavigation(state, true, state.currentLocation);
        } else {
            Log.i(TAG, "Current update type is :" + state.updateType.toString());
            switch (state.updateType) {
                case Initial:
                    updateViewOnNavigationInitialized(state, state.currentLocation);
                    break;
                case NewLocation:
                    view.onNewLocation(state, state.currentLocation, isMetric);
                    break;
                case ArrivedAtDestination:
                    view.onFinish(state, state.currentLocation);
                    break;
                case NewStep:
                    view.onNewStep(state, state.currentLocation);
                    break;
                case Recalculating:
                    view.onReroute(state, state.currentLocation);
                    break;
                case DirectNavigation:
                    view.onDirectNavigation(state, state.currentLocation);
                    break;
            }
        }

        // Runs after every branch, including the error branches whose stopNavigation had just
        // cleared it, so currentState always ends as this state.
        currentState = state;
    }

    private boolean isFullRecoveryRequired(PresentationNavigationState state) {
        // if am recovering in the middle of the navigation
        return currentState == null && state.updateType != PresentationNavigationState.UpdateType.Initial;
    }

    private void recoverNavigation(PresentationNavigationState state, boolean fullRecovery, Location currentLocation) {
        // A recovery without a destination is only logged as a custom Answers event, and the view
        // is not updated.
        if (state == null || state.destination == null) {
            Answers.getInstance().logCustom(new CustomEvent("DESTINATION_NULL_ON_RECOVER"));
            return;
        }
        // if navigation is not active, subscribe to favourites to display it to user.
        if (!state.isActive) {
            // Favourites are shown only for a route that is not yet running, matching
            // startNavigation, which unsubscribes them.
            observeFavouritesUpdates();
        }
        if (fullRecovery) {
            view.recover(state, currentLocation, true);
        } else {
            view.recover(state, currentLocation, false);
        }
    }

    private void updateViewOnNavigationInitialized(PresentationNavigationState state, Location currentLocation) {
        // Favourites are subscribed before the view is initialized with the new route.
        observeFavouritesUpdates();
        view.initialize(state, currentLocation);
    }

    private void onNavigationError() {
        onNavigationError(R.string.navigation_error);
    }

    private void onNavigationError(int message) {
        // The error is shown first; stopNavigation then clears the state and reports the stop to
        // the view.
        view.onError(message);
        stopNavigation();
    }

    private void onFirstLocationReady(Location location) {
        SHUser user = UserStorageManager.getUser();

        // The unit system is guessed from location only when the user exists and has no stored
        // preference.
        if (user != null && user.realmGet$distanceMetric() == null) // user exists and distance is null, check his location to set the unit system
        {
            updateUserUnitsFromLocation(location);
        }

        // notify the view that we have our first location.
        view.onFirstLocationReady(location);
    }

    private void updateUserUnitsFromLocation(final Location location) {
        if (location != null) {
            cleanGeocodingSubscription();
            // The result is stored inverted as the metric setting, copied into isMetric and passed
            // to the view; for example an imperial country gives isMetric false.
            geocodingSubscription = geocodingManager.isImperialCountry(SHLocation.buildSHLocation(location, System.currentTimeMillis()))
                    .subscribe(isImperial -> {
                        // isImperial is true if the location is in an imperial country
                        UserSettingsManager.updateUserUnitsOfMeasurement(!isImperial);
                        isMetric = !isImperial;
                        view.onUnitsChanged(currentState, !isImperial);
                    });
        }
    }

    private void cleanGeocodingSubscription() {
        if (geocodingSubscription != null) {
            geocodingSubscription.dispose();
            geocodingSubscription = null;
        }
    }
}
