/*
 * Retrofit endpoints that create or update, delete, and read a user's configuration entries as
 * string key/value maps. Each call is sent with the user JWT, the consumer token and the user id
 * in the path.
 */
package bike.smarthalo.app.api;

import bike.smarthalo.app.api.requests.SHUserConfigsRequest;
import bike.smarthalo.app.api.responses.SHUserDeviceConfigsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface SHUserDeviceConfigsApi {

    @PUT("api/v2/users/{userId}/configs")
    Call<Boolean> createOrUpdateUserConfigs(
            @Header("x-access-token") String jwt,
            @Header("x-consumer-token") String consumerToken,
            @Path("userId") Integer userId,
            @Body SHUserConfigsRequest configs
    );

    @HTTP(method = "DELETE", path = "api/v2/users/{userId}/configs", hasBody = true)
    Call<Boolean> deleteUserConfigs(
            @Header("x-access-token") String jwt,
            @Header("x-consumer-token") String consumerToken,
            @Path("userId") Integer userId,
            @Body SHUserConfigsRequest configs
    );

    /**
     * The map comes back wrapped with a success flag rather than as a bare map.
     */
    @GET("api/v2/users/{userId}/configs")
    Call<SHUserDeviceConfigsResponse> getUserConfigs(
            @Header("x-access-token") String jwt,
            @Header("x-consumer-token") String consumerToken,
            @Path("userId") Integer userId
    );

}
