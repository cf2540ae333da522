/*
 * Uploads finished rides to the ride backend, optionally sending them to Strava first, and keeps
 * local past rides in step with the server. With Strava auto-upload on, uploadRideToCloud sends
 * the ride to Strava and goes on to the backend only when Strava returns no error (its id is then
 * attached) or reports the account deactivated; any other Strava error yields false. A successful
 * backend upload stores the ride as a past ride carrying the server id and any Strava id, then
 * deletes the original by timestamp. Each public method reads the JWT from AppStorageManager when
 * called, not when the Single is subscribed.
 */
package bike.smarthalo.app.managers.cloudManagers;

import android.content.Context;
import android.support.annotation.Nullable;

import bike.smarthalo.app.api.SHRideApi;
import bike.smarthalo.app.api.strava.StravaRideResponse;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.models.FitnessIntegrations;
import bike.smarthalo.app.models.RideMarker;
import bike.smarthalo.app.models.RideUploadPayload;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.StravaLinkedAccount;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;
import retrofit2.Retrofit;

public class FitnessCloudManager implements IFitnessCloudManager {

    /**
     * Retrofit implementation of SHRideApi, created from the injected client.
     */
    private SHRideApi rideApi;
    private Context context;
    private StravaCloudManagerContract stravaCloudManagerContract;
    private KeyManager keyManager;

    @Inject
    public FitnessCloudManager(
            Context context,
            Retrofit client,
            StravaCloudManagerContract stravaCloudManagerContract,
            KeyManager keyManager)
    {
        this.context = context;
        this.rideApi = client.create(SHRideApi.class);
        this.stravaCloudManagerContract = stravaCloudManagerContract;
        this.keyManager = keyManager;
    }

    @Override
    public Single<Boolean> uploadRideToCloud(final SHRide ride) {
        String jwt = AppStorageManager.getJwt();
        StravaLinkedAccount stravaLinkedAccount = FitnessStorageManager.getStravaLinkedAccount();
        // With no linked account, or with auto-upload off, Strava is skipped entirely and the ride
        // is uploaded with no Strava id.
        if (stravaLinkedAccount != null && stravaLinkedAccount.realmGet$isAutoUploadOn()) {
            return stravaCloudManagerContract.sendRideToStrava(ride)
                    .flatMap(stravaRes -> stravaRes.error == null ?
                            getRideUploadObservableSequence(ride, jwt, stravaRes.id) :
                            handleStravaError(stravaRes, ride, jwt)
            );
        } else {
            return getRideUploadObservableSequence(ride, jwt, null);
        }
    }

    /**
     * Only a deactivated account falls back to a plain backend upload; any other error returns
     * false and leaves the ride in local storage untouched.
     */
    private Single<Boolean> handleStravaError(StravaRideResponse stravaRes, SHRide ride, String jwt) {
        if (stravaRes.isAccountDeactivated) {
            return getRideUploadObservableSequence(ride, jwt, null);
        }
        return Single.just(false);
    }

    /**
     * The integrations object exists only when there is a Strava id; otherwise getUploadBody
     * receives null. The chain subscribes on the io scheduler but has no observeOn, so its result
     * is delivered on a background thread.
     */
    private Single<Boolean> getRideUploadObservableSequence(SHRide ride, String jwt, @Nullable String stravaId) {
        FitnessIntegrations fitnessIntegrations = null;
        if (stravaId != null) {
            fitnessIntegrations = new FitnessIntegrations();
            fitnessIntegrations.realmSet$stravaId(stravaId);
        }
        RideUploadPayload uploadPayload = ride.getUploadBody(fitnessIntegrations);
        return rideApi.uploadUserRides(jwt, Arrays.asList(uploadPayload))
                .map(response -> processRideUploadResponse(ride, stravaId, response))
                .subscribeOn(Schedulers.io());
    }

    /**
     * The server answers with a list of marker lists, and the server ride id is read from the
     * first marker of the first list. If either list is empty, the past ride keeps whatever id
     * asPastRide gave it. A failed response or a null body returns false and changes nothing
     * locally.
     */
    private Boolean processRideUploadResponse(SHRide ride, @Nullable String stravaId, Response<List<List<RideMarker>>> response) {
        List<List<RideMarker>> body = response.body();
        if (response.isSuccessful() && body != null){
            SHPastRide pastRide = ride.asPastRide();
            if (body.size() > 0 && body.get(0).size() > 0) {
                pastRide.realmSet$id(body.get(0).get(0).rideId);
            }
            if (stravaId != null) {
                pastRide.addStravaIntegration(stravaId);
            }
            // Saving before deleting means a failure while saving leaves the original ride in
            // place.
            FitnessStorageManager.updateLocalRide(pastRide);
            FitnessStorageManager.deleteRide(ride.realmGet$timestamp());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads all rides, passes them to local storage, sets the HAS_DOWNLOADED_PAST_RIDES flag
     * and returns them on the main thread in reverse of SHPastRide's natural order. A non-2xx
     * reply or a null body returns an empty list without touching storage, while a network error
     * surfaces as the Single's error.
     */
    @Override
    public Single<List<SHPastRide>> updateCloudAndLocalRides() {
        String jwt = AppStorageManager.getJwt();
        return rideApi.getUserRidesObservable(jwt)
                .map(response -> {
                    List<SHPastRide> shRides = response.body();
                    if (response.isSuccessful() && shRides != null) {
                        FitnessStorageManager.updateLocalRides(shRides);
                        AppStorageManager.setItemSync("HAS_DOWNLOADED_PAST_RIDES", String.valueOf(true));
                        // Sorting happens after storing, so storage receives the rides in the
                        // server's order.
                        Collections.sort(shRides, Collections.<SHPastRide>reverseOrder());
                        return shRides;
                    }
                    return new ArrayList<SHPastRide>();
                }
        )
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The raw Response is returned so the caller checks the status itself; the request carries the
     * JWT, the app consumer token and the ride's server id.
     */
    @Override
    public Single<Response<Boolean>> deleteRide(SHPastRide ride) {
        String jwt = AppStorageManager.getJwt();
        return rideApi.deleteRide(jwt, keyManager.getAppConsumerToken(), ride.realmGet$id())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
