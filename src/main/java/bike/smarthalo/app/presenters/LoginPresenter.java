/*
 * Checks the login form, signs in through the user cloud manager and tells the view which page to
 * open next. All field errors are gathered in one pass so every bad field shakes together. Only a
 * clean form checks for mobile data and starts the request. A loading dialog covers the request,
 * and both callbacks dismiss it before any other view call. On success the returned user goes
 * through getPageToShow, which applies the age gate and then the notifications-permission check.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.onboarding.LoginActivity;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.api.responses.SHUserResponse;
import bike.smarthalo.app.helpers.DateHelper;
import bike.smarthalo.app.helpers.SHConnectivityHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.helpers.SHValidationHelper;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.LoginPresenterContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the login fields, logs the user in through the cloud manager (which also initializes the
 * session and requests the device login), then picks the page to open the same way the launch
 * routing does.
 */
public class LoginPresenter extends BasePresenter implements LoginPresenterContract.Presenter {

    /**
     * Pages the view may open after a successful login, in the order getPageToShow tests for them.
     */
    public enum PageToShowOnLogin {MainActivity, Permissions, AgeRequest}

    private final LoginPresenterContract.View view;

    private LoginPresenter(Context context, LoginPresenterContract.View view) {
        super(context);
        this.view = view;
    }

    public static LoginPresenterContract.Presenter buildPresenter(Context context, LoginPresenterContract.View view) {
        return new LoginPresenter(context, view);
    }

    @Override
    public void validateUserAndLogin(String email, String password) {
        // Only the email is trimmed; the password is sent exactly as typed.
        email = email.trim();
        List<LoginActivity.FieldWithError> fieldsWithErrors = new ArrayList<>();

        // Password is checked first so that, with both fields wrong, the email error is the one
        // left focused.
        if (password.isEmpty()) {
            fieldsWithErrors.add(LoginActivity.FieldWithError.Password);
            view.setError(LoginActivity.FieldWithError.Password, context.getString(R.string.login_empty_field));
        }
        if (email.isEmpty()) {
            fieldsWithErrors.add(LoginActivity.FieldWithError.Email);
            view.setError(LoginActivity.FieldWithError.Email, context.getString(R.string.login_empty_field));
        } else if (!SHValidationHelper.validateEmail(email)) {
            fieldsWithErrors.add(LoginActivity.FieldWithError.Email);
            view.setError(LoginActivity.FieldWithError.Email, context.getString(R.string.notEmail));
        }

        // Field errors win over connectivity, so a bad form with no data only shakes and shows no
        // network message.
        if (!fieldsWithErrors.isEmpty()) {
            view.shake(fieldsWithErrors);
        } else if (!SHConnectivityHelper.isDataAvailable(context)) {
            view.onNoData();
        } else {
            view.showLoadingDialog();
            userCloudManager.loginAndInitializeUser(email, password, new RequestCallback() {
                @Override
                public void onSuccess(SHUserResponse res) {
                    view.dismissLoadingDialog();
                    // The next page is taken from the freshly returned user, not from the stored
                    // one.
                    view.onLoginSuccess(getPageToShow(res.user));
                }

                @Override
                public void onFailure(String code) {
                    view.dismissLoadingDialog();
                    // A refused login is a wrong email or password; any other failure is the
                    // network's.
                    if (RequestCallback.LOGIN_FAILED.equals(code)) {
                        // Both fields shake, but the text goes under the password only, since the
                        // cloud does not say which field was wrong.
                        List<LoginActivity.FieldWithError> fields = new ArrayList<>();
                        fields.add(LoginActivity.FieldWithError.Email);
                        fields.add(LoginActivity.FieldWithError.Password);
                        view.setError(LoginActivity.FieldWithError.Password, context.getString(R.string.login_wrong_password));
                        view.shake(fields);
                    } else {
                        view.onNoData();
                    }
                }
            });
        }
    }

    /**
     * Same order as LaunchPresenter: age first (a missing birth date counts as under 16), then the
     * notifications permission request.
     */
    private PageToShowOnLogin getPageToShow(SHUser user) {
        // The null check short-circuits, so DateHelper is never given a null date; a year
        // difference of 15 gives AgeRequest and 16 moves on.
        if (user.realmGet$dateOfBirth() == null || DateHelper.getYearDifferenceWithNow(user.realmGet$dateOfBirth()) < 16) {
            return PageToShowOnLogin.AgeRequest;
        } else if (SHPermissionsHelper.hasAcceptedNotificationsPermissions(context) || Boolean.valueOf(AppStorageManager.getItem("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS"))) {
            return PageToShowOnLogin.MainActivity;
        } else {
            return PageToShowOnLogin.Permissions;
        }
    }
}
