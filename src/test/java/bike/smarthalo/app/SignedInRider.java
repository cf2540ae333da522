package bike.smarthalo.app;

import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.cloud.CloudApiServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * A rider with an account on the cloud stand-in, logged in on the phone as the login screen leaves
 * it: the user and the token the cloud gave stored, the app's API setting pointed at the cloud.
 */
public class SignedInRider {

    public static SHUser signIn(CloudApiServer cloud, String deviceId) throws Exception {
        System.setProperty(bike.smarthalo.app.helpers.SHServerSettings.API_URL_SETTING, cloud.baseUrl());
        CloudApiServer.User account = cloud.addUser("rider@example.com", "secret-1", "Alex", new java.util.Date(0));
        account.deviceId = deviceId;
        Request login = new Request.Builder().url(cloud.baseUrl() + "auth/local/login")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"email\":\"rider@example.com\",\"password\":\"secret-1\"}"))
                .build();
        JsonObject body;
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            body = new Gson().fromJson(response.body().string(), JsonObject.class);
        }
        SHUser user = new Gson().fromJson(body.get("user"), SHUser.class);
        UserStorageManager.saveUser(user);
        UserStorageManager.saveJwt(body.get("jwt").getAsString());
        UserSettingsManager.initSettings();
        // the permissions screen was gone through and the rider allowed location, Bluetooth and storage
        AppStorageManager.setItemSync("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS", "true");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SHPermissionsHelper.blePermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SHPermissionsHelper.storagePermissions);
        return user;
    }
}
