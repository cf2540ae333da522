/*
 * Retrofit endpoints to upload ride payloads, list a user's past rides and delete one ride,
 * offered in both Call and RxJava Single styles. Paths are built from the version constants, so
 * editing a constant moves every route that uses it.
 */
package bike.smarthalo.app.api;

import bike.smarthalo.app.models.RideMarker;
import bike.smarthalo.app.models.RideUploadPayload;
import bike.smarthalo.app.models.SHPastRide;

import io.reactivex.Single;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SHRideApi {

    /**
     * Interface fields are implicitly public static final, which makes them compile-time constants
     * that can be concatenated into annotation paths.
     */
    String apiVersion   = "1";
    String apiVersion2  = "2";

    /**
     * Wrapping the body in Response lets a subscriber read the HTTP status of non-2xx replies
     * instead of only receiving an error.
     */
    @POST("api/v" + apiVersion + "/users/rides/sync")
    Single<Response<List<List<RideMarker>>>> uploadUserRides(
            @Header("x-access-token") String        jwt,
            @Body List<RideUploadPayload>           rides
    );

    @GET("api/v" + apiVersion + "/users/rides")
    Call<List<SHPastRide>> getUserRides(
            @Header("x-access-token") String        jwt
    );

    /**
     * Same route as getUserRides, but returned as a Single so it can be composed in RxJava chains.
     */
    @GET("api/v" + apiVersion + "/users/rides")
    Single<Response<List<SHPastRide>>> getUserRidesObservable(
            @Header("x-access-token") String        jwt
    );

    /**
     * Unlike the v1 routes, this one also needs the consumer token, and the ride id fills the
     * {ride_id} segment.
     */
    @DELETE("api/v" + apiVersion2 + "/rides/{ride_id}")
    Single<Response<Boolean>> deleteRide(
            @Header("x-access-token") String        jwt,
            @Header("x-consumer-token") String      consumerToken,
            @Path("ride_id") int                    rideId
    );

}
