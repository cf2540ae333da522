/*
 * Base callback for API requests in which every hook has an empty body. A caller subclasses it and
 * overrides only the hooks for the result it expects, and the code running the request chooses
 * which one to call. The string constants are shared status codes. Overloads are resolved from the
 * argument's declared type, so passing a bare null needs a cast to pick one.
 */
package bike.smarthalo.app.api;

import android.location.Address;

import bike.smarthalo.app.api.responses.SHUserResponse;
import bike.smarthalo.app.models.NavigationRoute;
import bike.smarthalo.app.models.RideMarker;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.models.UserFavourite;

import java.util.HashMap;
import java.util.List;

public abstract class RequestCallback {
    // Api enums
    public static final String OK               = "ok";
    public static final String ERROR            = "error";
    public static final String SIGNUP_FAILED    = "signupFailed";
    public static final String LOGIN_FAILED     = "loginFailed";
    public static final String EMAIL_TAKEN      = "emailTaken";
    public static final String EMAIL_AVAILABLE  = "emailAvailable";
    public static final String EDIT_FAILED      = "editFailed";
    public static final String SERVER_ERROR     = "serverError";

    /**
     * The matching overload is chosen at compile time. An override with a different parameter type
     * adds a new overload rather than replacing one, and a result whose overload is not overridden
     * does nothing.
     */
    public void onSuccess() {}
    public void onSuccess(String message) {}
    public void onSuccess(SHUserResponse res) {}
    public void onSuccess(SHUser user){}
    public void onSuccess(HashMap<String, String> map) {}
    public void onSuccess(List<UserFavourite> favourites) {}
    public void onSuccess(Address address){}
    public void onSuccess(NavigationRoute route) {}

    public void onRideUploaded(List<List<RideMarker>> rideMarkerList) {}
    public void onPastRidesReady(List<SHPastRide> pastRides) {}


    /**
     * Failure hooks are empty like the success ones, so a failure is silently dropped unless a
     * subclass overrides the overload that gets called.
     */
    public void onFailure() {}
    public void onFailure(String code) {}
    public void onConfirm() {}
}
