/*
 * Response of the get-configs call, with SerializedName mapping the server's success and configs
 * keys.
 */
package bike.smarthalo.app.api.responses;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class SHUserDeviceConfigsResponse {
    @SerializedName("success")
    public boolean isSuccess;

    @SerializedName("configs")
    public HashMap<String, String> userConfigs;
}
