/*
 * Retrofit endpoint that posts one device connection event, authenticated by a user JWT and a
 * consumer token in headers, and expecting no response body.
 */
package bike.smarthalo.app.api;

import bike.smarthalo.app.api.requests.SHDeviceConnectionEvent;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface SHDeviceConnectionsApi {

    @POST("api/v2/device_connections")
    Call<Void> sendConnectionEvent(
            @Header("x-access-token") String   jwt,
            @Header("x-consumer-token") String consumerToken,
            @Body SHDeviceConnectionEvent      event
    );

}
