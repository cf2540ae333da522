/*
 * Defines the password reset contract: the Presenter sends the reset email, and the View shakes
 * the fields with errors or reports success or a failure.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.activities.onboarding.LoginActivity;

import java.util.List;

public interface ForgotPasswordPresenterContract {
    interface Presenter {
        void sendForgotPasswordEmail(String email);
    }

    interface View {
        void shake(List<LoginActivity.FieldWithError> fieldsWithErrors);
        void onForgotPasswordSuccess();
        void onError();
    }
}
