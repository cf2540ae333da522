/*
 * Wraps the account, favourites, device-config and connection-event REST endpoints behind
 * asynchronous callbacks, turning each HTTP outcome into a success value or a short failure string
 * for the caller's RequestCallback. Retrofit service proxies are built once in the constructor.
 * The account calls read the stored JWT at call time, and the favourites, config and connection
 * calls also send the consumer token captured at construction. Login and signup pass through
 * handleSuccessfulUserResponse, which persists the user and JWT before reporting success. The
 * composite flows chain these calls: they fetch the user, reconcile device configs between local
 * settings and the cloud, then confirm, and login and signup finish by asking the device service
 * to log in with the user's device credentials.
 */
package bike.smarthalo.app.managers.cloudManagers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.api.SHDeviceConnectionsApi;
import bike.smarthalo.app.api.SHUserApi;
import bike.smarthalo.app.api.SHUserDeviceConfigsApi;
import bike.smarthalo.app.api.SHUserFavouritesApi;
import bike.smarthalo.app.api.requests.SHCreateFavouriteRequest;
import bike.smarthalo.app.api.requests.SHDeviceConnectionEvent;
import bike.smarthalo.app.api.requests.SHUserCheckEmailRequest;
import bike.smarthalo.app.api.requests.SHUserConfigsRequest;
import bike.smarthalo.app.api.requests.SHUserEmailRequest;
import bike.smarthalo.app.api.requests.SHUserLoginRequest;
import bike.smarthalo.app.api.requests.SHUserSignupRequest;
import bike.smarthalo.app.api.requests.SHUserUpdateRequest;
import bike.smarthalo.app.api.responses.SHUserDeviceConfigsResponse;
import bike.smarthalo.app.api.responses.SHUserResponse;
import bike.smarthalo.app.helpers.PhoneInfoHelper;
import bike.smarthalo.app.helpers.SHBuildConfigHelper;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.FavouritesChangedEvent;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.models.UserFavourite;
import bike.smarthalo.sdk.SHDeviceServiceStartHelper;

import com.instabug.library.Instabug;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UserCloudManager implements IUserCloudManager {

    private static final String TAG = "UserCloudManager";

    private Context context;
    private SHUserApi userApi;
    private SHUserFavouritesApi favouritesApi;
    private SHUserDeviceConfigsApi configsApi;
    private SHDeviceConnectionsApi deviceConnectionsApi;
    private KeyManager keyManager;
    /**
     * Read once at construction and sent with every favourites, device-config and connection-event
     * request, so a later change to the token in KeyManager is not seen by this instance.
     */
    private String consumerToken;

    @Inject
    public UserCloudManager(Context context,
                            Retrofit retrofit,
                            KeyManager keyManager) {
        this.context = context;
        // Each API interface gets its own proxy from the same Retrofit instance, so all of them
        // share its base URL and converters.
        this.userApi = retrofit.create(SHUserApi.class);
        this.favouritesApi = retrofit.create(SHUserFavouritesApi.class);
        this.configsApi = retrofit.create((SHUserDeviceConfigsApi.class));
        this.deviceConnectionsApi = retrofit.create(SHDeviceConnectionsApi.class);
        this.keyManager = keyManager;
        this.consumerToken = keyManager.getAppConsumerToken();
    }

    @Override
    public void login(@NonNull String username, @NonNull String password, @NonNull final RequestCallback cb) {
        // A non-2xx reply maps to the fixed string "loginFailed", while a transport failure passes
        // on the throwable's message instead.
        userApi.login(new SHUserLoginRequest(username, password)).enqueue(new Callback<SHUserResponse>() {
            @Override
            public void onResponse(@NonNull Call<SHUserResponse> call, @NonNull Response<SHUserResponse> response) {
                if (response.isSuccessful()) {
                    // An HTTP success can still end in onFailure inside
                    // handleSuccessfulUserResponse if the user or JWT cannot be stored locally.
                    handleSuccessfulUserResponse(response, cb);
                } else {
                    cb.onFailure("loginFailed");
                }
            }

            @Override
            public void onFailure(@NonNull Call<SHUserResponse> call, @NonNull Throwable t) {
                cb.onFailure(t.getMessage());
            }
        });
    }

    /**
     * Private, and reached only through signUpAndInitializeUser, which adds the post-signup device
     * login.
     */
    private void signup(@NonNull SHUserSignupRequest signupRequest, @NonNull final RequestCallback cb) {
        userApi.signup(signupRequest).enqueue(new Callback<SHUserResponse>() {
            @Override
            public void onResponse(@NonNull Call<SHUserResponse> call, @NonNull Response<SHUserResponse> response) {
                if (response.isSuccessful()) {
                    handleSuccessfulUserResponse(response, cb);
                } else {
                    cb.onFailure("signupFailed");
                }
            }

            @Override
            public void onFailure(@NonNull Call<SHUserResponse> call, @NonNull Throwable t) {
                cb.onFailure(t.getMessage());
            }
        });
    }

    @Override
    public void checkEmail(@NonNull String email, @NonNull final RequestCallback cb) {
        userApi.checkEmail(new SHUserCheckEmailRequest(email)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    // The plain-text body decides the result, and both outcomes arrive through
                    // onSuccess, so the caller must inspect the string; any other successful body,
                    // null included, is reported as "emailTaken".
                    if ("email available".equals(response.body())) {
                        cb.onSuccess("emailAvailable"); //TODO: replace "emailAvailable" with an enum value
                    } else {
                        cb.onSuccess("emailTaken"); //TODO: replace "emailTaken" with an enum value
                    }
                } else {
                    // An HTTP error here reports "signupFailed", the same string the signup call
                    // uses.
                    cb.onFailure("signupFailed");
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable throwable) {
                cb.onFailure(throwable.getMessage());
            }
        });
    }

    @Override
    public void updateUser(@NonNull final SHUser user,
                           @NonNull final RequestCallback cb) {
        // Without a stored JWT the request is not sent at all and the caller gets "editFailed" at
        // once.
        String jwt = AppStorageManager.getJwt();
        if (jwt == null) {
            cb.onFailure("editFailed");
            return;
        }

        // Non-positive measurements are cleared before the request is built, so a height of 0.0
        // goes out as absent rather than as zero; this changes the caller's own user object, which
        // is also the one saved locally on success.
        if (user.realmGet$height() != null && user.realmGet$height() <= 0.0D) {
            user.realmSet$height(null);
        }

        if (user.realmGet$weight() != null && user.realmGet$weight() <= 0.0D) {
            user.realmSet$weight(null);
        }

        userApi.updateUser(jwt, new SHUserUpdateRequest(user)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    // The local copy is written only after the server has accepted the change, so
                    // a failed update leaves local storage as it was.
                    UserStorageManager.saveUser(user);
                    cb.onSuccess("ok"); //TODO use enum here
                } else {
                    try {
                        // The error body is parsed as JSON and its "name" field is checked: a
                        // unique-constraint error is reported as "emailTaken", and any other name,
                        // a missing field or unparseable JSON falls through to "editFailed".
                        String json = response.errorBody().string();
                        JSONObject obj = new JSONObject(json);
                        String errorMsg = obj.getString("name");

                        if (errorMsg.equals("SequelizeUniqueConstraintError")) {
                            cb.onFailure("emailTaken"); //TODO: Replace String return with enums
                        } else {
                            cb.onFailure("editFailed");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cb.onFailure("editFailed");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures are folded into "editFailed", so the throwable's message does
                // not reach the caller.
                cb.onFailure("editFailed");
            }
        });
    }

    /**
     * Gets user details from the server
     *
     * @param cb Uses RequestCallback on success
     */
    @Override
    public void getUser(@NonNull final RequestCallback cb) {
        String jwt = AppStorageManager.getJwt();
        if (jwt == null) {
            cb.onFailure("error");
            return;
        }

        // A missing JWT and a non-2xx reply both yield "error", while a transport failure passes
        // the throwable's message; initializeUserSession tells these two cases apart by that
        // string.
        userApi.getUser(jwt).enqueue(new Callback<SHUser>() {
            @Override
            public void onResponse(@NonNull Call<SHUser> call, @NonNull Response<SHUser> response) {
                if (response.isSuccessful()) {
                    SHUser user = response.body();
                    // The fetched user replaces the stored one before the caller is notified.
                    UserStorageManager.saveUser(user);
                    cb.onSuccess(user);
                } else {
                    cb.onFailure("error");
                }
            }

            @Override
            public void onFailure(@NonNull Call<SHUser> call, @NonNull Throwable t) {
                t.printStackTrace();
                cb.onFailure(t.getMessage());
            }
        });
    }

    @Override
    public void resendConfirmation(@NonNull final String email, @NonNull final RequestCallback cb) {
        // This call needs a session JWT; without one it fails with "error" and sends nothing.
        String jwt = AppStorageManager.getJwt();
        if (jwt == null) {
            cb.onFailure("error");
            return;
        }

        userApi.sendConfirm(jwt, new SHUserEmailRequest(email)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    cb.onSuccess("ok"); //TODO: replace "ok" with an enum value
                } else {
                    cb.onFailure("error");
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                t.printStackTrace();
                cb.onFailure(t.getMessage());
            }
        });
    }

    @Override
    public void forgotPassword(@NonNull String email, @NonNull final RequestCallback cb) {
        userApi.forgotPassword(new SHUserEmailRequest(email)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    // A 2xx reply counts as success only if its body is exactly "Email sent"; any
                    // other body is reported as "error".
                    if ("Email sent".equals(response.body())) {
                        cb.onSuccess("ok"); //TODO: replace "ok" with an enum value
                    } else {
                        cb.onFailure("error");
                    }
                } else {
                    cb.onFailure("error");
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                t.printStackTrace();
                cb.onFailure(t.getMessage());
            }
        });
    }


    /**
     * Both saves run even if the first fails. Success needs both to report true and a non-null
     * user, so a reply without a user is rejected. Signup failures here also come back as
     * "loginFailed".
     */
    private void handleSuccessfulUserResponse(@NonNull Response<SHUserResponse> response, RequestCallback callback) {
        SHUserResponse body = response.body();
        boolean userSaved = UserStorageManager.saveUser(body.user);
        boolean jwtSaved = UserStorageManager.saveJwt(body.jwt);

        if (userSaved && jwtSaved && body.user != null) {
            callback.onSuccess(body);
        } else {
            callback.onFailure("loginFailed");
        }
    }

    @Override
    public void getUserFavorites(Integer userId, RequestCallback cb) {
        final String jwt = AppStorageManager.getJwt();
        // Unlike the account calls, the stored JWT is passed as read, together with the consumer
        // token captured at construction.
        favouritesApi.getUserFavourites(jwt, consumerToken, userId).enqueue(new Callback<List<UserFavourite>>() {
            @Override
            public void onResponse(@NonNull Call<List<UserFavourite>> call, @NonNull Response<List<UserFavourite>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The caller is notified before the local cache update starts; that update
                    // runs asynchronously with a null listener, so its outcome is not reported.
                    cb.onSuccess(response.body());
                    UserStorageManager.updateLocalFavouritesAsync(response.body(), null);
                } else {
                    // Both failure paths report an empty message, so callers cannot tell HTTP
                    // errors from transport errors.
                    cb.onFailure("");
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<UserFavourite>> call, @NonNull Throwable t) {
                cb.onFailure("");
            }
        });
    }

    /**
     * Only these three change types send a request; for any other type no call is made and the
     * callback is never invoked.
     */
    @Override
    public void updateUserFavourites(Integer userId, FavouritesChangedEvent event, RequestCallback callback) {
        if (event.changeType == FavouritesChangedEvent.FavouriteChangeType.addedShouldRemovePrevious) {
            Integer previousFavouriteId = event.previousFavouriteToRemove;
            UserFavourite changedFavourite = event.changedFavourite;
            // The new favourite is created first and the previous one is deleted only after
            // creation succeeds, so a failed create leaves the old favourite in place.
            createNewFavorite(userId, changedFavourite).enqueue(getCreateAndDeleteCallback(callback, userId, previousFavouriteId));
        } else if (event.changeType == FavouritesChangedEvent.FavouriteChangeType.added) {
            createNewFavorite(userId, event.changedFavourite).enqueue(getFavouriteChangeCallback(callback, userId));
        } else if (event.changeType == FavouritesChangedEvent.FavouriteChangeType.deleted) {
            deleteUserFavorite(userId, event.changedFavourite.realmGet$id()).enqueue(getFavouriteChangeCallback(callback, userId));
        }
    }

    /**
     * Only the HTTP status is checked, not the Boolean body. After a change the whole list is
     * fetched again through getUserFavorites, which delivers the fresh list to the same callback
     * and refreshes local storage.
     */
    private Callback<Boolean> getFavouriteChangeCallback(final RequestCallback cb,
                                                         final Integer userId) {
        return new Callback<Boolean>() {
            @Override
            public void onResponse(@NonNull Call<Boolean> call, @NonNull Response<Boolean> response) {
                if (response.isSuccessful()) {
                    getUserFavorites(userId, cb);
                } else {
                    cb.onFailure();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Boolean> call, @NonNull Throwable t) {
                cb.onFailure();
            }
        };
    }

    /**
     * Second step of a replace: a successful create starts the delete of the previous favourite,
     * and its result is handled by getFavouriteChangeCallback.
     */
    private Callback<Boolean> getCreateAndDeleteCallback(final RequestCallback cb,
                                                         final Integer userId,
                                                         final Integer previousFavouriteToRemove) {
        return new Callback<Boolean>() {
            @Override
            public void onResponse(@NonNull Call<Boolean> call, @NonNull Response<Boolean> response) {
                if (response.isSuccessful()) {
                    deleteUserFavorite(userId, previousFavouriteToRemove).enqueue(
                            getFavouriteChangeCallback(cb, userId));
                } else {
                    cb.onFailure();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Boolean> call, @NonNull Throwable t) {
                cb.onFailure();
            }
        };
    }

    /**
     * The user id goes both into the request body and to the API method, next to the favourite's
     * type, address, label and coordinates.
     */
    private Call<Boolean> createNewFavorite(Integer userId, UserFavourite changedFavourite) {
        String jwt = AppStorageManager.getJwt();
        SHCreateFavouriteRequest request = new SHCreateFavouriteRequest(userId,
                changedFavourite.getFavouriteType(),
                changedFavourite.realmGet$address(),
                changedFavourite.realmGet$label(),
                changedFavourite.realmGet$latitude(),
                changedFavourite.realmGet$longitude());

        return favouritesApi.createUserFavourite(jwt, consumerToken, userId, request);
    }

    /**
     * The JWT is read again for each request, so a create and the delete that follows it may use
     * different tokens if the stored JWT changes between them.
     */
    private Call<Boolean> deleteUserFavorite(Integer userId, Integer changedFavouriteId) {
        String jwt = AppStorageManager.getJwt();
        return favouritesApi.deleteUserFavourite(jwt, consumerToken, userId, changedFavouriteId);
    }

    @Override
    public void getUserDeviceConfigs(Integer userId, RequestCallback cb) {
        final String jwt = AppStorageManager.getJwt();
        configsApi.getUserConfigs(jwt, consumerToken, userId).enqueue(new Callback<SHUserDeviceConfigsResponse>() {
            @Override
            public void onResponse(@NonNull Call<SHUserDeviceConfigsResponse> call, @NonNull Response<SHUserDeviceConfigsResponse> response) {
                // Success needs all three: an HTTP 2xx, a non-null body and the body's own
                // isSuccess flag; only the userConfigs map is handed on.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess) {
                    cb.onSuccess(response.body().userConfigs);
                } else {
                    cb.onFailure();
                }
            }

            @Override
            public void onFailure(@NonNull Call<SHUserDeviceConfigsResponse> call, @NonNull Throwable t) {
                cb.onFailure();
            }
        });
    }

    @Override
    public void updaterUserDeviceConfigs(Integer userId, HashMap<String, String> updateRequest, @Nullable RequestCallback cb) {
        final String jwt = AppStorageManager.getJwt();
        configsApi.createOrUpdateUserConfigs(jwt,
                consumerToken,
                userId,
                new SHUserConfigsRequest(userId.toString(), updateRequest))
                .enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(@NonNull Call<Boolean> call, @NonNull Response<Boolean> response) {
                if (cb != null) {
                    // The Boolean body has to be present and true; a null body or false both
                    // report failure.
                    if (response.isSuccessful() && response.body() != null && response.body()!= false) {
                        cb.onSuccess();
                    } else {
                        cb.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<Boolean> call, @NonNull Throwable t) {
                if (cb != null) {
                    cb.onFailure();
                }
            }
        });
    }

    @Override
    public void loginAndInitializeUser(@NonNull String username, @NonNull String password, final RequestCallback cb)
    {
        // Order of steps: login, enable Instabug for testers, pull cloud configs into local
        // settings, report success, then ask the device service to log in with the user's device
        // pass and id.
        login(username, password, new RequestCallback() {
            @Override
            public void onSuccess(final SHUserResponse userResponse) {
                initializeInstabug(userResponse.user);
                // updateLocalValuesWithCloudConfigs confirms whether or not the config fetch
                // succeeds, so after a good login the caller's onSuccess is reached either way.
                updateLocalValuesWithCloudConfigs(userResponse.user, new RequestCallback() {
                    @Override
                    public void onConfirm() {
                        // The caller is told of success before the device service login is
                        // requested.
                        cb.onSuccess(userResponse);
                        SHDeviceServiceStartHelper.requestLogin(context,
                                userResponse.user.realmGet$devicePass(),
                                userResponse.user.realmGet$deviceId(),
                                userResponse.user.isTester());
                    }
                });
            }

            @Override
            public void onFailure(String errorMessage) {
                cb.onFailure(errorMessage);
            }
        });
    }

    @Override
    public void signUpAndInitializeUser(@NonNull SHUserSignupRequest request, RequestCallback cb)
    {
        // Unlike login, no cloud configs are fetched; settings are set up with null, the same call
        // the login path makes when the cloud map is empty.
        this.signup(request, new RequestCallback() {
            @Override
            public void onSuccess(SHUserResponse response) {
                cb.onSuccess(response);
                UserSettingsManager.initSettings(null);
                SHDeviceServiceStartHelper.requestLogin(context,
                        response.user.realmGet$devicePass(),
                        response.user.realmGet$deviceId(),
                        response.user.isTester());
            }

            @Override
            public void onFailure(String errorMessage) {
                cb.onFailure(errorMessage);
            }
        });
    }

    @Override
    public void initializeUserSession(final Context context, final RequestCallback cb) {
        // A null settings result fails the callback and ends the session start there.
        final SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        if (settings == null) {
            cb.onFailure();
            return;
        }
        // getUser's failure string decides the outcome: "error" (no JWT or an HTTP error) fails
        // the session, while a transport failure carrying any other message is passed on as a
        // confirmation.
        getUser(new RequestCallback() {
            @Override
            public void onSuccess(final SHUser user) {
                initializeInstabug(user);
                // This config sync is what confirms the caller's callback; the language patch
                // below runs alongside it.
                updateCloudConfigsWithLocalValues(user.realmGet$id(), settings, cb);

                // A missing language is filled from the device setting and pushed with updateUser;
                // the empty RequestCallback discards that result.
                if (user.realmGet$language() == null) {
                    user.realmSet$language(PhoneInfoHelper.getDeviceLanguage());
                    updateUser(user, new RequestCallback() {});
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                if (errorMessage == "error") { //TODO: Use an enum instead of a string
                    cb.onFailure();
                } else {
                    cb.onConfirm();
                }
            }
        });
    }

    @Override
    public void updateCloudConfigsWithLocalValues(int userId, final SHSettings settings, final RequestCallback cb)
    {
        // Local values are pushed to the cloud only when the cloud already holds configs; an empty
        // cloud map leaves nothing to compare and nothing is sent.
        getUserDeviceConfigs(userId, new RequestCallback() {
            @Override
            public void onSuccess(HashMap<String, String> cloudConfigs) {
                if (!cloudConfigs.isEmpty()) {
                    // Only the entries returned by getConfigsToUpdate are uploaded, and only when
                    // there is at least one.
                    HashMap<String, String> configsToSave = UserSettingsManager.getConfigsToUpdate(cloudConfigs, settings);
                    if (!configsToSave.isEmpty()) {
                        // The upload is not awaited: the callback is confirmed right after it is
                        // queued.
                        updaterUserDeviceConfigs(userId, configsToSave, null);
                    }
                }
                cb.onConfirm();
            }

            @Override
            public void onFailure() {
                // A failed fetch still confirms, so session start goes on without a sync.
                cb.onConfirm();
            }
        });
    }

    /**
     * Moves the other way from updateCloudConfigsWithLocalValues: cloud configs are written into
     * local settings. An empty map becomes initSettings(null), a failed fetch calls the
     * no-argument initSettings, and both paths then confirm.
     */
    private void updateLocalValuesWithCloudConfigs(SHUser user, final RequestCallback confirmCb)
    {
        getUserDeviceConfigs(user.realmGet$id(), new RequestCallback() {
            @Override
            public void onSuccess(HashMap<String, String> cloudConfigs) {
                UserSettingsManager.initSettings(cloudConfigs.isEmpty() ? null : cloudConfigs);
                confirmCb.onConfirm();
            }

            @Override
            public void onFailure() {
                UserSettingsManager.initSettings();
                confirmCb.onConfirm();
            }
        });
    }

    /**
     * Instabug is turned on only for tester accounts on non-development builds and is not turned
     * off here.
     */
    private void initializeInstabug(SHUser user){
        if (user.isTester() && !SHBuildConfigHelper.isDevelopmentBuildConfig()) {
            Instabug.enable();
        }
    }

    @Override
    public void setUserDeviceId(final String deviceId, final RequestCallback cb) {
        // The Realm opened here stays open until one of the async transaction callbacks closes it.
        final Realm realm = AppStorageManager.getDefaultInstance();
        // The stored user keyed "current" is copied out of Realm so it can be changed and handed
        // to updateUser outside a transaction.
        SHUser user = realm.copyFromRealm(realm.where(SHUser.class).equalTo("key", "current").findFirst());
        user.realmSet$deviceId(deviceId);
        // The local write runs asynchronously, and the server update follows in both the success
        // and the error callback, so the cloud is updated even if the local save fails.
        realm.executeTransactionAsync(transRealm -> transRealm.copyToRealmOrUpdate(user),
                () -> {
                    updateUser(user, cb);
                    realm.close();
                },
                error -> {
                    updateUser(user, cb);
                    realm.close();
                });
    }

    @Override
    public void sendDeviceConnectionEvent(@NonNull SHDeviceConnectionEvent event,
                                          @NonNull GenericCloudCallback callback) {
        final String jwt = AppStorageManager.getJwt();
        // The outcome has three values: 2xx gives Success, any other reply gives Failure, and any
        // throwable from the call gives NoNetwork.
        deviceConnectionsApi.sendConnectionEvent(jwt, consumerToken, event).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onResult(CloudResult.Success);
                } else {
                    callback.onResult(CloudResult.Failure);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                callback.onResult(CloudResult.NoNetwork);
            }
        });
    }


    /**
     * Result type for sendDeviceConnectionEvent, which separates a rejected request from a request
     * that never got a reply.
     */
    public enum CloudResult {
        Success,
        Failure,
        NoNetwork
    }

    public interface GenericCloudCallback {
        void onResult(CloudResult result);
    }
}
