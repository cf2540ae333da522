/*
 * One Valhalla route endpoint: the whole request is serialized into a single string and sent as
 * the json query parameter, relative to the base URL set in ValhallaApi.
 */
package bike.smarthalo.app.api.valhalla;

import bike.smarthalo.app.api.valhalla.responses.ValhallaDirectionsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ValhallaDirectionsApi {
    @GET("route")
    Call<ValhallaDirectionsResponse> getDirections(@Query("json") String json);
}
