/*
 * Walks the user through mounting steps one page at a time. Next and Back pass `currentPage` to
 * the presenter, which calls back a `display...` method that sets the texts and either a still
 * image or a video. Video pages give the video view a raw resource and attach a listener. When the
 * player is prepared, that listener hides the image, keeps the player and starts it. Image pages
 * pause any playing video first. The guide sets `RESULT_OK` or `RESULT_CANCELED` before finishing,
 * and the caller uses that to decide whether to close as well.
 */
package bike.smarthalo.app.activities.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityOnboardingHelpMountingBinding;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.presenters.OnboardingHelpMountingPresenter;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingHelpMountingPresenterContract;

import com.mklimek.frameviedoview.FrameVideoViewListener;

public class OnboardingHelpMountingActivity extends AppCompatActivity implements OnboardingHelpMountingPresenterContract.View {
    public enum InstructionMountingPage {
        HighStemHandle, LongScrews, NewSpacers, RemovingParts, LockingTabs, PutItTogether, Centering, TightenScrews, Finish
    }

    private ActivityOnboardingHelpMountingBinding binding;

    /**
     * Set only when a video is prepared and cleared in `onPause`; `pauseVideo` checks for null, so
     * it does nothing until a player exists.
     */
    private MediaPlayer mediaPlayer;
    private InstructionMountingPage currentPage;
    private OnboardingHelpMountingPresenterContract.Presenter presenter;

    /**
     * The 16:9 video ratio used to size the video view from the screen width.
     */
    private final double INSTRUCTION_VIDEO_WIDTH_RATIO = 16f;
    private final double INSTRUCTION_VIDEO_HEIGHT_RATIO = 9f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding_help_mounting);
        presenter = OnboardingHelpMountingPresenter.buildPresenter(this, this);

        // Set before the listeners are attached, so a click always has a page to send.
        this.currentPage = InstructionMountingPage.HighStemHandle;
        binding.onboardingContainer.setOnNextClickListener(view -> presenter.showNextPage(currentPage));
        binding.onboardingContainer.setOnBackClickListener(view -> presenter.showPreviousPage(currentPage));
        binding.onboardingContainer.setOnCloseClickListener(view -> binding.onboardingContainer.playExitAnimation(() -> {
            // Closing returns `RESULT_CANCELED`, which leaves the help screen that launched this
            // one open.
            setResult(Activity.RESULT_CANCELED);
            ActivityHelper.finishAndCrossFade(this);
        }));
        if (getIntent().getBooleanExtra("INTENT_HAS_COMPLETED_ONBOARDING", false)) {
            binding.onboardingContainer.setCloseButtonVisibility(true);
        }
        binding.onboardingContainer.playEntranceAnimation(null);
        //Display High Stem Handle on first start
        displayHighStemHandle();
        // `false` sizes the video view once and attaches the prepared listener. `HighStemHandle`
        // matches no video case, so no source is loaded yet.
        setupFrameVideoView(currentPage, false);
    }

    @Override
    public void onBackPressed() {
        // Back on the first page or on `Finish` exits instead of stepping back through the
        // presenter.
        if (currentPage != InstructionMountingPage.HighStemHandle && currentPage != InstructionMountingPage.Finish) {
            presenter.showPreviousPage(currentPage);
        } else {
            binding.onboardingContainer.playExitAnimation(() -> {
                setResult(Activity.RESULT_CANCELED);
                ActivityHelper.finishAndCrossFade(this);
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video view gets the activity's resume and pause so its playback follows the
        // lifecycle.
        binding.onboardingMountFrameVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.onboardingMountFrameVideoView.onPause();
        // The dropped player is replaced by the next prepared callback, once a video page sets a
        // source again.
        mediaPlayer = null;
    }

    /**
     * @param context Activity requesting the activity
     */
    public static void startActivity(Activity context, boolean hasCompletedOnboarding) {
        if (context != null) {
            Intent i = new Intent(context, OnboardingHelpMountingActivity.class);
            i.putExtra("INTENT_HAS_COMPLETED_ONBOARDING", hasCompletedOnboarding);
            // Started for a result, so the caller's `onActivityResult` sees this guide's outcome
            // under the help screen's request code.
            context.startActivityForResult(i, OnboardingHelpActivity.HITTING_STEM_REQUEST_CODE);
        }
    }
    //
    // Presenter
    //

    @Override
    public void displayLongScrews() {
        binding.onboardingContainer.animatePageTransition(() -> {
            setTexts(R.string.instruction_highstem_new_parts_title, R.string.instruction_highstem_long_screws_desc);
            showImage(R.drawable.images_tall_screws, ImageView.ScaleType.CENTER_INSIDE);
            currentPage = InstructionMountingPage.LongScrews;
        });
    }

    @Override
    public void displayRemovingParts() {
        binding.onboardingContainer.animatePageTransition(() -> {
            setTexts(R.string.instruction_highstem_remove_screws_title, R.string.instruction_highstem_remove_screws_desc);
            currentPage = InstructionMountingPage.RemovingParts;
            // The image from the previous page stays visible until the video is prepared and the
            // listener hides it.
            setupFrameVideoView(currentPage);
        });
    }

    @Override
    public void displaySpacers() {
        binding.onboardingContainer.animatePageTransition(() -> {
            setTexts(R.string.instruction_highstem_new_parts_title, R.string.instruction_highstem_spacers_desc);
            currentPage = InstructionMountingPage.NewSpacers;
            showImage(R.drawable.images_highstem, ImageView.ScaleType.CENTER_INSIDE);
        });
    }

    @Override
    public void displayHighStemHandleWithTransition() {
        // Runs the same drawing as `onCreate`, but wrapped in a page transition.
        binding.onboardingContainer.animatePageTransition(this::displayHighStemHandle);
    }

    public void displayHighStemHandle() {
        pauseVideo();
        setTexts(R.string.instruction_highstem_handle_title, R.string.instruction_highstem_handle_desc);
        showImage(R.drawable.images_highstem_handle, ImageView.ScaleType.CENTER_INSIDE);
        currentPage = InstructionMountingPage.HighStemHandle;
    }

    @Override
    public void displayPutItTogether() {
        binding.onboardingContainer.animatePageTransition(() -> {
            currentPage = InstructionMountingPage.PutItTogether;
            // The four-argument `setTexts` takes a resolved color int, so the color resource is
            // looked up here first.
            setTexts(R.string.instruction_step_4_title, R.string.instruction_install_screws, R.string.instruction_keep_screws_loose, getResources().getColor(R.color.lightGray));
            setupFrameVideoView(currentPage);
        });
    }

    @Override
    public void displayCentering() {
        binding.onboardingContainer.animatePageTransition(() -> {
            currentPage = InstructionMountingPage.Centering;
            setTexts(R.string.instruction_step_5_title, R.string.instruction_centering);
            binding.onboardingMountDescriptionSubtextText.setVisibility(View.GONE);
            setupFrameVideoView(currentPage);
        });
    }

    @Override
    public void displayTightenScrews() {
        binding.onboardingContainer.animatePageTransition(() -> {
            setTexts(R.string.instruction_step_6_title, R.string.instruction_tighten_screws,
                    R.string.instruction_tighten_screws_very_important, Color.RED);
            currentPage = InstructionMountingPage.TightenScrews;
            setupFrameVideoView(currentPage);
        });
    }

    @Override
    public void displayFinish() {
        binding.onboardingContainer.animatePageTransition(() -> {
            setTexts(R.string.instruction_finished, R.string.instruction_mounting_finished, R.string.instruction_mounting_finished_notes, getResources().getColor(R.color.grayText));
            // `CENTER_CROP` fills the view with this photo, while the other images use
            // `CENTER_INSIDE` to show them whole.
            showImage(R.drawable.mounting_base, ImageView.ScaleType.CENTER_CROP);
            currentPage = InstructionMountingPage.Finish;
        });
    }

    //
    // Helpers
    //

    private void setupFrameVideoView(InstructionMountingPage instructionPage) {
        // Page changes skip resizing, so the height set during `onCreate` is kept.
        setupFrameVideoView(instructionPage, true);
    }

    private void setupFrameVideoView(InstructionMountingPage instructionPage, boolean isTransition) {
        if (!isTransition) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int displayWidth = displaymetrics.widthPixels;
            ViewGroup.LayoutParams layoutParams = this.binding.onboardingMountFrameVideoView.getLayoutParams();
            // Width divided by 16/9 gives a 16:9 height, which is then enlarged by 1.25. For
            // example, a width of 1080 gives 607.5, then 759.375, stored as 759 px.
            double ratio = displayWidth / (INSTRUCTION_VIDEO_WIDTH_RATIO / INSTRUCTION_VIDEO_HEIGHT_RATIO);
            layoutParams.height = (int) (ratio * 1.25);
        }
        switch (instructionPage) {
            case PutItTogether:
                setUpVideoSource(R.raw.videos_height_spacers);
                break;
            case Centering:
                setUpVideoSource(R.raw.videos_centering_card);
                break;
            case TightenScrews:
                setUpVideoSource(R.raw.videos_screws);
                break;
            case RemovingParts:
                setUpVideoSource(R.raw.videos_unscrewing);
                break;
            // Image pages load no source, but the listener below is still attached again.
            default:
                break;

        }

        // Each call replaces the listener, so only the latest setup starts playback when it is
        // prepared.
        binding.onboardingMountFrameVideoView.setFrameVideoViewListener(new FrameVideoViewListener() {
            @Override
            public void mediaPlayerPrepared(MediaPlayer mp) {
                binding.onboardingMountFrameVideoView.setVisibility(View.VISIBLE);
                binding.onboardingMountImage.setVisibility(View.GONE);
                mediaPlayer = mp;
                mediaPlayer.start();
            }

            @Override
            public void mediaPlayerPrepareFailed(MediaPlayer mp, String why) {
            }
        });
    }

    private void setTexts(int title, int text) {
        binding.onboardingMountDescriptionTitle.setText(title);
        binding.onboardingMountDescriptionText.setText(text);
        // The two-argument form always hides the subtext, so a subtext from the previous page does
        // not carry over.
        binding.onboardingMountDescriptionSubtextText.setVisibility(View.GONE);
    }

    private void setTexts(int title, int text, int subText, int color) {
        binding.onboardingMountDescriptionTitle.setText(title);
        binding.onboardingMountDescriptionText.setText(text);
        // `color` is a color value, not a resource id; callers pass `Color.RED` or a value from
        // `getColor`.
        binding.onboardingMountDescriptionSubtextText.setText(subText);
        binding.onboardingMountDescriptionSubtextText.setVisibility(View.VISIBLE);
        binding.onboardingMountDescriptionSubtextText.setTextColor(color);
    }

    private void setUpVideoSource(int videoResource) {
        Uri video = Uri.parse("android.resource://" + this.getPackageName() + "/" + videoResource);
        binding.onboardingMountFrameVideoView.setup(video, getResources().getColor(R.color.veryWhite));
    }

    private void showImage(int resource, ImageView.ScaleType scaleType) {
        // Pausing first stops a running video; the image becomes visible either way.
        pauseVideo();
        binding.onboardingMountImage.setImageResource(resource);
        binding.onboardingMountImage.setVisibility(View.VISIBLE);
        binding.onboardingMountImage.setScaleType(scaleType);
    }

    private void pauseVideo() {
        // Acts only while the player is playing. It rewinds to 0 and hides the video view so the
        // image beneath shows.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
            binding.onboardingMountFrameVideoView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void displayHelp(boolean isBackFromFirstPage) {
        binding.onboardingContainer.playExitAnimation(() -> {
            // Back from the first page gives RESULT_CANCELED, so the help screen stays open; Next
            // past Finish gives RESULT_OK, which closes OnboardingHelpActivity too.
            setResult(isBackFromFirstPage ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
            ActivityHelper.finishAndCrossFade(this);
        });
    }
}
