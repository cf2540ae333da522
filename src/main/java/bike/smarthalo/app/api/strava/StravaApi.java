/*
 * Declares the Retrofit endpoints for Strava's OAuth token exchange and deauthorization, athlete
 * lookup, and activity upload with status polling. The OAuth calls return a Retrofit Call, and the
 * v3 calls return an RxJava Single that wraps the full Response, so callers can read the HTTP
 * status.
 */
package bike.smarthalo.app.api.strava;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StravaApi {
    /**
     * Retrofit base URL; the v3 paths start with a slash, so they resolve from the host root.
     */
    String baseUrl = "https://www.strava.com/";

    @FormUrlEncoded
    @POST("oauth/token")
    Call<StravaAuthenticationResponse> authenticateUser(@Field("client_id") String client_id, @Field("client_secret") String client_secret, @Field("code") String code);

    @FormUrlEncoded
    @POST("oauth/deauthorize")
    Call<String> disconnectUser(@Field("access_token") String access_token);

    /**
     * The access token goes in the query string here, but in the form body for deauthorization.
     */
    @GET("/api/v3/athlete")
    Single<Response<StravaAthlete>> getAuthenticatedAthlete(@Query("access_token") String accessToken);

    /**
     * The file part has no name in the annotation, so the MultipartBody.Part passed in must carry
     * its own form field name.
     */
    @Multipart
    @POST("/api/v3/uploads")
    Single<Response<StravaRideResponse>> createNewActivity(@Query("access_token") String accessToken, @Part("activity_type") RequestBody activityType, @Part("data_type") RequestBody dataType, @Part("external_id") RequestBody externalId, @Part MultipartBody.Part file);

    /**
     * Takes the id as a long, while StravaRideResponse holds ids as Strings.
     */
    @GET("/api/v3/uploads/{activity_id}")
    Single<Response<StravaRideResponse>> checkActivityStatus(@Path("activity_id") long activityId, @Query("access_token") String accessToken);
}
