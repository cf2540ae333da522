/*
 * Retrofit endpoints to list, create and delete a user's saved favourite places. Each call is
 * authenticated by the user JWT and consumer token and addressed by the user id in the path.
 */
package bike.smarthalo.app.api;

import bike.smarthalo.app.api.requests.SHCreateFavouriteRequest;
import bike.smarthalo.app.models.UserFavourite;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SHUserFavouritesApi {

    @GET("api/v2/users/{userId}/favourites")
    Call<List<UserFavourite>> getUserFavourites(
            @Header("x-access-token") String jwt,
            @Header("x-consumer-token") String consumerToken,
            @Path("userId") Integer userId
    );

    /**
     * The user id is sent twice, in the path and again as user_id inside the request body.
     */
    @POST("api/v2/users/{userId}/favourites")
    Call<Boolean> createUserFavourite(
            @Header("x-access-token") String jwt,
            @Header("x-consumer-token") String consumerToken,
            @Path("userId") Integer userId,
            @Body SHCreateFavouriteRequest request
    );

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "api/v2/users/{userId}/favourites", hasBody = true)
    Call<Boolean> deleteUserFavourite(
            @Header("x-access-token") String jwt,
            @Header("x-consumer-token") String consumerToken,
            @Path("userId") Integer userId,
            @Field("favourite_id") Integer request
    );
}
