package io.barracks.ota.client.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Used to declare the relevant endpoint for update checking.
 */
public interface UpdateCheckApi {

    /**
     * Relative path with no leading slash, so Retrofit resolves it against the full base URL,
     * including any path segments.
     */
    String ENDPOINT = "api/device/update/check";

    /**
     * @param apiKey value of the Authorization header
     * @param updateRequest body of the request
     * @return UpdateDetails containing details of the update
     */
    @POST(ENDPOINT)
    public Call<UpdateDetails> checkUpdate(@Header("Authorization") String apiKey, @Body UpdateDetailsRequest updateRequest);
}
