/*
 * Runs the forgot-password request for one view. The address is trimmed and checked locally first;
 * a bad one shakes the email field and reports an error without any network call. A good one goes
 * to the user cloud manager, whose callback tells the view whether the reset email was sent.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.activities.onboarding.LoginActivity;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.helpers.SHValidationHelper;
import bike.smarthalo.app.presenters.presenterContracts.ForgotPasswordPresenterContract;

import java.util.Collections;

/**
 * Checks the email address, then asks the cloud to send the password reset email.
 */
public class ForgotPasswordPresenter extends BasePresenter implements ForgotPasswordPresenterContract.Presenter {

    private final ForgotPasswordPresenterContract.View view;

    private ForgotPasswordPresenter(Context context, ForgotPasswordPresenterContract.View view) {
        super(context);
        this.view = view;
    }

    /**
     * Factory used in place of the private constructor; it returns the contract type so that views
     * depend only on the interface.
     */
    public static ForgotPasswordPresenterContract.Presenter buildPresenter(Context context, ForgotPasswordPresenterContract.View view) {
        return new ForgotPasswordPresenter(context, view);
    }

    @Override
    public void sendForgotPasswordEmail(String email) {
        // Trimming first means that stray spaces around a typed or pasted address do not fail the
        // check; a null email throws here.
        email = email.trim();
        if (!SHValidationHelper.validateEmail(email)) {
            view.shake(Collections.singletonList(LoginActivity.FieldWithError.Email));
            view.onError();
            // Stops here so that an invalid address never reaches the cloud call.
            return;
        }
        userCloudManager.forgotPassword(email, new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                view.onForgotPasswordSuccess();
            }

            @Override
            public void onFailure(String code) {
                // Every failure code gets the same generic error; there is no separate message for
                // an unknown address.
                view.onError();
            }
        });
    }
}
