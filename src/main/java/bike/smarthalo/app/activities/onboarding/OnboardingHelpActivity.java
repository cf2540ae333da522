/*
 * Shows a branching troubleshooting menu of a title and up to four buttons. Each click sends the
 * button's position and `currentPage` to the presenter, which calls back one of the `display...`
 * methods. Those methods redraw the menu inside a page transition and record the new
 * `currentPage`, so the next click or Back is read against it. Two branches leave this screen: the
 * mounting guide is started for a result, and the help web page opens on top. A `RESULT_OK` from
 * the mounting guide also closes this activity.
 */
package bike.smarthalo.app.activities.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.WebBrowserActivity;
import bike.smarthalo.app.databinding.ActivityOnboardingHelpBinding;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.presenters.OnboardingHelpPresenter;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingHelpPresenterContract;

public class OnboardingHelpActivity extends AppCompatActivity implements OnboardingHelpPresenterContract.View {
    /**
     * Request code the mounting guide uses in `startActivityForResult`; `onActivityResult` matches
     * it to tell that guide's result apart.
     */
    public static final int HITTING_STEM_REQUEST_CODE = 100;

    private ActivityOnboardingHelpBinding binding;
    /**
     * Set only inside the callbacks passed to `animatePageTransition`, so the presenter always
     * gets the page whose content was last drawn.
     */
    private HelpInstructionPage currentPage = HelpInstructionPage.Main;

    private OnboardingHelpPresenterContract.Presenter presenter;
    /**
     * Taken from the launch extra and handed on to the mounting guide, so that guide shows its
     * close button too.
     */
    private boolean hasCompletedBoarding;

    public enum HelpInstructionPage {
        Main,
        NotLocking,
        LockStuck,
        SmartHaloClipping,
        CannotRemove,
        HittingBike,
        DifferentProblem,
        ReleasesRightAway,
        WiggleSmartHalo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // The listeners below read `currentPage` when clicked, not when created, so each click
        // reports the page on screen at that moment.
        this.presenter = OnboardingHelpPresenter.buildPresenter(this, this);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding_help);

        this.binding.onboardingContainer.setBackButtonVisibility(false);
        this.binding.onboardingContainer.setNextButtonVisibility(false);
        // Buttons pass their 1-based position; the presenter maps the pair (position, page) to the
        // next `display...` call.
        this.binding.helpButton1.setOnClickListener(view -> presenter.setNextPage(1, currentPage));
        this.binding.helpButton2.setOnClickListener(view -> presenter.setNextPage(2, currentPage));
        this.binding.helpButton3.setOnClickListener(view -> presenter.setNextPage(3, currentPage));
        this.binding.helpButton4.setOnClickListener(view -> presenter.setNextPage(4, currentPage));

        this.binding.onboardingContainer.setOnBackClickListener(view -> presenter.setPreviousPage(currentPage));
        this.binding.onboardingContainer.setOnCloseClickListener(view -> binding.onboardingContainer.playExitAnimation(() -> {
            ActivityHelper.finishAndCrossFade(this);
        }));
        // The close button appears only when the extra is true; an absent extra counts as false.
        if (getIntent().getBooleanExtra("INTENT_HAS_COMPLETED_ONBOARDING", false)) {
            hasCompletedBoarding = true;
            binding.onboardingContainer.setCloseButtonVisibility(true);
        }
        this.binding.onboardingContainer.playEntranceAnimation(null);
    }

    public static void startActivity(Context context, boolean hasCompletedOnboarding) {
        // A null context is ignored and nothing starts.
        if (context != null) {
            Intent i = new Intent(context, OnboardingHelpActivity.class);
            i.putExtra("INTENT_HAS_COMPLETED_ONBOARDING", hasCompletedOnboarding);
            context.startActivity(i);
        }
    }

    @Override
    public void displayMainPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            binding.mainTitle.setGravity(Gravity.CENTER);
            // Every slot gets a real string; helpButton4 comes back because makeViewsVisible below
            // lists it.
            setTexts(R.string.onboarding_help, R.string.onboarding_help_not_locking, R.string.onboarding_help_cannot_get_off_bike, R.string.onboarding_help_hitting_bike, R.string.onboarding_help_different_problem);
            makeViewsVisible(false, binding.helpButton1, binding.helpButton2, binding.helpButton3, binding.helpButton4);
            currentPage = HelpInstructionPage.Main;
        });
    }

    @Override
    public void displayNotLockingPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            // The -1 for the fourth slot hides `helpButton4`; it stays hidden until a page lists
            // it in `makeViewsVisible` again.
            setTexts(R.string.onboarding_help_more_specific, R.string.onboarding_help_hitting_bike, R.string.onboarding_help_lock_stuck, R.string.onboarding_help_smarthalo_releases, -1);
            makeViewsVisible(false, binding.helpButton1, binding.helpButton2, binding.helpButton3);
            currentPage = HelpInstructionPage.NotLocking;
        });
    }

    @Override
    public void displayLockStuckPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            setTexts(R.string.onboarding_help_not_locking_desc, R.string.onboarding_help_problem_solved, R.string.onboarding_help_still_need_help, -1, -1);
            makeViewsVisible(false, binding.helpButton1, binding.helpButton2);
            // This must follow `setTexts`, because `setTexts` resets `helpButton2` to the selector
            // background whenever it gets a text.
            setButtonGray(binding.helpButton2);
            currentPage = HelpInstructionPage.LockStuck;
        });
    }

    @Override
    public void displaySmartHaloClippingPage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            setTexts(R.string.onboarding_help_secure_locking_mechanism, R.string.onboarding_help_problem_solved, R.string.onboarding_help_still_need_help, -1, -1);
            // `true` shows the extra `helpReleasesRightAway` view, which every other page hides.
            makeViewsVisible(true, binding.helpButton1, binding.helpButton2);
            setButtonGray(binding.helpButton2);
            // The page recorded is `ReleasesRightAway`, so the presenter reads the next click or
            // Back as coming from that page.
            currentPage = HelpInstructionPage.ReleasesRightAway;
        });
    }

    @Override
    public void displayCannotRemovePage() {
        binding.onboardingContainer.animatePageTransition(() -> {
            setTexts(R.string.onboarding_help_wiggle_device, R.string.onboarding_help_problem_solved, R.string.onboarding_help_still_need_help, -1, -1);
            makeViewsVisible(false, binding.helpButton1, binding.helpButton2);
            setButtonGray(binding.helpButton2);
            currentPage = HelpInstructionPage.CannotRemove;
        });
    }

    private void setButtonGray(Button button) {
        button.setBackground(getResources().getDrawable(R.drawable.onboarding_gray_button));
    }

    @Override
    public void displayHittingBikePage() {
        // `currentPage` is left unchanged, so when the guide returns with anything but
        // `RESULT_OK`, this screen is still on the page that launched it.
        OnboardingHelpMountingActivity.startActivity(this, hasCompletedBoarding);
        this.overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
    }

    @Override
    public void displayDifferentProblemPage() {
        // The browser opens on top; this activity stays in place underneath at the same page.
        WebBrowserActivity.startActivity(this, R.string.zendesk_url, R.string.helpPage, false);
        this.overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
    }

    @Override
    public void completeHelpSection() {
        binding.onboardingContainer.playExitAnimation(() -> {
            ActivityHelper.finishAndCrossFade(this);
        });

    }

    @Override
    public void onBackPressed() {
        // On any page but `Main`, Back goes through the presenter, which picks the page to return
        // to. On `Main`, it leaves the screen after the exit animation.
        if (this.currentPage != HelpInstructionPage.Main) {
            this.presenter.setPreviousPage(currentPage);
        } else {
            binding.onboardingContainer.playExitAnimation(() -> {
                ActivityHelper.finishAndCrossFade(this);
            });
        }
    }

    @Override
    public void displayWiggle() {
        this.binding.onboardingContainer.animatePageTransition(() -> {
            // Same text and buttons as the lock-stuck page, but it records `WiggleSmartHalo`, so
            // the presenter can route from it differently.
            setTexts(R.string.onboarding_help_not_locking_desc, R.string.onboarding_help_problem_solved, R.string.onboarding_help_still_need_help, -1, -1);
            makeViewsVisible(false, binding.helpButton1, binding.helpButton2);
            binding.helpButton2.setBackground(getResources().getDrawable(R.drawable.onboarding_gray_button));
            currentPage = HelpInstructionPage.WiggleSmartHalo;
        });
    }

    //
    //  Helpers
    //

    private void setTexts(int title, int text1, int text2, int text3, int text4) {
        // A -1 id only hides a view and never shows it again. Callers must pass every slot they
        // need visible to `makeViewsVisible` afterwards.
        if (title != -1) {
            binding.mainTitle.setText(title);
            binding.mainTitle.setGravity(Gravity.CENTER);
        } else {
            binding.mainTitle.setVisibility(View.GONE);
        }
        if (text1 != -1) {
            binding.helpButton1.setText(text1);
        } else {
            binding.helpButton1.setVisibility(View.GONE);
        }
        if (text2 != -1) {
            binding.helpButton2.setText(text2);
            // Resetting the background here drops the gray look a previous page may have left on
            // this button.
            binding.helpButton2.setBackground(getResources().getDrawable(R.drawable.onboarding_hub_button_bg_selector));
        } else {
            binding.helpButton2.setVisibility(View.GONE);
        }
        if (text3 != -1) {
            binding.helpButton3.setText(text3);
        } else {
            binding.helpButton3.setVisibility(View.GONE);
        }
        if (text4 != -1) {
            binding.helpButton4.setText(text4);
        } else {
            binding.helpButton4.setVisibility(View.GONE);
        }
    }

    public void onClickClickHere(View view) {
        // Opens the mounting guide directly, the same as the hitting-bike branch.
        displayHittingBikePage();
    }

    private void makeViewsVisible(boolean releasesRightAwayVisible, View... views) {
        for (View v : views) {
            // This only makes views visible. Hiding is done by -1 ids in `setTexts`, so the two
            // calls together set a page's buttons.
            v.setVisibility(View.VISIBLE);
        }
        binding.helpReleasesRightAway.setVisibility(releasesRightAwayVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and `RESULT_CANCELED` from the guide, leave this screen open.
        if (requestCode == HITTING_STEM_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ActivityHelper.finishAndCrossFade(this);
        }
    }
}
