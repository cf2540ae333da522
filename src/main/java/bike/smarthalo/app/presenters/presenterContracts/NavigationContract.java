/*
 * Defines the navigation screen contract. The Presenter subscribes to location updates, requests
 * an itinerary to an SHLocation or reads one from a GPX file Uri, and starts and stops navigation.
 * It also exposes the presentation state, current location, units, tester flag and route type
 * choice. Most View callbacks pair a PresentationNavigationState with the current Location: start,
 * new step, new location, direct navigation, reroute, finish and recovery. Others report the first
 * location, a stop, a result, an error, a unit change, updated favourites and the find marker's
 * visibility.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import android.location.Location;
import android.net.Uri;

import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.PresentationNavigationState;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.UserFavourite;

import java.util.List;

public interface NavigationContract {

    public interface View {
        void onFirstLocationReady(final Location location);
        void initialize(final PresentationNavigationState navState, final Location currentLocation);
        void onNewStep(final PresentationNavigationState navState, final Location currentLocation);
        /**
         * This callback and onUnitsChanged are the only View methods that carry the unit flag.
         */
        void onNewLocation(final PresentationNavigationState navState, final Location currentLocation, final boolean isMetric);
        void onDirectNavigation(final PresentationNavigationState navState, final Location currentLocation);
        /**
         * The flag tells the view that navigation was active or loading when it stopped.
         */
        void onStopped(final boolean isQuickStop);
        void onFinish(final PresentationNavigationState navState, final Location currentLocation);
        void onResult();
        void onError(final int errorRes);
        void onReroute(final PresentationNavigationState navState, final Location currentLocation);
        void onUnitsChanged(final PresentationNavigationState navState, final boolean isMetric);
        void recover(final PresentationNavigationState navState, final Location currentLocation, final boolean isNewMap);
        /**
         * The destination is shown with its own pin next to the favourites.
         */
        void onFavouritesUpdated(final List<UserFavourite> userFavourites, final SHLocation destination);
        void onFindMarkerVisibilityChanged(final boolean isVisible);
    }

    public interface Presenter extends BasePresenterContract {
        void subscribeToLocationUpdates();
        void startNavigation();
        void stopNavigation();
        void onViewReady();
        void requestItinerary(final SHLocation destination);
        void processSelectedGpxFile(final Uri fileUri);
        PresentationNavigationState getPresentationState();
        boolean getIsMetric();
        Location getCurrentLocation();
        void setRouteType(AlternateRouteType routeType);
        boolean getIsUserTester();
    }

}
