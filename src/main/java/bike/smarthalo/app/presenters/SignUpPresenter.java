/*
 * Holds every sign-up answer in one request object that lives as long as the presenter. Setters
 * store trimmed values as the user types; showNextPage checks the current page's value and
 * advances, and showPreviousPage steps back with no checks. Only two pages reach the cloud: Email
 * checks that the address is free, and ConfirmPassword creates the account. Both show a loading
 * dialog, and each callback closes it with the same string it was opened with. The confirmation is
 * kept outside the request and is only compared with the password.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.onboarding.SignUpActivity;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.api.requests.SHUserSignupRequest;
import bike.smarthalo.app.api.responses.SHUserResponse;
import bike.smarthalo.app.helpers.DateHelper;
import bike.smarthalo.app.helpers.SHValidationHelper;
import bike.smarthalo.app.presenters.presenterContracts.SignUpPresenterContract;

import java.util.Date;

/**
 * Drives the sign-up pages: Start, Email, FullName, Birthday, Password, ConfirmPassword, End. Each
 * page's value is checked before moving on; the email is checked against the cloud, and the
 * account is created when the confirmed password matches.
 */
public class SignUpPresenter extends BasePresenter implements SignUpPresenterContract.Presenter {

    private final SignUpPresenterContract.View view;
    /**
     * Built once and filled field by field, so going back and forth between pages keeps earlier
     * answers.
     */
    private final SHUserSignupRequest signupRequest = new SHUserSignupRequest();
    /**
     * Stays null until the view sets it; the ConfirmPassword page then fails its comparison.
     */
    private String confirmedPassword;

    private SignUpPresenter(Context context, SignUpPresenterContract.View view) {
        super(context);
        this.view = view;
    }

    public static SignUpPresenterContract.Presenter buildPresenter(Context context, SignUpPresenterContract.View view) {
        return new SignUpPresenter(context, view);
    }

    @Override
    public void showNextPage(SignUpActivity.CurrentSignUpPage currentSignUpPage) {
        switch (currentSignUpPage) {
            // Start needs no input, so it always advances.
            case Start:
                view.displayEmailPage();
                break;
            case Email:
                checkEmailAndContinue();
                break;
            case FullName:
                // First name is checked before last name, so only one error shows at a time.
                if (!SHValidationHelper.validateString(signupRequest.firstName)) {
                    view.displayFieldError(SignUpActivity.FieldError.FirstName);
                } else if (!SHValidationHelper.validateString(signupRequest.lastName)) {
                    view.displayFieldError(SignUpActivity.FieldError.LastName);
                } else {
                    view.hideKeyboard();
                    view.displayBirthdayPage();
                }
                break;
            case Birthday:
                // Same minimum age of 16 as the launch routing and the age gate.
                if (signupRequest.dateOfBirth == null) {
                    view.displayFieldError(SignUpActivity.FieldError.Birthday);
                } else if (DateHelper.getYearDifferenceWithNow(signupRequest.dateOfBirth) < 16) {
                    view.showBelowMinimumAgeError();
                } else {
                    view.displayPasswordPage();
                }
                break;
            case Password:
                if (!SHValidationHelper.validateString(signupRequest.password)) {
                    view.displayFieldError(SignUpActivity.FieldError.Password);
                } else {
                    view.displayConfirmPasswordPage();
                }
                break;
            case ConfirmPassword:
                // The null check guards the equals call; a null confirmedPassword makes equals
                // false and shows the error.
                if (signupRequest.password == null || !signupRequest.password.equals(confirmedPassword)) {
                    view.displayFieldError(SignUpActivity.FieldError.ConfirmPassword);
                } else {
                    signUp();
                }
                break;
            case End:
                // Once the account exists, both forward and back from End lead to the onboarding
                // hub.
                view.displayOnboardingHub();
                break;
        }
    }

    @Override
    public void showPreviousPage(SignUpActivity.CurrentSignUpPage signUpPage) {
        // Start is left by the view itself; End has an account behind it, so it goes on to the hub.
        switch (signUpPage) {
            case Email:
                view.displayStartPage();
                break;
            case FullName:
                view.displayEmailPage();
                break;
            case Birthday:
                view.displayFullNamePage();
                break;
            case Password:
                view.displayBirthdayPage();
                break;
            case ConfirmPassword:
                view.displayPasswordPage();
                break;
            case End:
                view.displayOnboardingHub();
                break;
            default:
                break;
        }
    }

    private void checkEmailAndContinue() {
        if (!SHValidationHelper.validateEmail(signupRequest.email)) {
            view.displayFieldError(SignUpActivity.FieldError.InvalidEmail);
            return;
        }
        view.hideKeyboard();
        // The dialog goes up before the call and both callbacks take it down, so it cannot be left
        // showing.
        view.toggleLoadingDialog(true, R.string.pleaseWait);
        userCloudManager.checkEmail(signupRequest.email, new RequestCallback() {
            @Override
            public void onSuccess(String message) {
                view.toggleLoadingDialog(false, R.string.pleaseWait);
                // Any success message other than EMAIL_AVAILABLE is treated as the email being
                // taken.
                if (RequestCallback.EMAIL_AVAILABLE.equals(message)) {
                    view.displayFullNamePage();
                } else {
                    view.displayFieldError(SignUpActivity.FieldError.EmailTaken);
                }
            }

            @Override
            public void onFailure(String code) {
                view.toggleLoadingDialog(false, R.string.pleaseWait);
                // A failed check is a request error, not a verdict on the address, so the generic
                // message shows and the page stays.
                view.showErrorMessage();
            }
        });
    }

    private void signUp() {
        view.hideKeyboard();
        view.toggleLoadingDialog(true, R.string.sign_up_creating_account);
        // The cloud manager saves the new user and token, sets default settings and requests the
        // device login.
        userCloudManager.signUpAndInitializeUser(signupRequest, new RequestCallback() {
            @Override
            public void onSuccess(SHUserResponse res) {
                // The dialog is hidden with the same string it was shown with.
                view.toggleLoadingDialog(false, R.string.sign_up_creating_account);
                view.displayEndPage();
            }

            @Override
            public void onFailure(String code) {
                view.toggleLoadingDialog(false, R.string.sign_up_creating_account);
                view.showErrorMessage();
            }
        });
    }

    @Override
    public void setPassword(String password) {
        // Stored as typed, without trimming, unlike the email and the names.
        signupRequest.password = password;
    }

    @Override
    public void setConfirmedPassword(String confirmedPassword) {
        this.confirmedPassword = confirmedPassword;
    }

    @Override
    public String getPassword() {
        return signupRequest.password;
    }

    @Override
    public String getConfirmedPassword() {
        return confirmedPassword;
    }

    @Override
    public void setEmail(String email) {
        // Trimmed at entry, so checkEmailAndContinue validates and sends the cleaned address; a
        // null argument throws.
        signupRequest.email = email.trim();
    }

    @Override
    public void setFirstName(String firstName) {
        signupRequest.firstName = firstName.trim();
    }

    @Override
    public void setLastName(String lastName) {
        signupRequest.lastName = lastName.trim();
    }

    @Override
    public String setUserBirthDate(int day, int month, int year) {
        // The deprecated Date constructor takes the year minus 1900 and a 0-based month, as the
        // date picker gives it.
        signupRequest.dateOfBirth = new Date(year - 1900, month, day);
        // Returns the display text so the view can show the chosen date straight away.
        return DateHelper.getDisplayBirthday(signupRequest.dateOfBirth, context);
    }

    @Override
    public Date getBirthDate() {
        // Returns the request's own Date object, so a caller that changes it changes the request
        // too.
        return signupRequest.dateOfBirth;
    }
}
