/*
 * Persists the signed-in user, the JWT, the user's bike location and favourite locations through
 * AppStorageManager's Realm. The current user is the SHUser stored under key "current", which
 * saveUser assigns and getUser reads. The bike-location methods build their SHLocation key from
 * that user's id, so while no user is saved they do nothing or return null. Reads return detached
 * copies; writes report success as a boolean or through a callback.
 */
package bike.smarthalo.app.managers.storageManagers;

import android.location.Location;
import android.support.annotation.NonNull;

import bike.smarthalo.app.models.SHAppData;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.models.UserFavourite;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class UserStorageManager {

    private static final String BIKE_KEY = "bike.smarthalo.app.BIKE_KEY";

    /**
     * Stores the token as an SHAppData row keyed "jwt" and returns false after a rollback if the
     * write throws.
     */
    public static boolean saveJwt(@NonNull String jwt) {
        SHAppData setting;
        Realm rl = AppStorageManager.getDefaultInstance();
        rl.beginTransaction();
        try {
            setting = new SHAppData();
            setting.realmSet$key("jwt");
            setting.realmSet$value(jwt);
            rl.copyToRealmOrUpdate(setting);
            rl.commitTransaction();
            rl.close();
            return true;
        } catch (Exception e) {
            if (rl.isInTransaction()) {
                rl.cancelTransaction();
            }
            if (!rl.isClosed()) {
                rl.close();
            }
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The caller's object itself is changed: its key is set to "current" before the upsert, which
     * makes it the user that getUser returns.
     */
    public static boolean saveUser(@NonNull SHUser userLogin) {
        Realm rl = AppStorageManager.getDefaultInstance();
        userLogin.realmSet$key("current");
        rl.beginTransaction();
        try {
            rl.copyToRealmOrUpdate(userLogin);
            rl.commitTransaction();
            rl.close();
            return true;
        } catch (Exception e) {
            if (rl.isInTransaction()) {
                rl.cancelTransaction();
            }
            if (!rl.isClosed()) {
                rl.close();
            }
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The key is BIKE_KEY followed by the user id, so a user with id 42 is stored under BIKE_KEY +
     * "42". getUserBikeLocation and deleteUserBikeLocation use the same key to find it.
     */
    public static void saveUserBikeLocation(Location location) {
        SHUser user = getUser();
        if (user == null) return;
        Realm rl = AppStorageManager.getDefaultInstance();

        SHLocation loc = new SHLocation();
        loc.realmSet$key(getUserBikeKey(user));
        loc.realmSet$type(SHLocation.TYPE_BIKE);
        loc.realmSet$latitude(location.getLatitude());
        loc.realmSet$longitude(location.getLongitude());
        try {
            rl.beginTransaction();
            rl.copyToRealmOrUpdate(loc);
            rl.commitTransaction();
            rl.close();
        } catch (Exception e) {
            if (rl.isInTransaction()) {
                rl.cancelTransaction();
            }
            if (!rl.isClosed()) {
                rl.close();
            }
            e.printStackTrace();
        }
    }

    public static SHLocation getUserBikeLocation() {
        SHUser user = getUser();
        if (user == null) return null;

        Realm rl = AppStorageManager.getDefaultInstance();
        SHLocation storedLocation = rl.where(SHLocation.class).equalTo("key", getUserBikeKey(user)).findFirst();
        if (storedLocation == null) {
            rl.close();
            return null;
        }
        SHLocation loc = rl.copyFromRealm(storedLocation);
        rl.close();
        return loc;
    }


    /**
     * Removal is handed to AppStorageManager.deleteLocation with the same per-user key used when
     * saving.
     */
    public static void deleteUserBikeLocation() {
        SHUser user = getUser();
        if (user == null) return;
        AppStorageManager.deleteLocation(getUserBikeKey(user));
    }

    public static SHUser getUser() {
        Realm rl = AppStorageManager.getDefaultInstance();
        SHUser storedUser = rl.where(SHUser.class).equalTo("key", "current").findFirst();
        if (storedUser == null) {
            rl.close();
            return null;
        }
        SHUser detachedUser = rl.copyFromRealm(storedUser);
        rl.close();
        return detachedUser;
    }

    private static String getUserBikeKey(SHUser user) {
        return BIKE_KEY + user.realmGet$id();
    }

    /**
     * Clears every UserFavourite and inserts the given list in one background transaction, so the
     * stored set becomes exactly that list. If the insert throws, the delete is rolled back too
     * and false is reported. The instance opened here stays open until the success or error
     * callback closes it. Realm delivers these callbacks only on a thread with a Looper, such as
     * the main thread.
     */
    public static void updateLocalFavouritesAsync(List<UserFavourite> favouriteLocations, AppStorageManager.RealmAsyncTransactionInterface callback) {
        Realm rl = AppStorageManager.getDefaultInstance();

        rl.executeTransactionAsync(r -> {
                    r.delete(UserFavourite.class);
                    r.copyToRealm(favouriteLocations);
                },
                () -> {
                    rl.close();
                    if (callback != null) {
                        callback.onComplete(true);
                    }
                },
                error -> {
                    rl.close();
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                });
    }

    /**
     * Returns detached copies of all favourites, or a new empty list when none are stored.
     */
    public static List<UserFavourite> getLocalFavourites() {
        final Realm rl = AppStorageManager.getDefaultInstance();

        RealmResults<UserFavourite> favRes = rl
                .where(UserFavourite.class)
                .findAll();

        List<UserFavourite> favourites = favRes.isEmpty()
                ? new ArrayList<>()
                : rl.copyFromRealm(favRes);

        rl.close();

        return favourites;
    }
}
