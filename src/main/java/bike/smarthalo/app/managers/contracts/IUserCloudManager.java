/*
 * Declares the user account and configuration calls made against the cloud. They cover email
 * checks, login, signup, password reset and confirmation, profile and favourites updates, device
 * configs and device id, and connection events. Every call returns void, so results reach the
 * caller only through the callback passed in. The annotations mark which arguments callers must
 * not pass as null.
 */
package bike.smarthalo.app.managers.contracts;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.api.requests.SHDeviceConnectionEvent;
import bike.smarthalo.app.api.requests.SHUserSignupRequest;
import bike.smarthalo.app.managers.cloudManagers.UserCloudManager;
import bike.smarthalo.app.models.FavouritesChangedEvent;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;

import java.util.HashMap;

public interface IUserCloudManager {
    void checkEmail(@NonNull String emailAddress, @NonNull RequestCallback callback);

    void getUser(@NonNull RequestCallback callback);

    void initializeUserSession(Context context, RequestCallback callback);

    void loginAndInitializeUser(@NonNull String emailAddress, @NonNull String password, RequestCallback callback);

    void signUpAndInitializeUser(@NonNull SHUserSignupRequest request, RequestCallback callback);

    void login(@NonNull String emailAddress, @NonNull String password, @NonNull RequestCallback callback);

    void forgotPassword(@NonNull String emailAddress, @NonNull RequestCallback callback);

    void updateUser(@NonNull SHUser user, @NonNull RequestCallback callback);

    /**
     * The user id is a boxed Integer in these four calls but a primitive int in
     * updateCloudConfigsWithLocalValues, so only these calls can receive a null id.
     */
    void getUserFavorites(Integer userId, RequestCallback callback);

    void updateUserFavourites(Integer userId, FavouritesChangedEvent event, RequestCallback callback);

    void getUserDeviceConfigs(Integer userId, RequestCallback callback);

    /**
     * This is the only call that marks its callback as nullable, so a caller may omit it when the
     * result does not matter.
     */
    void updaterUserDeviceConfigs(Integer userId, HashMap<String, String> configs, @Nullable RequestCallback callback);

    void setUserDeviceId(String deviceId, RequestCallback callback);

    /**
     * Reports through UserCloudManager.GenericCloudCallback instead of RequestCallback, so
     * handlers written for the other calls do not fit here.
     */
    void sendDeviceConnectionEvent(@NonNull SHDeviceConnectionEvent deviceConnectionEvent, @NonNull UserCloudManager.GenericCloudCallback callback);

    void resendConfirmation(@NonNull String emailAddress, @NonNull RequestCallback callback);

    /**
     * Pushes local settings to the cloud for the given user id.
     */
    void updateCloudConfigsWithLocalValues(int userId, SHSettings settings, RequestCallback callback);
}
