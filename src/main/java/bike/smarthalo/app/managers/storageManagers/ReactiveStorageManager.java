/*
 * Exposes stored user data as RxJava Flowables driven by Realm change notifications. One Realm
 * instance is held for the manager's lifetime. onStart must run before any observe method because
 * they all query that field, and onDispose closes it. Object streams emit detached copies on each
 * change, while the two Ping streams only signal that their table changed.
 */
package bike.smarthalo.app.managers.storageManagers;

import android.content.Context;

import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.models.Ping;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.models.UserFavourite;

import io.reactivex.Flowable;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.internal.ManagableObject;

import java.util.List;

public class ReactiveStorageManager implements ReactiveStorageContract {
    private static final String TAG = "ReactiveStorageManager";

    private Context context;
    private Realm realm;

    private ReactiveStorageManager(Context ctx) {
        this.context = ctx;
    }

    public static ReactiveStorageContract buildManager(Context context) {
        return new ReactiveStorageManager(context);
    }

    @Override
    public void onStart() {
        this.realm = AppStorageManager.getDefaultInstance();
    }

    @Override
    public void onDispose() {
        this.realm.close();
    }

    /**
     * Returns null rather than an empty stream when there is no current user or no settings with
     * that user's id, so callers must null-check. The isValid filter drops emissions after the
     * object is deleted.
     */
    @Override
    public Flowable<SHSettings> getAndObserveUserSettings() {
        SHUser user = realm.where(SHUser.class).equalTo("key", "current").findFirst();
        if (user != null) {
            SHSettings settings = realm.where(SHSettings.class).equalTo("id", user.realmGet$id()).findFirst();
            return settings != null
                    ? settings
                    .asFlowable()
                    .filter(ManagableObject::isValid)
                    .map(realm::copyFromRealm) : null;
        } else {
            return null;
        }
    }

    @Override
    public Flowable<List<UserFavourite>> getAndObserveUserFavourites() {
        return realm
                .where(UserFavourite.class)
                .findAll()
                .asFlowable()
                .filter(RealmResults::isValid)
                .map(realm::copyFromRealm);
    }

    @Override
    public Flowable<Ping> observePastRidesUpdates() {
        // skip(1) drops the emission Realm makes on subscribe with the current results, so each
        // Ping means a later change.
        return realm
                .where(SHPastRide.class)
                .findAll()
                .asFlowable()
                .skip(1)
                .map(results -> new Ping());
    }

    @Override
    public Flowable<Ping> observePendingRidesUpdates() {
        // Besides skipping the first emission, this drops changes that leave no finished rides,
        // such as deleting the last one waiting to upload.
        return realm
                .where(SHRide.class)
                .equalTo("isActive", false)
                .findAll()
                .asFlowable()
                .skip(1)
                .filter(results -> !results.isEmpty())
                .map(results -> new Ping());
    }

    @Override
    public Flowable<SHUser> getAndObserveUser() {
        // Returns null when no user is saved under key "current"; otherwise a stream of detached
        // copies that stops emitting once the user is deleted.
        SHUser user = realm.where(SHUser.class).equalTo("key", "current").findFirst();
        return user != null
                ? user
                .asFlowable()
                .filter(ManagableObject::isValid)
                .map(realm::copyFromRealm)
                : null;
    }

}
