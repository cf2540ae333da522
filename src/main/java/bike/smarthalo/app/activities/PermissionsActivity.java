/*
 * Runs an onboarding screen that asks for the notification permission, passes button presses to a
 * presenter and swaps pages inside one onboarding container when the presenter calls back. The
 * presenter is built with this view and the activity lifecycle, and it answers through
 * onPermissionsResults, showPermissionsNotAccepted and showSetupCompletedPage. The refuse path,
 * the finish button and the skip in onPermissionsResults all end in showNextActivity, which plays
 * the exit animation and launches the intent given to startPermissionsActivity.
 */
package bike.smarthalo.app.activities;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityPermissionsBinding;
import bike.smarthalo.app.presenters.PermissionsPresenter;
import bike.smarthalo.app.presenters.presenterContracts.PermissionsContract;

public class PermissionsActivity extends AppCompatActivity implements PermissionsContract.View {
    /**
     * Extra key under which startPermissionsActivity stores the follow-up intent and
     * showNextActivity reads it back.
     */
    private static final String NEXT_ACTIVITY_INTENT = "NEXT_ACTIVITY_INTENT";
    private ActivityPermissionsBinding binding;
    private PermissionsContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_permissions);
        // Built after the binding is set, because the presenter's callbacks change the binding's
        // views.
        this.presenter = PermissionsPresenter.buildPresenter(this, this.getLifecycle(), this);

        this.binding.acceptPermissionButton.setOnClickListener(view -> this.presenter.acceptPermissions());
        this.binding.refusePermissionButton.setOnClickListener(view -> this.presenter.refusePermissions());

        this.binding.setupNotificationsButton.setOnClickListener(view -> this.presenter.onGoToNotificationsSettingsClicked());
        this.binding.finishButton.setOnClickListener(view -> this.showNextActivity());

        // Back and next are hidden, so the user moves on only through the page buttons.
        this.binding.onboardingContainer.setBackButtonVisibility(false);
        this.binding.onboardingContainer.setNextButtonVisibility(false);
        this.binding.onboardingContainer.playEntranceAnimation(null);
    }

    public static void startPermissionsActivity(@NonNull Context context, @NonNull Intent nextActivityIntent) {
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra(NEXT_ACTIVITY_INTENT, nextActivityIntent);

        context.startActivity(intent);
    }

    @Override
    public void onPermissionsResults(boolean hasAccepted) {
        // Accepting moves from the main page to the assistant setup page; refusing skips setup and
        // goes straight to the next activity.
        if (hasAccepted) {
            this.binding.onboardingContainer.animatePageTransition(() -> {
                this.binding.mainPage.setVisibility(View.GONE);
                this.binding.assistantSetupPage.setVisibility(View.VISIBLE);
            });
        } else {
            this.showNextActivity();
        }
    }

    private void showNextActivity() {
        this.binding.onboardingContainer.playExitAnimation(() -> {
            // Without the extra this is null: the exit animation still plays, but no activity
            // starts and this one stays open.
            Intent nextActivityIntent = this.getIntent().getParcelableExtra(NEXT_ACTIVITY_INTENT);
            if (nextActivityIntent != null) {
                this.startActivity(nextActivityIntent);
                // Turns off the window transition, so the container's exit animation is the only
                // one seen.
                this.overridePendingTransition(0, 0);
                this.finish();
            }
        });
    }

    // PermissionsContract.View overrides
    @Override
    public void showPermissionsNotAccepted() {
        // The guard makes repeat calls do nothing; the page swap and the accept button's new label
        // happen once.
        if (this.binding.noPermissionsPage.getVisibility() != View.VISIBLE) {
            this.binding.introPage.setVisibility(View.GONE);
            this.binding.noPermissionsPage.setVisibility(View.VISIBLE);

            this.binding.acceptPermissionButtonText.setText(R.string.assistant_permissions_take_me_back);
        }
    }

    @Override
    public void showPermissionsPage() {
        // Opens the system notification listener settings through the raw action string.
        this.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    @Override
    public void showNotificationsSettings() {
        Intent intent = new Intent(this, AssistantNotificationsActivity.class);

        this.startActivity(intent);
    }

    @Override
    public void showSetupCompletedPage() {
        this.binding.onboardingContainer.animatePageTransition(() -> {
            this.binding.assistantSetupPage.setVisibility(View.GONE);
            this.binding.assistantSuccessPage.setVisibility(View.VISIBLE);

        });
    }
}
