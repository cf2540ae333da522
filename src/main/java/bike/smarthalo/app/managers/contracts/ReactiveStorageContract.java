/*
 * Declares the storage streams the app observes: the user, their settings, their favourites, and
 * Ping signals for changes to past and pending rides. Extending SHDisposable adds that interface's
 * members.
 */
package bike.smarthalo.app.managers.contracts;

import bike.smarthalo.app.controllers.SHDisposable;
import bike.smarthalo.app.models.Ping;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.models.UserFavourite;

import io.reactivex.Flowable;

import java.util.List;

import javax.annotation.Nullable;

public interface ReactiveStorageContract extends SHDisposable {
    /**
     * This stream is marked nullable, and so is the settings stream, so callers must check the
     * Flowable itself before subscribing.
     */
    @Nullable
    Flowable<SHUser> getAndObserveUser();
    @Nullable
    Flowable<SHSettings> getAndObserveUserSettings();
    Flowable<List<UserFavourite>> getAndObserveUserFavourites();
    Flowable<Ping> observePastRidesUpdates();
    Flowable<Ping> observePendingRidesUpdates();
}
