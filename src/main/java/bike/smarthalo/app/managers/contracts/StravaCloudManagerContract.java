/*
 * Declares Strava account linking and ride upload. Authentication with a Strava code and
 * disconnection report through GenericCloudCallback. Fetching the linked account, sending a ride
 * and checking an upload all return Singles.
 */
package bike.smarthalo.app.managers.contracts;

import bike.smarthalo.app.api.strava.StravaRideResponse;
import bike.smarthalo.app.managers.cloudManagers.StravaCloudManager;
import bike.smarthalo.app.managers.cloudManagers.UserCloudManager;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.StravaLinkedAccount;

import io.reactivex.Single;

public interface StravaCloudManagerContract {
    void authenticateWithStrava(String stravaCode, UserCloudManager.GenericCloudCallback callback);
    /**
     * The linked account comes wrapped in StravaCloudManager.StravaResponse, so callers unwrap it
     * rather than receiving it bare.
     */
    Single<StravaCloudManager.StravaResponse<StravaLinkedAccount>> getAndUpdateStravaLinkedAccount();
    void disconnectAccount(UserCloudManager.GenericCloudCallback callback);
    Single<StravaRideResponse> sendRideToStrava(SHRide shRide);
    /**
     * Checks by Strava upload id whether the uploaded ride is available yet.
     */
    Single<StravaRideResponse> checkActivityAvailability(long uploadId);
}
