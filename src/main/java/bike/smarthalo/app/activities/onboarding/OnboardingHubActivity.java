/*
 * Shows the onboarding checklist of four tasks (email confirmation, fitness form, device
 * installation, pairing) and sends each row tap to the matching screen or dialog. An
 * OnboardingHubPresenter built in onCreate holds the task state. The activity asks it questions
 * such as isCompletedFitness or isUserConfirmed and gets results back through the View contract
 * methods onTaskCompleted, onOnboardingHubCompleted, onResendSuccess and onFail. Every onResume
 * asks the presenter to recheck finished actions, so progress made in child screens shows up when
 * the user returns.
 */
package bike.smarthalo.app.activities.onboarding;

import android.app.AlertDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.PermissionsActivity;
import bike.smarthalo.app.databinding.ActivityOnboardingHubBinding;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHRoutingHelper;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.presenters.OnboardingHubPresenter;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingHubPresenterContract;

public class OnboardingHubActivity extends AppCompatActivity
		implements OnboardingHubPresenterContract.View {
	
	private ActivityOnboardingHubBinding binding;
	private final String TAG = "OnboardingHubActivity";
	/**
	 * Set in onCreate before any listener is attached; every click handler and onResume
	 * dereference it.
	 */
	OnboardingHubPresenterContract.Presenter presenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding_hub);
		
		presenter = OnboardingHubPresenter.buildPresenter(this, this);
		
		binding.confirmEmail.setOnClickListener(v -> showEmailConfirmation());
		binding.fillOutFitness.setOnClickListener(v -> displayFitness());
		binding.installSmarthalo.setOnClickListener(v -> installSmartHalo());
		binding.pairingSmarthalo.setOnClickListener(v -> showScanPage());
		
		// The incomplete button passes false and the completed one passes true.
		// onOnboardingHubCompleted swaps which of the two is visible, so the flag tells the
		// presenter which state the user tapped from.
		binding.incompletedOnboardingHubButton.setOnClickListener(
				v -> presenter.onGoToAppClicked(false));
		
		binding.completedOnboardingHubButton.setOnClickListener(
				v -> presenter.onGoToAppClicked(true));
		// The hub is the root of this flow, so the container's back and next buttons are hidden
		// and navigation goes through the task rows.
		binding.onboardingContainer.setBackButtonVisibility(false);
		binding.onboardingContainer.setNextButtonVisibility(false);
		binding.onboardingContainer.playEntranceAnimation(null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return from the fitness, install or pairing screens, so a task finished
		// there gets its checkmark here.
		presenter.checkActionsFinished();
	}
	
	@Override
	public void onBackPressed() {
		// Default back handling is deferred until the exit animation ends.
		binding.onboardingContainer.playExitAnimation(super::onBackPressed);
	}
	
	@Override
	public void displayFitness() {
		// Once fitness is complete the row does nothing when tapped; the install and pairing rows
		// follow the same pattern.
		if (!presenter.isCompletedFitness()) {
			startActivity(new Intent(this, OnboardingFitnessActivity.class));
			overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
		}
	}
	
	@Override
	public void launchMainActivity() {
		SHRoutingHelper.launchMainActivity(getApplicationContext());
		// finishAffinity also closes the activities below this one in the task, so pressing back
		// from the main screen does not return to onboarding.
		this.finishAffinity();
	}
	
	@Override
	public void showSkipConfirmation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
		builder.setTitle(R.string.onboarding_hub_continue_to_app)
				.setMessage(R.string.onboarding_hub_are_you_sure_skip)
				.setPositiveButton(R.string.OK, (dialog, which) -> launchMainActivity())
				.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	@Override
	public void launchPermissionsActivity() {
		// Hands the intent for the main screen to the permissions screen.
		PermissionsActivity.startPermissionsActivity(this, SHRoutingHelper.getMainActivityIntent(this));
	}
	
	@Override
	public void onResendSuccess(String email) {
		Toast.makeText(this, getString(R.string.onboarding_hub_email_sent, email), Toast.LENGTH_SHORT)
				.show();
	}
	
	@Override
	public void onFail() {
		SHDialogHelper.showToast(R.string.no_data_connected, Toast.LENGTH_LONG, this);
	}
	
	@Override
	public void onTaskCompleted(OnboardingHubTask task) {
		// There is no default branch. Each task makes its checkmark visible and grays its row. A
		// repeat call for the same task sets the same visibility and background again.
		switch (task) {
			case Email:
				binding.onboardingHubEmailConfirmCheckmark.setVisibility(View.VISIBLE);
				changeToGray(binding.confirmEmail);
				break;
			case Fitness:
				binding.onboardingHubFitnessFilledOutCheckmark.setVisibility(View.VISIBLE);
				onFitnessSaved();
				changeToGray(binding.fillOutFitness);
				onFitnessSaved();
				break;
			case Pairing:
				binding.onboardingHubSmarthaloPairedCheckmark.setVisibility(View.VISIBLE);
				changeToGray(binding.pairingSmarthalo);
				break;
			case Install:
				binding.onboardingHubSmarthaloInstalledCheckmark.setVisibility(View.VISIBLE);
				changeToGray(binding.installSmarthalo);
				break;
		}
	}
	
	@Override
	public void onOnboardingHubCompleted() {
		binding.completedOnboardingHubButton.setVisibility(View.VISIBLE);
		binding.incompletedOnboardingHubButton.setVisibility(View.GONE);
	}
	
	public enum OnboardingHubTask {
		Email,
		Fitness,
		Pairing,
		Install
	}
	
	private void onFitnessSaved() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
		builder.setTitle(R.string.onboarding_hub_fitness_title)
				.setMessage(R.string.onboarding_hub_fitness_desc)
				.setPositiveButton(R.string.OK, null);
	}
	
	public void installSmartHalo() {
		if (!presenter.isCompletedInstallation()) {
			OnboardingInstructionsActivity.startActivity(this, false);
			overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
		}
	}
	
	private void showScanPage() {
		OnboardingHubActivity activity = this;
		// The presenter answers through a callback. Pairing only opens once the email is
		// confirmed; otherwise the user gets the resend-email alert instead. An already paired
		// device makes the row a no-op.
		presenter.isUserConfirmed(isUserConfirmed -> {
			if (isUserConfirmed) {
				if (!activity.presenter.isCompletedPairing()) {
					Intent intent = new Intent(activity, OnboardingPairingActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
				}
			} else  {
				onEmailResend();
			}
		});
	}
	
	private void showEmailConfirmation() {
		OnboardingHubActivity activity = this;
		// Same confirmation check as pairing: a confirmed user gets the confirmed dialog, anyone
		// else the resend alert.
		presenter.isUserConfirmed(isUserConfirmed -> {
			if (isUserConfirmed) {
				activity.onEmailConfirmed();
			} else  {
				onEmailResend();
			}
		});
	}
	
	private void onEmailResend() {
		OnboardingHubActivity activity = this;
		// The alert's positive button asks the presenter to resend to the email of the user held
		// by UserStorageManager.
		SHDialogHelper.presentEmailConfirmAlert(
				OnboardingHubActivity.this,
				null,
				(dialog, which) -> activity.presenter.resendEmail(UserStorageManager.getUser().getEmail()));
	}
	
	private void onEmailConfirmed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
		OnboardingHubActivity activity = this;
		
		builder.setTitle(R.string.emailConfirmation)
				.setMessage(R.string.onboarding_hub_email_confirmed_desc)
				.setPositiveButton(R.string.OK, (dialog, which) -> activity.onResume());
		builder.create().show();
	}
	
	private void changeToGray(LinearLayout view) {
		// Nothing in this class restores the original background, so a grayed row stays gray for
		// the life of the activity.
		view.setBackground(ContextCompat.getDrawable(this, R.drawable.onboarding_hub_button_completed));
	}
	
}
