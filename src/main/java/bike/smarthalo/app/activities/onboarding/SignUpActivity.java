/*
 * Walks a new user through account creation one page at a time on a single layout, where each page
 * is the same set of views with all but its own hidden. Next and Back first hand the visible
 * field's text to the presenter, then ask it for the following or previous page. The presenter
 * answers by calling a display method, or displayFieldError when a value is rejected. currentPage
 * is the shared state: showPage sets it, and saveCurrentPageValue and onBackPressed read it to
 * know which field to store. Page changes run through the container's transition animation, so
 * currentPage changes only when that animation calls showPage.
 */
package bike.smarthalo.app.activities.onboarding;

import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivitySignUpBinding;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.presenters.SignUpPresenter;
import bike.smarthalo.app.presenters.presenterContracts.SignUpPresenterContract;

import java.util.Date;

/**
 * Account creation, shown in the order Start, Email, FullName, Birthday, Password,
 * ConfirmPassword, End; the presenter checks each value and calls back the page to show. The
 * password and its confirmation share one field, refilled from the presenter on each page.
 */
public class SignUpActivity extends AppCompatActivity implements SignUpPresenterContract.View {

    public enum CurrentSignUpPage {
        Start,
        Email,
        FullName,
        Birthday,
        Password,
        ConfirmPassword,
        End
    }

    /**
     * Each value maps to one field and message in displayFieldError; Password and ConfirmPassword
     * both mark the shared password field.
     */
    public enum FieldError {
        InvalidEmail,
        EmailTaken,
        FirstName,
        LastName,
        Birthday,
        Password,
        ConfirmPassword
    }

    private ActivitySignUpBinding binding;
    private SignUpPresenterContract.Presenter presenter;
    /**
     * Starts at Start to match the showStartPage call in onCreate.
     */
    private CurrentSignUpPage currentPage = CurrentSignUpPage.Start;
    /**
     * Null whenever no loading dialog is open; toggleLoadingDialog keeps it so.
     */
    private ProgressDialog progressDialog;

    // region lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_sign_up);
        presenter = SignUpPresenter.buildPresenter(this, this);

        binding.onboardingContainer.setOnNextClickListener(view -> onNextButtonClicked());
        binding.onboardingContainer.setOnBackClickListener(view -> onBackPressed());
        binding.birthdayText.setOnClickListener(view -> onBirthdayClicked());

        // The first page is shown directly, without the page transition the display methods use,
        // and the entrance animation follows.
        showStartPage();
        binding.onboardingContainer.playEntranceAnimation(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any loading dialog left open; textId is not read when visible is false.
        toggleLoadingDialog(false, 0);
    }
    // endregion

    // region click actions

    private void onNextButtonClicked() {
        // The field is saved before the presenter is asked, so it checks the value just typed.
        saveCurrentPageValue();
        presenter.showNextPage(currentPage);
    }

    @Override
    public void onBackPressed() {
        // Back from Start leaves the screen; from any other page the presenter picks the page.
        if (currentPage == CurrentSignUpPage.Start) {
            binding.onboardingContainer.playExitAnimation(() -> ActivityHelper.finishAndCrossFade(this));
        } else {
            // Going back also saves the field, so the presenter keeps what was typed. For the
            // shared password field, that saved value is what refills it later.
            saveCurrentPageValue();
            presenter.showPreviousPage(currentPage);
        }
    }

    private void saveCurrentPageValue() {
        // Birthday has no case because the date reaches the presenter as soon as it is picked
        // (onBirthdaySelected). Start and End have no field.
        switch (currentPage) {
            case Email:
                presenter.setEmail(binding.emailEditText.getText().toString());
                break;
            case FullName:
                presenter.setFirstName(binding.firstNameEditText.getText().toString());
                presenter.setLastName(binding.lastNameEditText.getText().toString());
                break;
            case Password:
                presenter.setPassword(binding.passwordEditText.getText().toString());
                break;
            case ConfirmPassword:
                // Reads the same passwordEditText as Password; which value it is depends only on
                // currentPage.
                presenter.setConfirmedPassword(binding.passwordEditText.getText().toString());
                break;
            default:
                break;
        }
    }

    private void onBirthdayClicked() {
        Date birthDate = presenter.getBirthDate();
        // With a date already stored the picker opens on it; otherwise the helper's other overload
        // is used.
        if (birthDate != null) {
            SHDialogHelper.showDatePickerDialog(this, false, birthDate.getYear(), birthDate.getMonth(), birthDate.getDate(),
                    (view, year, monthOfYear, dayOfMonth) -> onBirthdaySelected(year, monthOfYear, dayOfMonth));
        } else {
            SHDialogHelper.showDatePickerDialog(this, false,
                    (view, year, monthOfYear, dayOfMonth) -> onBirthdaySelected(year, monthOfYear, dayOfMonth));
        }
    }

    private void onBirthdaySelected(int year, int monthOfYear, int dayOfMonth) {
        // Day first here, unlike the age gate's presenter.
        binding.birthdayText.setText(presenter.setUserBirthDate(dayOfMonth, monthOfYear, year));
        // Picking a date clears the error that displayFieldError or showBelowMinimumAgeError set
        // on this field.
        binding.birthdayText.setError(null);
    }
    // endregion

    // region display logic

    private void showPage(CurrentSignUpPage page, int descriptionId, View... pageViews) {
        // Every page view is hidden first, so only the views passed in end up visible.
        setAllViewsToGone();
        currentPage = page;
        binding.signUpDescriptionText.setText(descriptionId);
        for (View pageView : pageViews) {
            pageView.setVisibility(View.VISIBLE);
            // Errors belong to the page they were shown on.
            if (pageView instanceof TextView) {
                ((TextView) pageView).setError(null);
            }
        }
        // Only the first view is focused, and only when it is an EditText. Start passes no views,
        // so the length check skips it; FullName focuses firstNameEditText.
        if (pageViews.length > 0 && pageViews[0] instanceof EditText) {
            pageViews[0].requestFocus();
        }
    }

    private void showStartPage() {
        showPage(CurrentSignUpPage.Start, R.string.sign_up_start);
    }

    @Override
    public void displayStartPage() {
        // Goes through the transition, unlike the direct call in onCreate.
        binding.onboardingContainer.animatePageTransition(this::showStartPage);
    }

    @Override
    public void displayEmailPage() {
        binding.onboardingContainer.animatePageTransition(() ->
                showPage(CurrentSignUpPage.Email, R.string.sign_up_email, binding.emailEditText));
    }

    @Override
    public void displayFullNamePage() {
        binding.onboardingContainer.animatePageTransition(() ->
                showPage(CurrentSignUpPage.FullName, R.string.sign_up_name, binding.firstNameEditText, binding.lastNameEditText));
    }

    @Override
    public void displayBirthdayPage() {
        binding.onboardingContainer.animatePageTransition(() ->
                showPage(CurrentSignUpPage.Birthday, R.string.sign_up_birthday, binding.birthdayText));
    }

    @Override
    public void displayPasswordPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            // Set before showPage because both password pages use one field. Without it, the
            // Password page would still show the confirmation typed on the next page.
            binding.passwordEditText.setText(presenter.getPassword());
            showPage(CurrentSignUpPage.Password, R.string.sign_up_password, binding.passwordEditText);
        });
    }

    @Override
    public void displayConfirmPasswordPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            // Refilled from the presenter for the same reason, so the confirmation is not left
            // holding the password just typed.
            binding.passwordEditText.setText(presenter.getConfirmedPassword());
            showPage(CurrentSignUpPage.ConfirmPassword, R.string.sign_up_confirm_password, binding.passwordEditText);
        });
    }

    @Override
    public void displayEndPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            // The account exists now, so there is no going back through the pages.
            binding.onboardingContainer.setBackButtonVisibility(false);
            showPage(CurrentSignUpPage.End, R.string.sign_up_end, binding.signUpCompleteImage);
        });
    }

    @Override
    public void displayOnboardingHub() {
        binding.onboardingContainer.playExitAnimation(() -> {
            startActivity(new Intent(this, OnboardingHubActivity.class));
            // The intro screens behind are closed, so back from the hub does not return to them.
            finishAffinity();
            overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
        });
    }

    @Override
    public void displayFieldError(FieldError error) {
        // The error animation plays for every error, then the switch marks one field. Both
        // password errors land on passwordEditText, the only field visible on either password
        // page.
        binding.onboardingContainer.playErrorAnimation(null);
        switch (error) {
            case InvalidEmail:
                binding.emailEditText.setError(getString(R.string.notEmail));
                break;
            case EmailTaken:
                binding.emailEditText.setError(getString(R.string.sign_up_email_taken));
                break;
            case FirstName:
                binding.firstNameEditText.setError(getString(R.string.notString));
                break;
            case LastName:
                binding.lastNameEditText.setError(getString(R.string.notString));
                break;
            case Birthday:
                binding.birthdayText.setError(getString(R.string.hintDateOfBirth));
                break;
            case Password:
                binding.passwordEditText.setError(getString(R.string.sign_up_password_empty));
                break;
            case ConfirmPassword:
                binding.passwordEditText.setError(getString(R.string.sign_up_passwords_do_not_match));
                break;
        }
    }

    @Override
    public void showBelowMinimumAgeError() {
        binding.onboardingContainer.playErrorAnimation(null);
        // Marks the same field as displayFieldError(Birthday), but with the age message.
        binding.birthdayText.setError(getString(R.string.underage_description_under_16));
    }

    @Override
    public void hideKeyboard() {
        ActivityHelper.hideKeyboard(this);
    }

    @Override
    public void toggleLoadingDialog(boolean visible, int textId) {
        // Any open dialog is closed first, so repeated calls never stack dialogs.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (visible) {
            // The returned dialog is kept so the next call can dismiss it.
            progressDialog = SHDialogHelper.showLoading(this, textId);
        }
    }

    @Override
    public void showErrorMessage() {
        // The toast comes from the helper and is the same for every failure.
        SHDialogHelper.showErrorToast(this);
    }

    private void setAllViewsToGone() {
        // Lists every view that showPage may make visible; a new page view must be added here too
        // or it stays shown on other pages.
        binding.emailEditText.setVisibility(View.GONE);
        binding.firstNameEditText.setVisibility(View.GONE);
        binding.lastNameEditText.setVisibility(View.GONE);
        binding.birthdayText.setVisibility(View.GONE);
        binding.passwordEditText.setVisibility(View.GONE);
        binding.signUpCompleteImage.setVisibility(View.GONE);
    }
    // endregion
}
