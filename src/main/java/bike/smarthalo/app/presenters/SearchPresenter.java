/*
 * Drives a location search screen. Text from the query stream is debounced and sent to the
 * geocoding manager with the device location. The results are merged on a worker thread with
 * stored search history and favourites into one list, which is posted back to the view on the main
 * thread. The location comes from binding to SHLocationService in onViewResumed, either at once or
 * from the first value of its location stream. setQuerySource and setFavouritesController must be
 * called before onViewResumed, because both subscriptions dereference those fields.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import bike.smarthalo.app.coordinators.FavouritesController;
import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.managers.contracts.GeocodingManagerContract;
import bike.smarthalo.app.managers.storageManagers.UserLocationStorageManager;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.presenters.presenterContracts.SearchPresenterContract;
import bike.smarthalo.app.services.SHLocationService;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class SearchPresenter extends BasePresenter implements SearchPresenterContract.Presenter {

    @Inject
    GeocodingManagerContract geocodingManager;

    private SearchPresenterContract.View view;
    /**
     * Holds the last debounced query text, or the chosen result's title after a click, and is null
     * after a reset. updateViewResults reads it when posting, so it decides the view's no-results
     * flag.
     */
    private String currentQuery;
    private Flowable<String> querySource;
    private Disposable querySubscription;
    private Disposable favouritesSubscription;
    private FavouritesController favouritesController;
    /**
     * These two lists are kept so that a favourites update can rebuild the list with the last
     * geocoding results, and a finished search can rebuild it with the latest favourites.
     */
    private List<SHLocation> lastSearchResults = new ArrayList<>();
    private List<SHLocation> favouriteList = new ArrayList<>();
    private Location currentLocation;
    /**
     * This is set only inside the connection callback, so onViewPaused unbinds only after the
     * service has actually connected.
     */
    private boolean isBoundToLocationService;

    private ServiceConnection locationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SHLocationService.LocalBinder binder = (SHLocationService.LocalBinder) service;
            Location loc = binder.getCurrentLocation();
            // A known location is used at once. Otherwise the first value from the service's
            // location stream fills it later. If neither exists, currentLocation stays null and
            // searches show a toast instead.
            if (loc != null) {
                currentLocation = loc;
            } else if (binder.observeCurrentLocation() != null) {
                observeFirstLocation(binder.observeCurrentLocation());
            }
            isBoundToLocationService = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBoundToLocationService = false;
        }
    };
    private Disposable locationSubscription;

    private SearchPresenter(Context context, SearchPresenterContract.View view) {
        super(context);
        InjectionHelper.getGeocodingManagerComponent(context).inject(this);
        this.view = view;
    }

    public static SearchPresenterContract.Presenter buildSearchPresenter(Context context, SearchPresenterContract.View view) {
        return new SearchPresenter(context, view);
    }

    @Override
    public void onViewResumed() {
        Intent intent = new Intent(context, SHLocationService.class);
        context.bindService(intent, locationServiceConnection, Context.BIND_AUTO_CREATE);
        subscribeToQueryUpdates();
        subscribeToFavouritesUpdates();
    }

    @Override
    public void onViewPaused() {
        clearLocationSubscription();
        clearFavouriteSubscription();
        clearQuerySubscription();
        if (isBoundToLocationService)
            context.unbindService(locationServiceConnection);
    }

    private void clearLocationSubscription() {
        if (locationSubscription != null) {
            locationSubscription.dispose();
            locationSubscription = null;
        }
    }

    private void clearFavouriteSubscription() {
        if (favouritesSubscription != null) {
            favouritesSubscription.dispose();
            favouritesSubscription = null;
        }
    }

    private void clearQuerySubscription() {
        if (querySubscription != null) {
            querySubscription.dispose();
            querySubscription = null;
        }
    }

    private void subscribeToFavouritesUpdates() {
        clearFavouriteSubscription();
        // Each emitted favourites set is converted to locations, and the list is rebuilt with the
        // current query and the last results, so favourites stay in step while the user types.
        favouritesSubscription = favouritesController.getFavouritesSource().subscribe(favourites -> {
            favouriteList = FavouritesController.getFavouritesAsLocations(favourites);
            updateDisplayList(currentQuery, lastSearchResults, favouriteList);
        });
    }

    private void subscribeToQueryUpdates() {
        clearQuerySubscription();
        // debounce waits for 400 ms of silence, so typing a word quickly yields one search. A
        // query of two or more characters searches and an empty one resets. A single character
        // only updates currentQuery and leaves the list as it is.
        querySubscription = querySource.debounce(400, TimeUnit.MILLISECONDS).subscribe((String query) -> {
            currentQuery = query;

            if (query.length() > 1)
                searchWithQuery(query);
            else if (query.isEmpty())
                resetResultsList();
        });
    }

    private void observeFirstLocation(Flowable<Location> locationFlowable) {
        clearLocationSubscription();
        // take(1) ends the subscription after the first location, so this path sets
        // currentLocation only once per binding.
        locationSubscription = locationFlowable.take(1).subscribe((Location location) -> currentLocation = location);
    }

    @Override
    public void setQuerySource(Flowable<String> querySource) {
        this.querySource = querySource;
    }

    @Override
    public void setFavouritesController(FavouritesController controller) {
        this.favouritesController = controller;
    }

    private void searchWithQuery(String query) {
        if (currentLocation != null) {
            // The callback rebuilds the list with the query captured here rather than with
            // currentQuery, so the results are merged against the text that produced them.
            geocodingManager.searchForLocations(query, currentLocation, (List<SHLocation> shLocations) -> {
                lastSearchResults = shLocations;
                updateDisplayList(query, lastSearchResults, favouriteList);
            });
        } else {
            SHDialogHelper.showNoLocationToast(context);
        }
    }

    @Override
    public void resetResultsList() {
        currentQuery = null;
        lastSearchResults.clear();
        // A null query and null results make updateDisplayList skip the filtered sections and fall
        // through to the default history and favourites layout.
        updateDisplayList(null, null, favouriteList);
    }

    @Override
    public void onSearchResultClicked(SHLocation selectedLocation) {
        // This keeps getCurrentQuery in step with the selected title without starting a search.
        currentQuery = selectedLocation.realmGet$title();
    }

    @Override
    public String getCurrentQuery() {
        return currentQuery;
    }

    /**
     * Builds the list on a new thread, then hands it to updateViewResults. With a non-empty query,
     * the list holds up to 3 matching history entries, then every favourite that matches the
     * query, then up to 6 geocoding results. If none of these adds anything, the list instead
     * holds up to 3 recent history entries, favourites whose type is not TYPE_FAVOURITE, then
     * plain favourites, with separators between the groups.
     */
    private void updateDisplayList(String query, List<SHLocation> searchResults, List<SHLocation> favourites) {
        new Thread(() -> {
            // Placeholder entry shown as a separator between list sections
            SHLocation separatorType = new SHLocation();
            separatorType.realmSet$type(SHLocation.TYPE_EMPTY_SEPARATOR);
            separatorType.realmSet$latitude(0.0);
            separatorType.realmSet$longitude(0.0);
            List<SHLocation> combinedList = new ArrayList<>();
            boolean hasRelevantResults = false;

            if (query != null && query.length() > 0) {
                List<SHLocation> relevantHistoryResults = UserLocationStorageManager.getRelevantSearchHistory(query);
                if (relevantHistoryResults.size() > 0) {
                    hasRelevantResults = true;
                    for (int i = 0; i < relevantHistoryResults.size(); i++) {
                        combinedList.add(relevantHistoryResults.get(i));
                        // Breaking after index 2 caps this section at three entries. With five
                        // matches, only indices 0, 1 and 2 are added.
                        if (i == 2)
                            break;
                    }
                }

                for (SHLocation location : favourites) {
                    // containsIgnoreCase returns false for a null field, so a favourite without an
                    // address or description can still match on its title.
                    if (StringUtils.containsIgnoreCase(location.realmGet$title(), query) || StringUtils.containsIgnoreCase(location.realmGet$address(), query) || StringUtils.containsIgnoreCase(location.realmGet$description(), query)) {
                        combinedList.add(location);
                        hasRelevantResults = true;
                    }
                }
            }

            if (searchResults != null && searchResults.size() > 0) {
                hasRelevantResults = true;
                for (int i = 0; i < searchResults.size(); i++) {
                    combinedList.add(searchResults.get(i));
                    // Breaking after index 5 caps the geocoding section at six entries.
                    if (i == 5)
                        break;
                }
            }

            // This is the fallback layout, used when nothing matched, including after a reset. The
            // separator follows the history only when history exists, and the same separator
            // object can be added twice.
            if (!hasRelevantResults) {
                List<SHLocation> searchHistory = UserLocationStorageManager.getSearchHistory();
                if (searchHistory.size() > 0) {
                    for (int i = 0; i < searchHistory.size(); i++) {
                        combinedList.add(searchHistory.get(i));
                        if (i == 2)
                            break;
                    }
                    combinedList.add(separatorType);
                }

                if (!favourites.isEmpty()) {
                    List<SHLocation> homeWorkFavourites = new ArrayList<>();
                    List<SHLocation> plainFavourites = new ArrayList<>();
                    for (SHLocation location : favourites) {
                        // Any favourite whose type is not TYPE_FAVOURITE goes into the group
                        // placed ahead of the plain favourites.
                        if (location.realmGet$type() == SHLocation.TYPE_FAVOURITE)
                            plainFavourites.add(location);
                        else
                            homeWorkFavourites.add(location);
                    }

                    if (homeWorkFavourites.size() > 0) {
                        combinedList.addAll(homeWorkFavourites);
                        combinedList.add(separatorType);
                    }

                    if (plainFavourites.size() > 0)
                        combinedList.addAll(plainFavourites);
                }
            }

            updateViewResults(combinedList, hasRelevantResults);
        }).start();
    }

    private void updateViewResults(List<SHLocation> combinedList, boolean hasResults) {
        // The update is posted to the main looper because this runs on the worker thread. The flag
        // is true only when nothing matched and currentQuery, read at post time, is non-empty, so
        // an empty or reset query never sets it.
        new Handler(context.getMainLooper()).post(() -> view.updateSearchResults(combinedList, !hasResults && currentQuery != null && !currentQuery.isEmpty()));
    }
}
