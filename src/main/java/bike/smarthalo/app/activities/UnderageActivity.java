/*
 * Asks the user to set or confirm a date of birth inside an onboarding container, then leads on to
 * the main activity. The intro text depends on whether the presenter already holds a birthday.
 * Picking a date asks the presenter to store it, and when it returns a display string the confirm
 * button is enabled. Confirming goes to the presenter, which drives the loading dialog, errors and
 * the page to show through the View callbacks. Each page switch hides all three pages inside an
 * animated transition and then reveals one.
 */
package bike.smarthalo.app.activities;

import android.app.ProgressDialog;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.View;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityUnderageBinding;
import bike.smarthalo.app.helpers.DateHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHRoutingHelper;
import bike.smarthalo.app.presenters.UnderagePresenter;
import bike.smarthalo.app.presenters.presenterContracts.UnderageContract;
import bike.smarthalo.sdk.ContextHelper;

import java.util.Date;

public class UnderageActivity extends AppCompatActivity implements UnderageContract.View {

    private UnderageContract.Presenter presenter;
    private ActivityUnderageBinding binding;
    private String TAG = UnderageActivity.class.getSimpleName();
    private ProgressDialog progressDialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_underage);

        presenter = UnderagePresenter.buildPresenter(this, this);

        // The container's back and next buttons are hidden, since the page buttons alone move the
        // flow on.
        binding.onboardingContainer.setBackButtonVisibility(false);
        binding.onboardingContainer.setNextButtonVisibility(false);

        Date birthday = presenter.getBirthday();

        if (birthday != null) {
            binding.introDescription.setText(R.string.underage_description_under_16);
            binding.dateOfBirth.setText(DateHelper.getDisplayBirthday(birthday, this));
        } else {
            binding.introDescription.setText(R.string.underage_description_no_age);
        }

        // LinkMovementMethod makes any links in the description text clickable.
        binding.introDescription.setMovementMethod(LinkMovementMethod.getInstance());

        binding.confirmButton.setOnClickListener(view -> presenter.confirmBirthday());
        binding.okButton.setOnClickListener(view -> showIntroPage());
        binding.dateOfBirth.setOnClickListener(view -> onDateOfBirthPickerClicked());

        // Confirm stays disabled until onDateSelected receives a formatted date from the
        // presenter.
        binding.confirmButton.setClickable(false);
        binding.confirmButton.setEnabled(false);

        binding.onboardingContainer.playEntranceAnimation(null);
    }

    private void onDateOfBirthPickerClicked() {
        Date birthday = presenter.getBirthday();

        // With a stored birthday its fields are passed to the picker; otherwise the helper's
        // overload without a date is used.
        if (birthday != null) {
            SHDialogHelper.showDatePickerDialog(
                    this,
                    false,
                    birthday.getYear(),
                    birthday.getMonth(),
                    birthday.getDate(),
                    (view, year, monthOfYear, dayOfMonth) -> onDateSelected(year, monthOfYear, dayOfMonth));
        } else {
            SHDialogHelper.showDatePickerDialog(
                    this,
                    false,
                    (view, year, monthOfYear, dayOfMonth) -> onDateSelected(year, monthOfYear, dayOfMonth));
        }
    }

    private void onDateSelected(int year, int monthOfYear, int dayOfMonth) {
        // The presenter returns the display string for the chosen date, or null; on null the
        // button and the shown date are left unchanged.
        String date = presenter.setBirthday(year, monthOfYear, dayOfMonth);

        if (date != null) {
            binding.confirmButton.setClickable(true);
            binding.confirmButton.setEnabled(true);
            // The text colour changes together with enabling, so the button looks active once a
            // date is accepted.
            binding.confirmButtonText.setTextColor(ContextCompat.getColor(this, R.color.veryWhite));
            binding.dateOfBirth.setText(date);
        }
    }

    public void showIntroPage() {
        UnderageActivity activity = this;
        binding.onboardingContainer.animatePageTransition(() -> {
            activity.hideAllViews();
            binding.introPage.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showThankYouPage() {
        UnderageActivity activity = this;
        binding.onboardingContainer.animatePageTransition(() -> {
            activity.hideAllViews();
            binding.thankYouPage.setVisibility(View.VISIBLE);

            // The thank-you page stays for 1000 ms before the exit animation, after which the main
            // activity opens and this one finishes with no transition animation.
            int showThankyouDuration = 1000;
            ContextHelper.runOnMainThreadDelayed(activity, showThankyouDuration, () ->
                    binding.onboardingContainer.playExitAnimation(() -> {
                        // send user to the main activity
                        SHRoutingHelper.launchMainActivity(activity);
                        activity.overridePendingTransition(0, 0);
                        activity.finish();
                    })
            );
        });
    }

    @Override
    public void showNoNetworkError() {
        SHDialogHelper.showNoDataToast(this);
    }

    @Override
    public void showError() {
        SHDialogHelper.showErrorToast(this);
    }

    @Override
    public void toggleLoadingDialog(boolean show) {

        // Any existing dialog is dismissed first, so repeated show calls never stack two dialogs,
        // and show=false just closes it.
        dismissProgressDialog();

        if (show) {
            progressDialog = SHDialogHelper.showLoading(this, R.string.underage_updating_user);
        }
    }

    private void dismissProgressDialog() {
        // Clearing the field after dismissing makes a second call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void showNot16Page() {
        UnderageActivity activity = this;
        binding.onboardingContainer.animatePageTransition(() -> {
            activity.hideAllViews();
            binding.not16Page.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Each of the three page methods calls this first, so exactly one page is visible after a
     * transition.
     */
    public void hideAllViews() {
        binding.introPage.setVisibility(View.GONE);
        binding.not16Page.setVisibility(View.GONE);
        binding.thankYouPage.setVisibility(View.GONE);
    }
}
