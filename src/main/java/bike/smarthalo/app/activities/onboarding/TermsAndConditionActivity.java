/*
 * Sets up the terms screen on create: inflates its layout through data binding, wires the
 * container's back and next buttons and the link to the full text, then plays the container's
 * entrance animation. The container's back button and the system Back key both end in
 * onBackPressed, so either one plays the exit animation before the activity closes. Next starts
 * the tour and finishes this screen at once with a fade.
 */
package bike.smarthalo.app.activities.onboarding;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.WebBrowserActivity;
import bike.smarthalo.app.databinding.ActivityTermsAndConditionBinding;
import bike.smarthalo.app.helpers.ActivityHelper;

/**
 * Terms and conditions step between the new-user intro and the feature tour. Next accepts them and
 * opens the tour; the full text opens in the in-app browser.
 */
public class TermsAndConditionActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by the click callbacks and onBackPressed, so those rely on onCreate
     * having run first.
     */
    private ActivityTermsAndConditionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_terms_and_condition);
        binding.onboardingContainer.setOnBackClickListener(view -> onBackPressed());
        binding.onboardingContainer.setOnNextClickListener(view -> onNextButtonClicked());
        binding.termsAndConditionLink.setOnClickListener(view -> WebBrowserActivity.startActivity(
                this, R.string.terms_and_condition_url, R.string.terms_and_condition_title, false));

        binding.onboardingContainer.playEntranceAnimation(null);
    }

    private void onNextButtonClicked() {
        // This screen is finished, so Back on the tour's first page, which opens the terms again,
        // does not leave a second copy in the back stack.
        startActivity(new Intent(this, FeatureIntroSpinnerActivity.class));
        finish();
        // Called after startActivity and finish so the fade pair replaces the default transition
        // for this switch.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        binding.onboardingContainer.playExitAnimation(() -> ActivityHelper.finishAndCrossFade(this));
    }
}
