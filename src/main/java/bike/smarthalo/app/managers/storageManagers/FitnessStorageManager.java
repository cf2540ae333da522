/*
 * Static helpers that persist fitness data in Realm: the ride in progress, the user's goal, past
 * rides and their delete flags, finished rides waiting to upload, and the linked Strava account.
 * Each method opens its own Realm instance, runs one query or one transaction, and closes the
 * instance before returning. Reads hand back detached copies made with copyFromRealm, except when
 * a caller asks getCurrentRide or getUserGoal for the managed object. Writes use
 * copyToRealmOrUpdate, so an object whose primary key is already stored replaces the stored one.
 * Ride, goal and past-ride data go through Realm.getDefaultInstance, while the Strava account goes
 * through AppStorageManager.getDefaultInstance.
 */
package bike.smarthalo.app.managers.storageManagers;

import android.support.annotation.NonNull;

import bike.smarthalo.app.api.strava.StravaAthlete;
import bike.smarthalo.app.models.PresentationModels.LocalPastRidesResponse;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.models.StravaLinkedAccount;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class FitnessStorageManager {
    public static String TAG = "FitnessStorageManager";

    public static void updateCurrentRide(SHRide ride) {
        // A ride without a timestamp is dropped without any signal. The timestamp is the field
        // that getCurrentRide sorts on and that deleteRide matches by, so it has to be set before
        // saving.
        if (ride.realmGet$timestamp() == null) return;

        Realm r = Realm.getDefaultInstance();
        // The transaction starts outside the try, so an exception from beginTransaction itself
        // reaches the caller.
        r.beginTransaction();

        try {
            r.copyToRealmOrUpdate(ride);
            r.commitTransaction();
        } catch (Exception e) {
            if (r.isInTransaction()) {
                r.cancelTransaction();
            }
            if (!r.isClosed()) {
                r.close();
            }
            e.printStackTrace();
        }

        r.close();
    }

    public static void updateUserGoal(SHGoal goal) {
        // Uses the same guard and write steps as updateCurrentRide: a goal without a timestamp is
        // never written.
        if (goal.realmGet$timestamp() == null) return;

        Realm r = Realm.getDefaultInstance();
        r.beginTransaction();

        try {
            r.copyToRealmOrUpdate(goal);
            r.commitTransaction();
        } catch (Exception e) {
            if (r.isInTransaction()) {
                r.cancelTransaction();
            }
            if (!r.isClosed()) {
                r.close();
            }
            e.printStackTrace();
        }

        r.close();
    }

    /**
     * Returns the newest ride by timestamp, but only if it is still active. In every other case,
     * including an empty table, it returns a new unsaved SHRide. With managed false the stored
     * ride is detached before the instance closes; with managed true the Realm-backed object
     * itself is returned.
     */
    public static SHRide getCurrentRide(boolean managed) {
        Realm rl = Realm.getDefaultInstance();
        // Example: rides stored at timestamps 100 (active) and 200 (inactive). The first result is
        // 200, which is inactive, so a new SHRide comes back and the active ride at 100 is not
        // returned.
        RealmResults<SHRide> results = rl.where(SHRide.class).findAll().sort("timestamp", Sort.DESCENDING);
        SHRide ride;
        if (results.size() == 0) {
            ride = new SHRide();
        } else {
            ride = results.first();
            if (ride != null && ride.realmGet$isActive()) {
                if (!managed) {
                    ride = rl.copyFromRealm(ride);
                }
            } else {
                ride = new SHRide();
            }
        }
        rl.close();
        return ride;
    }

    /**
     * Finds the current user under key "current", the key that saveUser assigns, and returns that
     * user's newest goal if it is active. Otherwise it returns a new SHGoal with the user's id
     * filled in, or a bare SHGoal when no user is stored.
     */
    public static SHGoal getUserGoal(boolean managed) {
        Realm rl = Realm.getDefaultInstance();

        SHGoal goal;
        SHUser user = rl.where(SHUser.class).equalTo("key", "current").findFirst();
        if (user != null) {
            // Goals are tied to a user through the shared id, so only this user's goals are sorted
            // here.
            RealmResults<SHGoal> results = rl.where(SHGoal.class).equalTo("id", user.realmGet$id()).findAll().sort("timestamp", Sort.DESCENDING);

            if (results.size() == 0) {
                goal = new SHGoal();
                goal.realmSet$id(user.realmGet$id());
            } else {
                goal = results.first();
                if (goal != null && goal.realmGet$isActive()) {
                    if (!managed) {
                        goal = rl.copyFromRealm(goal);
                    }
                } else {
                    goal = new SHGoal();
                    goal.realmSet$id(user.realmGet$id());

                }
            }
        } else {
            goal = new SHGoal();
        }
        rl.close();
        return goal;
    }

    /**
     * Returns past rides not flagged for deletion, newest stamp first, as detached copies that
     * stay usable after the instance closes.
     */
    public static List<SHPastRide> getSortedPastRides() {
        Realm rl = Realm.getDefaultInstance();
        RealmResults<SHPastRide> results = rl
                .where(SHPastRide.class)
                .equalTo("hasDeleteRequest", false)
                .findAll()
                .sort("stamp", Sort.DESCENDING);

        if (results == null) return new ArrayList<>();

        List<SHPastRide> pastRides = rl.copyFromRealm(results);

        rl.close();
        return pastRides;
    }

    /**
     * The counterpart of getSortedPastRides: it returns only rides with hasDeleteRequest set, in
     * stored order and detached.
     */
    public static List<SHPastRide> getPastRidesToDelete() {
        Realm rl = Realm.getDefaultInstance();
        RealmResults<SHPastRide> results = rl
                .where(SHPastRide.class)
                .equalTo("hasDeleteRequest", true)
                .findAll();

        if (results == null) {
            rl.close();
            return new ArrayList<>();
        }

        List<SHPastRide> pastRides = rl.copyFromRealm(results);

        rl.close();
        return pastRides;
    }

    /**
     * Returns a detached copy of the first past ride whose stamp equals the argument, or null when
     * none matches.
     */
    public static SHPastRide getPastRideByStamp(String stamp) {
        Realm rl = Realm.getDefaultInstance();
        SHPastRide ride = rl.where(SHPastRide.class).equalTo("stamp", stamp).findFirst();
        if (ride == null) {
            rl.close();
            return null;
        }
        SHPastRide detachedRide = rl.copyFromRealm(ride);
        rl.close();
        return detachedRide;
    }

    /**
     * Combines stored past rides with finished rides still waiting to upload, turning each waiting
     * ride into a past ride with asPastRide in the same newest-first order. Both helpers open and
     * close their own instance and return detached copies. That lets the work run on the
     * computation scheduler while the result is delivered on the Android main thread.
     */
    public static Single<LocalPastRidesResponse> getPastRidesAsync() {
        return Single
                .fromCallable(() -> {
                    List<SHPastRide> rides = getSortedPastRides();

                    List<SHRide> shRides = getSortedRidesToUpload();
                    List<SHPastRide> pastRides = new ArrayList<>();
                    for (SHRide ride : shRides) {
                        pastRides.add(ride.asPastRide());
                    }
                    return new LocalPastRidesResponse(rides, pastRides);
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Upserts the whole list in one transaction, so a failure part-way rolls back every ride in
     * it.
     */
    public static void updateLocalRides(@NonNull List<SHPastRide> pastRides) {
        Realm r = Realm.getDefaultInstance();
        r.beginTransaction();

        try {
            r.copyToRealmOrUpdate(pastRides);
            r.commitTransaction();
        } catch (Exception e) {
            if (r.isInTransaction()) {
                r.cancelTransaction();
            }
            if (!r.isClosed()) {
                r.close();
            }
            e.printStackTrace();
        }

        r.close();
    }

    /**
     * Single-ride version of updateLocalRides, using the same upsert and rollback steps.
     */
    public static void updateLocalRide(@NonNull SHPastRide pastRide) {
        Realm r = Realm.getDefaultInstance();
        r.beginTransaction();

        try {
            r.copyToRealmOrUpdate(pastRide);
            r.commitTransaction();
        } catch (Exception e) {
            if (r.isInTransaction()) {
                r.cancelTransaction();
            }
            if (!r.isClosed()) {
                r.close();
            }
            e.printStackTrace();
        }

        r.close();
    }

    /**
     * Inactive rides are finished rides. They are returned newest first as detached copies.
     */
    public static List<SHRide> getSortedRidesToUpload() {
        Realm rl = Realm.getDefaultInstance();
        // isActive false selects the same set of rides that observePendingRidesUpdates watches.
        RealmResults<SHRide> results = rl
                .where(SHRide.class)
                .equalTo("isActive", false)
                .findAll()
                .sort("timestamp", Sort.DESCENDING);

        if (results == null) {
            rl.close();
            return new ArrayList<>();
        }

        List<SHRide> rides = rl.copyFromRealm(results);

        rl.close();
        return rides;
    }


    /**
     * Deletes the SHRide whose timestamp equals the past ride's stamp converted with Long.valueOf;
     * this links a past ride back to the ride it was made from. Unlike deleteRide, it leaves the
     * ride's locations list in place. It returns true whenever the transaction commits, even if no
     * ride matched, and false after rolling back if the conversion, query or delete throws.
     */
    public static boolean deleteRideAssociatedWithPastRide(@NonNull SHPastRide pastRide) {
        Realm rl = Realm.getDefaultInstance();
        rl.beginTransaction();
        try {
            SHRide ride = rl.where(SHRide.class).equalTo("timestamp", Long.valueOf(pastRide.realmGet$stamp())).findFirst();
            if (ride != null) {
                ride.deleteFromRealm();
            }
            rl.commitTransaction();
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
        rl.close();
        return true;
    }

    /**
     * Deletes the stored past ride with the same stamp as the argument. A null argument commits an
     * empty transaction and returns true; any exception rolls back and returns false.
     */
    public static boolean deletePastRide(SHPastRide shPastRide) {
        Realm rl = Realm.getDefaultInstance();
        rl.beginTransaction();
        try {
            if (shPastRide != null) {
                SHPastRide ride = rl.where(SHPastRide.class).equalTo("stamp", shPastRide.realmGet$stamp()).findFirst();
                ride.deleteFromRealm();
            }
            rl.commitTransaction();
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
        rl.close();
        return true;
    }

    /**
     * Returns true when no ride has that timestamp, because an empty transaction still commits.
     */
    public static boolean deleteRide(long rideStamp) {
        Realm rl = Realm.getDefaultInstance();
        rl.beginTransaction();
        try {
            SHRide ride = rl.where(SHRide.class).equalTo("timestamp", rideStamp).findFirst();
            if (ride != null) {
                // The locations must be deleted before the ride. Realm does not cascade deletes,
                // and once the ride is deleted its list can no longer be read.
                ride.realmGet$locations().deleteAllFromRealm();
                ride.deleteFromRealm();
            }
            rl.commitTransaction();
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
        rl.close();
        return true;
    }


    /**
     * Wraps the athlete and token in a StravaLinkedAccount and upserts it. Failures are rolled
     * back and only printed.
     */
    public static void addStravaAccount(String token, StravaAthlete athlete) {
        Realm rl = AppStorageManager.getDefaultInstance();
        StravaLinkedAccount account = new StravaLinkedAccount(athlete, token);
        try {
            rl.beginTransaction();
            rl.copyToRealmOrUpdate(account);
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

    /**
     * Refreshes the stored account's username and profile picture from the athlete, and does
     * nothing when no account is linked. Realm only allows a managed object to be changed inside a
     * write transaction, so beginTransaction must come before the setters.
     */
    public static void updateStravaAccount(StravaAthlete athlete) {
        Realm rl = AppStorageManager.getDefaultInstance();
        StravaLinkedAccount account = rl.where(StravaLinkedAccount.class).findFirst();
        if (account == null) {
            rl.close();
            return;
        }
        try {
            rl.beginTransaction();
            account.setUsername(athlete);
            account.realmSet$imageUrl(athlete.profilePictureUrl);
            rl.copyToRealmOrUpdate(account);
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

    /**
     * Only the first stored StravaLinkedAccount is ever read, here and in the update, toggle and
     * delete methods. This one returns a detached copy, or null when nothing is linked.
     */
    public static StravaLinkedAccount getStravaLinkedAccount() {
        Realm rl = AppStorageManager.getDefaultInstance();
        StravaLinkedAccount storedAccount = rl.where(StravaLinkedAccount.class).findFirst();
        StravaLinkedAccount account = storedAccount == null ? null : rl.copyFromRealm(storedAccount);
        rl.close();
        return account;
    }

    /**
     * Turns auto upload on or off on the linked account; without a linked account nothing is
     * written.
     */
    public static void setStravaRideAutoUpload(boolean value) {
        Realm rl = AppStorageManager.getDefaultInstance();
        StravaLinkedAccount account = rl.where(StravaLinkedAccount.class).findFirst();
        if (account == null) {
            rl.close();
            return;
        }
        try {
            rl.beginTransaction();
            account.realmSet$isAutoUploadOn(value);
            rl.copyToRealmOrUpdate(account);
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

    /**
     * Removes the linked account if there is one; with no account it only closes the instance.
     */
    public static void deleteStravaLinkedAccount() {
        Realm rl = AppStorageManager.getDefaultInstance();
        StravaLinkedAccount account = rl.where(StravaLinkedAccount.class).findFirst();
        if (account == null) {
            rl.close();
            return;
        }
        try {
            rl.beginTransaction();
            account.deleteFromRealm();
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
}
