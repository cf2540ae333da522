/*
 * Declares a Retrofit call that streams an update package from a full URL given per call, sending
 * the API key as the Authorization header.
 */
package io.barracks.ota.client.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Used to download the update package.
 */
public interface UpdateDownloadApi {
    @Streaming
    @GET()
    Call<ResponseBody> downloadUpdate(@Url String packageUrl, @Header("Authorization") String apiKey);
}
