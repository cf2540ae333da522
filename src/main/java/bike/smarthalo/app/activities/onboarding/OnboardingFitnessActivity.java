/*
 * Walks the user through optional fitness details over the pages Start, Gender, Height, Weight and
 * End inside one layout, swapping which views are visible instead of opening new screens.
 * currentFitnessPage is the shared state: Next, Back and Skip pass it to the presenter to move on,
 * and each display method sets it inside its page-transition callback after hiding the page views.
 * Controls are filled from the presenter's current user and its unit-formatted strings, and the
 * edit texts' raw strings are exposed through getUserHeight and getUserWeight. The End page first
 * saves through the presenter behind a loading dialog and switches page only when the save reports
 * Success.
 */
package bike.smarthalo.app.activities.onboarding;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityOnboardingFitnessBinding;
import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.managers.cloudManagers.UserCloudManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.OnboardingFitnessPresenter;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingFitnessPresenterContract;

import java.util.ArrayList;
import java.util.List;

public class OnboardingFitnessActivity extends AppCompatActivity implements OnboardingFitnessPresenterContract.View {
    private final String TAG = "OnboardingFitnessActivity";

    public enum CurrentFitnessPage {
        Start,
        Gender,
        Height,
        Weight,
        End
    }

    public enum FitnessEditTextError {
        Height,
        Weight
    }

    private ActivityOnboardingFitnessBinding binding;
    private OnboardingFitnessPresenterContract.Presenter presenter;
    /**
     * Set to Start in onCreate before any listener can read it. After that it changes only inside
     * transition callbacks, so during an animation it still names the old page.
     */
    private CurrentFitnessPage currentFitnessPage;
    /**
     * Non-null only while the loading dialog from displayEndPage is open.
     */
    private ProgressDialog progressDialog;

    // region lifecycle

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        InjectionHelper.getUserCloudManagerComponent(this).inject(this);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding_fitness);

        presenter = OnboardingFitnessPresenter.buildPresenter(this, this);
        currentFitnessPage = CurrentFitnessPage.Start;

        // initialize gender spinner list
        List<String> spinnerItems = new ArrayList<String>();
        spinnerItems.add(getString(R.string.fitness_gender_male));
        spinnerItems.add(getString(R.string.fitness_gender_female));
        spinnerItems.add(getString(R.string.fitness_gender_other));
        spinnerItems.add(getString(R.string.fitness_gender_prefer_not_to_disclose));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item);
        adapter.addAll(spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.fitnessUserGenderSpinner.setAdapter(adapter);

        binding.onboardingContainer.setOnNextClickListener(view -> onNextButtonClicked());
        binding.onboardingContainer.setOnBackClickListener(view -> presenter.showPreviousPage(currentFitnessPage));
        // Skip passes true and skips the canShowNextPage check that Next performs.
        binding.skipFitnessInfo.setOnClickListener(view -> presenter.showNextPage(currentFitnessPage, true));
        binding.heightEditText.setOnClickListener(view -> displayHeightPickerDialog());
        binding.fitnessUserGenderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                presenter.updateGender(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // A checked switch means metric (kg or cm shown bold). These listeners are attached before
        // initializeUserValues, so its setChecked calls run the toggles when the stored unit
        // differs from the switch state. The setText calls that follow then overwrite what the
        // toggles wrote.
        binding.heightSwitch.setOnCheckedChangeListener((button, isChecked) -> toggleHeight(isChecked));
        binding.weightSwitch.setOnCheckedChangeListener((button, isChecked) -> toggleWeight(isChecked));
        initializeUserValues();
        binding.onboardingContainer.playEntranceAnimation(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing the dialog on pause keeps it from outliving the window; the save callback
        // also dismisses it through this helper when it returns.
        dismissLoadingDialog();
    }
    // endregion

    // region click actions
    private void initializeUserValues() {
        // With no current user, every control keeps its layout default and the spinner stays on
        // its first item.
        SHUser currentUser = presenter.getCurrentUser();
        if (currentUser != null) {
            binding.heightSwitch.setChecked(currentUser.realmGet$heightMetric());
            binding.weightSwitch.setChecked(currentUser.realmGet$weightMetric());
            binding.heightEditText.setText(presenter.getHeightString());
            binding.weightEditText.setText(presenter.getWeightString());
            // A null stored gender selects position 3 (prefer not to disclose). A stored 1 selects
            // female.
            binding.fitnessUserGenderSpinner.setSelection(currentUser.realmGet$gender() == null ? 3 : currentUser.realmGet$gender());
        }
    }

    private void onNextButtonClicked() {
        // When validation fails, only the Weight and Height pages show an error; on any other page
        // a failed check does nothing.
        if (presenter.canShowNextPage(currentFitnessPage)) {
            presenter.showNextPage(currentFitnessPage, false);
        } else if (currentFitnessPage == CurrentFitnessPage.Weight) {
            displayEditTextError(FitnessEditTextError.Weight);
        } else if (currentFitnessPage == CurrentFitnessPage.Height) {
            displayEditTextError(FitnessEditTextError.Height);
        }
    }
    // endregion


    // region display logic
    public void displayStartPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            setAllViewsToInvisible();
            currentFitnessPage = CurrentFitnessPage.Start;
            binding.fitnessDescriptionText.setText(R.string.fitness_introduction_desc);
            // The skip link is hidden only on Start. Gender and Weight make it visible, and
            // setAllViewsToInvisible never changes it.
            binding.skipFitnessInfo.setVisibility(View.GONE);
            binding.fitnessSetupStart.setVisibility(View.VISIBLE);
            binding.fitnessReasonToUse.setVisibility(View.VISIBLE);
        });
    }

    public void displayGenderPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            setAllViewsToInvisible();
            binding.skipFitnessInfo.setVisibility(View.VISIBLE);
            currentFitnessPage = CurrentFitnessPage.Gender;
            binding.fitnessDescriptionText.setText(R.string.fitness_gender);
            binding.fitnessUserGenderSpinner.setVisibility(View.VISIBLE);
        });
    }

    public void displayHeightPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            // skipFitnessInfo is left untouched here, so it stays as Gender or Weight left it,
            // which is visible.
            setAllViewsToInvisible();
            currentFitnessPage = CurrentFitnessPage.Height;
            binding.fitnessDescriptionText.setText(R.string.fitness_height);
            binding.fitnessHeight.setVisibility(View.VISIBLE);
            binding.heightEditText.setVisibility(View.VISIBLE);
        });
    }

    public void displayWeightPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            binding.skipFitnessInfo.setVisibility(View.VISIBLE);
            setAllViewsToInvisible();
            currentFitnessPage = CurrentFitnessPage.Weight;
            binding.fitnessDescriptionText.setText(R.string.fitness_weight);
            binding.fitnessWeight.setVisibility(View.VISIBLE);
            binding.weightEditText.setVisibility(View.VISIBLE);
        });
    }

    public void displayEndPage() {
        // Kept in the field so both the save callback and onPause can close it through
        // dismissLoadingDialog.
        progressDialog = SHDialogHelper.showLoading(this);
        // The dialog closes before the transition. The back button is hidden even when the save
        // fails, and on failure the page and currentFitnessPage stay where they were.
        presenter.saveFitness(result -> {
            dismissLoadingDialog();
            binding.onboardingContainer.animatePageTransition(() -> {
                binding.onboardingContainer.setBackButtonVisibility(false);
                if (result == UserCloudManager.CloudResult.Success) {
                    binding.skipFitnessInfo.setVisibility(View.GONE);
                    setAllViewsToInvisible();
                    currentFitnessPage = CurrentFitnessPage.End;
                    binding.fitnessDescriptionText.setText(R.string.fitness_complete);
                    binding.fitnessSetupCompleteImageView.setVisibility(View.VISIBLE);
                }
            });
        });
    }

    public void displayOnboardingHub() {
        binding.onboardingContainer.playExitAnimation(() -> {
            finish();
            overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
        });
    }

    public void displayEditTextError(FitnessEditTextError editTextError) {
        // The error animation plays, then the error message is attached to the edit text for the
        // failed field.
        binding.onboardingContainer.playErrorAnimation(null);
        switch (editTextError) {
            case Height:
                binding.heightEditText.setError(getString(R.string.new_user_height));
                break;
            case Weight:
                binding.weightEditText.setError(getString(R.string.new_user_weight));
                break;
        }
    }
    // endregion

    // region OnboardingFitnessContractView interface implementations
    @Override
    public String getUserWeight() {
        // Returns the raw edit-text string without parsing, which is empty when nothing was
        // entered.
        return binding.weightEditText.getText().toString();
    }

    @Override
    public String getUserHeight() {
        return binding.heightEditText.getText().toString();
    }

    @Override
    public void setAllViewsToInvisible() {
        binding.fitnessReasonToUse.setVisibility(View.INVISIBLE);
        binding.fitnessSetupCompleteImageView.setVisibility(View.INVISIBLE);
        binding.fitnessSetupStart.setVisibility(View.INVISIBLE);
        binding.fitnessUserGenderSpinner.setVisibility(View.INVISIBLE);
        binding.fitnessHeight.setVisibility(View.INVISIBLE);
        binding.heightEditText.setVisibility(View.INVISIBLE);
        binding.fitnessWeight.setVisibility(View.INVISIBLE);
        binding.weightEditText.setVisibility(View.INVISIBLE);
    }
    // endregion

    // region private helper methods
    private void dismissLoadingDialog() {
        // Clearing the field makes a second call a no-op, since both onPause and the save callback
        // call this.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void toggleWeight(boolean isChecked) {
        // Reads the switch rather than isChecked; inside the listener both hold the same value.
        // The field text is then replaced by the presenter's value for the new unit.
        binding.weightLabelLbs.setTypeface(binding.weightSwitch.isChecked() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        binding.weightLabelKgs.setTypeface(binding.weightSwitch.isChecked() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        binding.weightEditText.setText(presenter.onWeightUnitChanged(isChecked));
    }


    private void toggleHeight(boolean isChecked) {
        // Checked means centimetres, so the cm label turns bold and the ft label plain.
        binding.heightLabelFt.setTypeface(binding.heightSwitch.isChecked() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        binding.heightLabelCm.setTypeface(binding.heightSwitch.isChecked() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        binding.heightEditText.setText(presenter.onHeightUnitChanged(isChecked));
    }

    private void displayHeightPickerDialog() {
        // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        LinearLayout container = (LinearLayout) inflater.inflate(R.layout.fitness_onboarding_height_spinner, null);
        // One picker holds the whole unit (m or ft) and the other the remainder (cm or in).
        final NumberPicker numberPicker = (NumberPicker) container.findViewById(R.id.fitness_height_m_ft_number_picker);
        final NumberPicker decimalNumberPicker = (NumberPicker) container.findViewById(R.id.fitness_height_cm_inch_number_picker);
        // Metric allows 1–3 m plus 0–99 cm, for example 1 and 75 for 1.75 m. Imperial allows 1–9
        // ft plus 0–11 in, for example 5 and 10.
        if(binding.heightSwitch.isChecked()) {
            ((TextView)container.findViewById(R.id.fitness_height_m_ft_text_view)).setText(getString(R.string.LabelMSpinner));
            ((TextView)container.findViewById(R.id.fitness_height_cm_inch_text_view)).setText(getString(R.string.LabelCmSpinner));
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(3);
            decimalNumberPicker.setMinValue(0);
            decimalNumberPicker.setMaxValue(99);
        } else {
            ((TextView)container.findViewById(R.id.fitness_height_m_ft_text_view)).setText(getString(R.string.LabelFtSpinner));
            ((TextView)container.findViewById(R.id.fitness_height_cm_inch_text_view)).setText(getString(R.string.LabelInSpinner));
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(9);
            decimalNumberPicker.setMinValue(0);
            decimalNumberPicker.setMaxValue(11);
        }

        // Add action buttons
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only Done applies a value: both picker values go to the presenter, which returns the
        // string to display. Closing the dialog any other way leaves the field unchanged.
        builder.setPositiveButton("Done",
                (dialog, id) -> {
                    String userHeight = presenter.updateHeight(numberPicker.getValue(), decimalNumberPicker.getValue());
                    binding.heightEditText.setText(userHeight);
                });
        builder.setView(container);

        builder.create().show();
    }
    // endregion

    @Override
    public void onBackPressed() {
        // Only the Start page leaves the activity; every other page asks the presenter for the
        // previous page.
        if (currentFitnessPage == CurrentFitnessPage.Start) {
            binding.onboardingContainer.playExitAnimation(() -> {
                finish();
                overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
            });
        } else {
            presenter.showPreviousPage(currentFitnessPage);
        }
    }
}
