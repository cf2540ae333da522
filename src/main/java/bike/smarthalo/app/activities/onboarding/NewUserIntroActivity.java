/*
 * Shows a two-page intro: page one plays a bundled video under a caption, and page two stops and
 * hides the video and shows a thank-you view. currentPage is the shared state. Back and Next read
 * it to leave the activity, open TermsAndConditionActivity, or hand it to the presenter to change
 * page. The video's prepare callback also reads it, so a player that finishes preparing after the
 * user has moved to page two is kept but not started. mediaPlayer is set only by that callback and
 * cleared in onPause.
 */
package bike.smarthalo.app.activities.onboarding;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityNewUserIntroBinding;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.presenters.NewUserIntroPresenter;
import bike.smarthalo.app.presenters.presenterContracts.NewUserIntroPresenterContract;

import com.mklimek.frameviedoview.FrameVideoViewListener;

public class NewUserIntroActivity extends AppCompatActivity implements NewUserIntroPresenterContract.View{

    private final String TAG = "NewUserIntroActivity";

    public enum CurrentNewUserIntroPage {
        Intro1,
        Intro2
    }

    private ActivityNewUserIntroBinding binding;
    private NewUserIntroPresenterContract.Presenter presenter;
    /**
     * Starts at Intro1 to match the displayIntro1 call in onCreate.
     */
    private CurrentNewUserIntroPage currentPage = CurrentNewUserIntroPage.Intro1;
    /**
     * Null until the video view reports a prepared player, and null again after onPause, which is
     * why stopVideo checks it.
     */
    private MediaPlayer mediaPlayer;

    // region lifecycle

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_new_user_intro);
        presenter = NewUserIntroPresenter.buildPresenter(this, this);
        binding.onboardingContainer.setOnBackClickListener(view -> onBackPressed());
        binding.onboardingContainer.setOnNextClickListener(view -> onNextButtonClicked());
        binding.newUserIntroVideo.getLayoutParams().height = SHDisplayHelper.getOnboardingVideoHeight(this);

        displayIntro1();
        binding.onboardingContainer.playEntranceAnimation(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.newUserIntroVideo.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.newUserIntroVideo.onPause();
        // Dropping the reference on pause means stopVideo never touches a player from before the
        // pause; the next prepare callback sets it again.
        mediaPlayer = null;
    }
    // endregion

    // region click actions
    @Override
    public void onBackPressed() {
        // From page two, Back goes through the presenter; only page one plays the exit animation
        // and finishes.
        if(currentPage != CurrentNewUserIntroPage.Intro1) {
            presenter.showPreviousPage(currentPage);
        } else {
            binding.onboardingContainer.playExitAnimation(() -> {
                finish();
                overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
            });
        }
    }

    /**
     * A null caller is ignored, so nothing starts.
     */
    public static void startActivity(final Context callerActivity) {
            if (callerActivity != null) {
                callerActivity.startActivity(new Intent(callerActivity, NewUserIntroActivity.class));
            }
    }
    // endregion

    // region display logic

    public void displayIntro1() {
        currentPage = CurrentNewUserIntroPage.Intro1;
        binding.newUserIntroDescriptionText.setText(R.string.new_user_intro1);
        binding.newUserIntroDescriptionText.setVisibility(View.VISIBLE);
        // setup runs again each time page one is shown, so returning from page two prepares and
        // plays the video again.
        playVideo();
    }

    public void displayIntro1WithAnimation() {
        binding.onboardingContainer.animatePageTransition(this::displayIntro1);
    }

    private void stopVideo() {
        // Seek and stop run only while the player is playing, but the view is hidden in either
        // case.
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
        }
        binding.newUserIntroVideo.setVisibility(View.INVISIBLE);
    }

    public void displayIntro2WithAnimation() {
        binding.onboardingContainer.animatePageTransition(this::displayIntro2);
    }

    public void displayIntro2() {
        currentPage = CurrentNewUserIntroPage.Intro2;
        binding.newUserIntroDescriptionText.setText(R.string.new_user_intro2);
        stopVideo();
        binding.newUserThankYou.setVisibility(View.VISIBLE);
    }
    // endregion

    // region video for first intro page
    private void playVideo() {
        // The URI names the raw video resource inside this app's own package.
        binding.newUserIntroVideo.setup(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.start_video), getResources().getColor(R.color.veryWhite));
        binding.newUserIntroVideo.setFrameVideoViewListener(new FrameVideoViewListener() {
            @Override
            public void mediaPlayerPrepared(MediaPlayer mediaPlayer) {
                NewUserIntroActivity.this.mediaPlayer = mediaPlayer;
                // The player is kept but not started if the user left page one while it was
                // preparing.
                if (currentPage != CurrentNewUserIntroPage.Intro1) {
                    return;
                }
                binding.newUserIntroVideo.setVisibility(View.VISIBLE);
                // Hidden here and shown again by displayIntro2, so only one of video and thank-you
                // view is visible.
                binding.newUserThankYou.setVisibility(View.GONE);
                mediaPlayer.start();
            }

            @Override
            public void mediaPlayerPrepareFailed(MediaPlayer mediaPlayer, String url) {

            }
        });
    }

    // endregion

    private void onNextButtonClicked() {
        // On the last page Next opens the terms screen without finishing this one, so Back there
        // returns here.
        if(currentPage == CurrentNewUserIntroPage.Intro2) {
            startActivity(new Intent(this, TermsAndConditionActivity.class));
            overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
        } else {
            presenter.showNextPage(currentPage);
        }
    }
}
