/*
 * Declares the sign-up flow's contract. The view shows one page at a time: start, email, full
 * name, birthday, password, confirm password, and end. The presenter moves between these pages and
 * collects the email, name, password, confirmed password and birth date as they are entered. It
 * can also send the view to the onboarding hub, show field or age errors, or toggle a loading
 * dialog with a text id.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.activities.onboarding.SignUpActivity;

import java.util.Date;

public interface SignUpPresenterContract {
    interface View {
        void displayStartPage();
        void displayEmailPage();
        void displayFullNamePage();
        void displayBirthdayPage();
        void displayPasswordPage();
        void displayConfirmPasswordPage();
        void displayOnboardingHub();
        void displayFieldError(SignUpActivity.FieldError error);
        void showBelowMinimumAgeError();
        void hideKeyboard();
        void toggleLoadingDialog(boolean visible, int textId);
        void displayEndPage();
        void showErrorMessage();
    }

    interface Presenter {
        /**
         * The page the user is on is passed in, so the presenter picks the page that follows.
         * showPreviousPage takes the same argument to step back.
         */
        void showNextPage(SignUpActivity.CurrentSignUpPage currentSignUpPage);
        void setPassword (String password);
        void setConfirmedPassword (String confirmedPassword);
        String getPassword();
        String getConfirmedPassword();
        void showPreviousPage(SignUpActivity.CurrentSignUpPage signUpPage);
        void setEmail(String email);
        void setFirstName(String firstName);
        void setLastName(String lastName);
        /**
         * Day comes first here, while UnderageContract takes the year first; callers must
         * match each order.
         */
        String setUserBirthDate(int day, int month, int year);
        Date getBirthDate();
    }
}
