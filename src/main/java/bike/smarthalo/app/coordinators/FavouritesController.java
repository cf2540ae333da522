/*
 * Keeps the user's saved places (home, work and general favourites), loading them once from local
 * storage or, if that is empty, from the cloud. Each loaded list is stored as the current list and
 * replayed to subscribers. Create and delete requests are emitted as change events on a subject
 * that the constructor subscribes to updateUserFavourites. That method sends each change to the
 * cloud and, on success, replaces the current list and re-emits it. updateFavourites chooses
 * between creating, replacing and deleting, and asks for confirmation in a dialog before a replace
 * or delete.
 */
package bike.smarthalo.app.coordinators;

import android.app.Activity;

import bike.smarthalo.app.R;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHMathHelper;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.FavouriteType;
import bike.smarthalo.app.models.FavouritesChangedEvent;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.models.UserFavourite;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.ReplaySubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import layout.MapViewFragment;

/**
 * Manages user favourites.
 */

public class FavouritesController {

    public static final String TAG = MapViewFragment.class.getSimpleName();

    /**
     * Current list used by every lookup; it starts empty and is replaced whole by each loaded or
     * updated list. getFavourites returns this same reference.
     */
    private List<UserFavourite> lastUpdatedFavourites = new ArrayList<>();
    /**
     * Replays only the latest list to late subscribers, and has no value until the first load
     * succeeds.
     */
    private ReplaySubject<List<UserFavourite>> userFavouritesSubject = ReplaySubject.createWithSize(1);
    /**
     * Change events pass through here to updateUserFavourites; events sent while nothing is
     * subscribed, for example after disposeSubscriptions, are dropped.
     */
    private Subject<FavouritesChangedEvent> userFavouritesChangedSubject = PublishSubject.create();
    private CompositeDisposable subscriptions = new CompositeDisposable();

    private IUserCloudManager userManager;
    private Activity parentActivity;

    public FavouritesController(IUserCloudManager userManager, Activity parentActivity) {
        this.userManager = userManager;
        this.parentActivity = parentActivity;
        // The load and the change subscription both happen in the constructor, so changes
        // requested afterwards are processed.
        getUserFavorites();
        subscribeToUserFavouritesChanged();
    }

    private void getUserFavorites() {

        List<UserFavourite> localFavourites = UserStorageManager.getLocalFavourites();

        // The cloud is asked only when nothing is stored locally; if there is also no stored user,
        // no list is ever emitted and the current list stays empty.
        if (localFavourites.isEmpty()) {
            SHUser shUser = UserStorageManager.getUser();
            if(shUser != null){
                userManager.getUserFavorites(shUser.realmGet$id(), new RequestCallback() {
                    @Override
                    public void onSuccess(List<UserFavourite> item) {
                        // Here the list is emitted before it becomes the current list, so a
                        // subscriber reading getFavourites during this emission still gets the
                        // earlier list.
                        userFavouritesSubject.onNext(item);
                        lastUpdatedFavourites = item;
                    }
                });
            }
        } else {
            userFavouritesSubject.onNext(localFavourites);
            lastUpdatedFavourites = localFavourites;
        }
    }

    private void subscribeToUserFavouritesChanged() {
        subscriptions.add(userFavouritesChangedSubject.subscribe(this::updateUserFavourites));
    }

    public void updateUserFavourites(FavouritesChangedEvent favouritesChangedEvent) {

        SHUser shUser = UserStorageManager.getUser();

        // Without a stored user the change is dropped silently, with no request and no toast.
        if(shUser != null){
            userManager.updateUserFavourites(shUser.realmGet$id(), favouritesChangedEvent, new RequestCallback() {

                @Override
                public void onSuccess(List<UserFavourite> item) {
                    // The current list is replaced before emitting, so subscribers that read
                    // getFavourites during the emission see the new list.
                    lastUpdatedFavourites = item;
                    userFavouritesSubject.onNext(item);
                }

                @Override
                public void onFailure() {
                    // On failure the current list stays as it was and nothing is emitted; the user
                    // only sees a toast.
                    SHDialogHelper.showNoDataToast(parentActivity);
                }
            });
        }
    }

    public void disposeSubscriptions() {
        subscriptions.clear();
    }

    public List<UserFavourite> getFavourites() {
        return lastUpdatedFavourites;
    }

    public List<SHLocation> getFavouritesAsLocations() {
        return getFavouritesAsLocations(lastUpdatedFavourites);
    }

    /**
     * Converts each favourite into a location, keeping the input order.
     */
    public static List<SHLocation> getFavouritesAsLocations(final List<UserFavourite> favourites) {

        List<SHLocation> favouriteLocations = new ArrayList<SHLocation>();

        for(UserFavourite favourite : favourites) {
            favouriteLocations.add(favourite.asSHLocation());
        }

        return favouriteLocations;
    }

    public Observable<List<UserFavourite>> getFavouritesSource() {
        return userFavouritesSubject;
    }

    public UserFavourite checkForExistingFavourite(final SHLocation location) {

        UserFavourite currentFavourite = null;

        // A favourite matches when both latitude and longitude differ by no more than
        // COORDINATES_ARE_EQUAL_DELTA. The loop does not stop early, so with several matches the
        // last one wins, and null means none matched.
        for (UserFavourite checkFav : lastUpdatedFavourites) {
            if (SHMathHelper.areEqualWithDelta(checkFav.realmGet$latitude(), location.realmGet$latitude(), SHLocation.COORDINATES_ARE_EQUAL_DELTA) &&
                    SHMathHelper.areEqualWithDelta(checkFav.realmGet$longitude(), location.realmGet$longitude(), SHLocation.COORDINATES_ARE_EQUAL_DELTA)) {
                currentFavourite = checkFav;
            }
        }

        return currentFavourite;
    }

    public void deleteFavourite(final SHLocation location) {

        UserFavourite existingFavourite = null;

        for (UserFavourite checkFav : lastUpdatedFavourites) {

            if (SHMathHelper.areEqualWithDelta(checkFav.realmGet$latitude(), location.realmGet$latitude(), SHLocation.COORDINATES_ARE_EQUAL_DELTA) &&
                    SHMathHelper.areEqualWithDelta(checkFav.realmGet$longitude(), location.realmGet$longitude(), SHLocation.COORDINATES_ARE_EQUAL_DELTA)) {
                existingFavourite = checkFav;
            }
        }

        // Nothing is emitted when no saved favourite lies at the given coordinates.
        if (existingFavourite != null) {
            userFavouritesChangedSubject.onNext(new FavouritesChangedEvent(existingFavourite, FavouritesChangedEvent.FavouriteChangeType.deleted));
        }
    }

    public void createNewFavourite(final FavouriteType favouriteType, final SHLocation location, final Integer favouriteIdToRemove) {

        UserFavourite newFavourite = new UserFavourite();
        newFavourite.setFavouriteType(favouriteType);

        newFavourite.realmSet$latitude(location.realmGet$latitude());
        newFavourite.realmSet$longitude(location.realmGet$longitude());
        // The address is used if it is non-empty, otherwise the title. The label is the title only
        // when the address was used: with address "" and title "Cafe", the address becomes "Cafe",
        // "Cafe".equals("") is false, and the label is "".
        String bestAddress = (location.realmGet$address() != null && !location.realmGet$address().isEmpty()) ? location.realmGet$address() : location.realmGet$title();
        newFavourite.realmSet$address(bestAddress);
        //Only add if it is a name and not the same as the address
        newFavourite.realmSet$label((newFavourite.realmGet$address().equals(location.realmGet$address())) ? location.realmGet$title() : "");

        FavouritesChangedEvent event = null;

        // A non-null id makes the event also carry the id of the favourite that the new one
        // replaces.
        if (favouriteIdToRemove != null) {//Replacing an existing favourite, so the previous one gets removed
            event = new FavouritesChangedEvent(newFavourite, FavouritesChangedEvent.FavouriteChangeType.addedShouldRemovePrevious, favouriteIdToRemove);
        } else {
            event = new FavouritesChangedEvent(newFavourite, FavouritesChangedEvent.FavouriteChangeType.added);
        }

        userFavouritesChangedSubject.onNext(event);
    }

    public void updateFavourites(final FavouriteType favouriteType, final SHLocation location) {

        // A null location does nothing. Otherwise the location's current type decides whether the
        // action toggles it off or adds it.
        if (location != null) {

            // Lookup by type, not by coordinates: this is the saved home or work, if any, that a
            // new one would replace.
            UserFavourite existingFavourite = checkForExistingFavourite(favouriteType);

            // Destination types: 1 = home, 2 = work, 3 = favourite
            switch (favouriteType) {

                case FAVOURITE:

                    // General favourites are never replaced, so tapping favourite either deletes
                    // this one after confirmation or adds another.
                    if (location.realmGet$type() == SHLocation.TYPE_FAVOURITE) {
                        confirmDeleteFavourite(location);
                    } else {
                        createNewFavourite(FavouriteType.FAVOURITE, location, null);
                    }

                    break;

                case HOME:

                    // Example: home is saved at A and the user picks B, which is not home. A
                    // dialog appears, and on OK home B is created with an event carrying A's id so
                    // that A is removed.
                    if (existingFavourite != null && location.realmGet$type() != SHLocation.TYPE_HOME) {
                        confirmFavouriteCreate(FavouriteType.HOME, location, existingFavourite);
                    } else if (location.realmGet$type() == SHLocation.TYPE_HOME) {
                        confirmDeleteFavourite(location);
                    } else {
                        createNewFavourite(FavouriteType.HOME, location, null);
                    }
                    break;

                case WORK:

                    if (existingFavourite != null && location.realmGet$type() != SHLocation.TYPE_WORK) {
                        confirmFavouriteCreate(FavouriteType.WORK, location, existingFavourite);
                    } else if (location.realmGet$type() == SHLocation.TYPE_WORK) {
                        confirmDeleteFavourite(location);
                    } else {
                        createNewFavourite(FavouriteType.WORK, location, null);
                    }
                    break;
            }
        }
    }

    public int getUpdatedDestinationType(List<UserFavourite> updatedUserFavourites, SHLocation mSelectedLocation) {

        // A null selection returns -1. Otherwise a location already marked as a favourite type
        // starts as TYPE_DEFAULT, so it drops back to default if it is no longer in the updated
        // list.
        if (mSelectedLocation != null) {

            int destinationType;

            destinationType = mSelectedLocation.realmGet$type();

            if (mSelectedLocation.isFavourite()) {
                destinationType = SHLocation.TYPE_DEFAULT;
            }

            for (UserFavourite checkFav : updatedUserFavourites) {
                // The first favourite within the coordinate delta sets the type and ends the
                // search; locations with no match keep their starting type.
                if (SHMathHelper.areEqualWithDelta(mSelectedLocation.realmGet$latitude(), checkFav.realmGet$latitude(), SHLocation.COORDINATES_ARE_EQUAL_DELTA) &&
                        SHMathHelper.areEqualWithDelta(mSelectedLocation.realmGet$longitude(), checkFav.realmGet$longitude(), SHLocation.COORDINATES_ARE_EQUAL_DELTA)) {

                    switch (checkFav.getFavouriteType()) {
                        case FAVOURITE:
                            destinationType = SHLocation.TYPE_FAVOURITE;
                            break;
                        case HOME:
                            destinationType = SHLocation.TYPE_HOME;
                            break;
                        case WORK:
                            destinationType = SHLocation.TYPE_WORK;
                            break;
                    }

                    break;
                }
            }

            return destinationType;
        }

        return -1;
    }

    private UserFavourite checkForExistingFavourite(final FavouriteType favouriteType) {

        UserFavourite existingFavourite = null;

        // The last favourite of the requested type wins, and null means none of that type exists.
        for (UserFavourite checkFav : lastUpdatedFavourites) {
            if (checkFav.getFavouriteType() == favouriteType) {
                existingFavourite = checkFav;
            }
        }

        return existingFavourite;
    }

    private void confirmFavouriteCreate(final FavouriteType newfavouriteType, final SHLocation favouriteLocation, final UserFavourite previousfavourite) {

        // Any type other than HOME gets the workplace warning; updateFavourites calls this only
        // for HOME and WORK.
        final int stringResourceId = newfavouriteType== FavouriteType.HOME ? R.string.replaceExistingHomeWarning : R.string.replaceExistingWorkplaceWarning;

        SHDialogHelper.showConfirmationDialog(parentActivity, stringResourceId, R.string.OK, R.string.Cancel, new SHDialogHelper.SHDialogOnClick() {

            @Override
            public void onClick() {
                // The replaced favourite's id is read only when the user confirms, and
                // createNewFavourite sends it as the id to remove.
                createNewFavourite(newfavouriteType, favouriteLocation, previousfavourite.realmGet$id());
            }
        });
    }

    private void confirmDeleteFavourite(final SHLocation locationToDelete) {
        SHDialogHelper.showConfirmationDialog(parentActivity, R.string.deleteFavouriteWarning, R.string.OK, R.string.Cancel, new SHDialogHelper.SHDialogOnClick() {
            @Override
            public void onClick() {
                // Deletion is matched again by coordinates when confirmed, so it uses the current
                // list at that time.
                deleteFavourite(locationToDelete);
            }
        });
    }

}
