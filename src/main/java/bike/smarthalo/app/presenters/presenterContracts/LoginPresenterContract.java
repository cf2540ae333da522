/*
 * Defines the login contract. The Presenter validates the email and password and logs in. The View
 * shows a loading dialog, shakes fields or sets an error message on a field, reports missing data,
 * or on success gets the page to show next. This Presenter does not extend BasePresenterContract.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.activities.onboarding.LoginActivity;
import bike.smarthalo.app.presenters.LoginPresenter;

import java.util.List;

public interface LoginPresenterContract {
    public interface Presenter {
        void validateUserAndLogin(String email, String password);
    }

    public interface View {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void shake(List<LoginActivity.FieldWithError> fields);

        void setError(LoginActivity.FieldWithError fieldWithError, String message);

        void onLoginSuccess(LoginPresenter.PageToShowOnLogin whereToGoOnSuccess);

        void onNoData();
    }
}
