/*
 * Declares the cloud ride operations as RxJava Singles: deleting a past ride and getting the raw
 * Retrofit response, refreshing the past-ride list across cloud and local storage, and uploading a
 * ride.
 */
package bike.smarthalo.app.managers.contracts;

import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHRide;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Response;

public interface IFitnessCloudManager {
    Single<Response<Boolean>> deleteRide(SHPastRide value);

    Single<List<SHPastRide>> updateCloudAndLocalRides();

    Single<Boolean> uploadRideToCloud(SHRide ride);
}
