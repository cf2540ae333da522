/*
 * Guides the user through mounting the device as a series of pages named by InstructionPage, each
 * with a title, description, optional subtext and either a still image or a video. Next, back and
 * the system back button pass currentPage to the presenter, which calls back one of the display
 * methods. Each display method swaps content inside the container's page-transition animation and
 * records the new currentPage. Videos are chosen per page from raw resources, loaded into
 * frameVideoView and started when the media player is prepared; showing an image pauses and hides
 * the video. The INTENT_HAS_COMPLETED_ONBOARDING extra, set by startActivity, shows a close button
 * and is forwarded to the help screen.
 */
package bike.smarthalo.app.activities.onboarding;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityOnboardingInstructionsBinding;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.presenters.OnboardingInstructionsPresenter;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingInstructionsPresenterContract;

import com.mklimek.frameviedoview.FrameVideoViewListener;

import static android.widget.ImageView.ScaleType.CENTER_CROP;
import static android.widget.ImageView.ScaleType.CENTER_INSIDE;

public class OnboardingInstructionsActivity extends AppCompatActivity
		implements OnboardingInstructionsPresenterContract.View {
	
	/**
	 * Assigned only by the prepared callback in setupFrameVideoView and cleared in onPause, so it
	 * may be null; pauseVideo checks for that.
	 */
	private MediaPlayer mediaPlayer;
	private ActivityOnboardingInstructionsBinding binding;
	/**
	 * The page currently on screen. It is updated inside each display method's transition callback
	 * and read whenever next, back or system back is pressed.
	 */
	private InstructionPage currentPage;
	/**
	 * Defaults to false and becomes true only through the intent extra.
	 */
	private boolean hasCompletedOnboarding;
	private OnboardingInstructionsPresenterContract.Presenter presenter;
	public static final String INTENT_HAS_COMPLETED_ONBOARDING =
			"INTENT_HAS_COMPLETED_ONBOARDING";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding_instructions);
		presenter = OnboardingInstructionsPresenter.buildPresenter(this, this);
		OnboardingInstructionsActivity activity = this;

		// The lambdas read currentPage when clicked, not when the listener is set, so they always
		// send the latest page.
		binding.onboardingContainer.setOnNextClickListener(v -> activity.presenter.showNextPage(activity.currentPage));
		binding.onboardingContainer.setOnBackClickListener(v -> activity.presenter.showPreviousPage(activity.currentPage));
		binding.smarthaloHelpButton.setOnClickListener(v -> activity.displayHelp());
		binding.onboardingContainer.setOnCloseClickListener(v -> {
			// Close plays the exit animation first and then finishes with a cross-fade.
			binding.onboardingContainer.playExitAnimation(() -> ActivityHelper.finishAndCrossFade(activity));
		});
		// A missing extra counts as false, so the close button stays hidden unless a caller asked
		// for it.
		if (getIntent().getBooleanExtra(INTENT_HAS_COMPLETED_ONBOARDING, false)) {
			hasCompletedOnboarding = true;
			binding.onboardingContainer.setCloseButtonVisibility(true);
		}
		binding.onboardingContainer.playEntranceAnimation(null);
		
		// The first page is drawn without a transition. It must run before the next line because
		// that line reads currentPage.
		displayIntro();
		// Called with Intro and setHeight true. Intro has no case in the switch, so no video
		// source is set, but the video view gets its height once and the prepared listener is
		// installed.
		setupFrameVideoView(currentPage, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle to the video view; onPause does the same.
		binding.frameVideoView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		binding.frameVideoView.onPause();
		// Dropping the reference keeps pauseVideo from touching the old player. The next prepared
		// callback sets it again.
		mediaPlayer = null;
	}
	
	@Override
	public void onBackPressed() {
		// System back is treated like the container's back button and routed through the presenter
		// instead of finishing directly.
		presenter.showPreviousPage(currentPage);
	}
	
	@Override
	public void displayHelp() {
		OnboardingHelpActivity.startActivity(this, hasCompletedOnboarding);
		overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
	}
	
	/**
	 * A null context starts nothing. The flag is stored as INTENT_HAS_COMPLETED_ONBOARDING and
	 * read back in onCreate.
	 */
	public static void startActivity(Context context, boolean hasCompletedOnboarding) {
		if (context != null) {
			Intent intent = new Intent(context, OnboardingInstructionsActivity.class);
			intent.putExtra(INTENT_HAS_COMPLETED_ONBOARDING, hasCompletedOnboarding);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Names the pages only; which page follows which is decided by the presenter. NoInsert has no
	 * display method of its own and is only passed to setInsertType, as InsertA and InsertB are.
	 */
	public enum InstructionPage {
		Intro,
		HighStemHandle,
		LongScrews,
		NewSpacers,
		MainParts,
		RemovingParts,
		Handlebar,
		InsertA,
		InsertB,
		AlignBracket,
		NoInsert,
		LockingTabs,
		Screws,
		PutItTogether,
		Centering,
		TightenScrews,
		Finish,
		LockingSmartHalo,
		UnlockSmartHalo,
	}
	
	@Override
	public void displayLongScrews() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.setTexts(R.string.instruction_highstem_new_parts_title, R.string.instruction_highstem_long_screws_desc);
			activity.showImage(R.drawable.images_tall_screws, CENTER_INSIDE);
			activity.currentPage = InstructionPage.LongScrews;
		});
	}
	
	@Override
	public void displayRemovingParts() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.setTexts(R.string.instruction_highstem_remove_screws_title, R.string.instruction_highstem_remove_screws_desc);
			activity.currentPage = InstructionPage.RemovingParts;
			// Unlike the image pages, this page does not call showImage, so the previous image
			// stays visible until the player is prepared and the listener hides it.
			activity.setupFrameVideoView(activity.currentPage);
		});
	}
	
	@Override
	public void displayHighStemHandle() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.pauseVideo();
			// The help button is hidden here and on the screw-tightening and finish pages, and
			// shown again only on the locking and unlocking pages.
			activity.binding.smarthaloHelpButton.setVisibility(View.GONE);
			activity.setTexts(R.string.instruction_highstem_handle_title, R.string.instruction_highstem_handle_desc);
			activity.showImage(R.drawable.images_highstem_handle, CENTER_INSIDE);
			activity.currentPage = InstructionPage.HighStemHandle;
		});
	}
	
	@Override
	public void displaySpacers() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.setTexts(R.string.instruction_highstem_new_parts_title, R.string.instruction_highstem_spacers_desc);
			activity.currentPage = InstructionPage.NewSpacers;
			activity.showImage(R.drawable.images_highstem, CENTER_INSIDE);
		});
	}
	
	@Override
	public void displayIntroWithAnimation() {
		// Animated entry into the intro, used when the presenter navigates back to it; onCreate
		// calls displayIntro directly.
		binding.onboardingContainer.animatePageTransition(this::displayIntro);
	}
	
	public void displayIntro() {
		setTexts(R.string.instruction_install_intro_title, R.string.instruction_install_intro_desc);
		// Sets the image directly instead of through showImage, so the scale type is left as the
		// previous page set it.
		binding.instructionImage.setImageResource(R.drawable.intro_install);
		binding.instructionImage.setVisibility(View.VISIBLE);
		currentPage = InstructionPage.Intro;
	}
	
	@Override
	public void displayMainParts() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.showImage(R.drawable.mounting_base, CENTER_CROP);
			activity.setInsertButtonsVisible(false);
			activity.binding.instructionDescriptionTitle.setText(R.string.instruction_mounting_base);
			// The main parts page has a title only; the description is cleared to an empty string.
			activity.binding.instructionDescriptionText.setText("");
			activity.currentPage = InstructionPage.MainParts;
		});
	}
	
	@Override
	public void displayHandlebar() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.currentPage = InstructionPage.Handlebar;
			// Turning on the A, B and no-insert choices also hides Next, so the user must pick one
			// of them to leave this page forward.
			activity.setInsertButtonsVisible(true);
			activity.setTexts(R.string.instruction_step_1_title, R.string.instruction_step_1_desc);
			activity.binding.instructionDescriptionTitle.setText(R.string.instruction_step_1_title);
			// setTexts changes only the subtext's visibility, so the description is made visible
			// here explicitly.
			activity.binding.instructionDescriptionText.setVisibility(View.VISIBLE);
			activity.binding.instructionDescriptionText.setText(R.string.instruction_step_1_desc);
			activity.setupFrameVideoView(activity.currentPage);
			activity.binding.instructionDescriptionText.setText(R.string.instruction_step_1_desc);
		});
	}
	
	@Override
	public void displayInsertA() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.currentPage = InstructionPage.InsertA;
			// Stores the chosen insert with the presenter, then hides the choice buttons, which
			// brings Next back.
			activity.presenter.setInsertType(activity.currentPage);
			activity.setInsertButtonsVisible(false);
			// The shared insert string is formatted with the letter, so one resource serves both A
			// and B; the title stays as the handlebar page set it.
			activity.binding.instructionDescriptionText.setText(
					String.format(activity.getString(R.string.instruction_step_1_insert), "A"));
			activity.showImage(R.drawable.images_a_inserts, CENTER_INSIDE);
		});
	}
	
	@Override
	public void displayInsertB() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.currentPage = InstructionPage.InsertB;
			activity.presenter.setInsertType(activity.currentPage);
			activity.setInsertButtonsVisible(false);
			activity.binding.instructionDescriptionText.setText(
					String.format(activity.getString(R.string.instruction_step_1_insert), "B"));
			activity.showImage(R.drawable.images_b_inserts, CENTER_INSIDE);
		});
	}
	
	@Override
	public void displayAlignBracket() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.currentPage = InstructionPage.AlignBracket;
			// Only the description and the video change here; the title and subtext stay from the
			// page before.
			activity.binding.instructionDescriptionText.setText(R.string.instruction_rubber_insert);
			activity.setupFrameVideoView(activity.currentPage);
		});
	}
	
	@Override
	public void displayLockingTabs() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.setInsertButtonsVisible(false);
			activity.setTexts(R.string.instruction_step_2_title, R.string.instruction_locking_tabs);
			activity.showImage(R.drawable.images_locking, CENTER_INSIDE);
			activity.currentPage = InstructionPage.LockingTabs;
		});
	}
	
	@Override
	public void displayShortScrews() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			// The four-argument setTexts shows the warning subtext in the red text color resource.
			activity.setTexts(R.string.instruction_step_3_title, R.string.instruction_grab_screws,
					R.string.instruction_long_screws_important, getResources().getColor(R.color.redText));
			activity.showImage(R.drawable.images_small_screws, CENTER_INSIDE);
			activity.currentPage = InstructionPage.Screws;
		});
	}
	
	/**
	 * Hides the subtext, so pages using this overload never show a leftover subtext from an
	 * earlier page.
	 */
	private void setTexts(int title, int text) {
		binding.instructionDescriptionTitle.setText(title);
		binding.instructionDescriptionText.setText(text);
		binding.instructionDescriptionSubtextText.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the subtext with the given color; together with the two-argument form, every page that
	 * calls setTexts leaves the subtext in a known state.
	 */
	private void setTexts(int title, int text, int subText, int subTextColor) {
		binding.instructionDescriptionTitle.setText(title);
		binding.instructionDescriptionText.setText(text);
		binding.instructionDescriptionSubtextText.setText(subText);
		binding.instructionDescriptionSubtextText.setVisibility(View.VISIBLE);
		binding.instructionDescriptionSubtextText.setTextColor(subTextColor);
	}
	
	@Override
	public void displayPutItTogether() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.currentPage = InstructionPage.PutItTogether;
			activity.setTexts(R.string.instruction_step_4_title, R.string.instruction_install_screws,
					R.string.instruction_keep_screws_loose, getResources().getColor(R.color.lightGray));
			activity.setupFrameVideoView(activity.currentPage);
		});
	}
	
	@Override
	public void displayCentering() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.currentPage = InstructionPage.Centering;
			activity.setTexts(R.string.instruction_step_5_title, R.string.instruction_centering);
			activity.binding.instructionDescriptionSubtextText.setVisibility(View.GONE);
			activity.setupFrameVideoView(activity.currentPage);
		});
	}
	
	@Override
	public void displayTightenScrews() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.setTexts(R.string.instruction_step_6_title, R.string.instruction_tighten_screws,
					R.string.instruction_tighten_screws_very_important, Color.RED);
			activity.currentPage = InstructionPage.TightenScrews;
			activity.setupFrameVideoView(activity.currentPage);
			activity.binding.smarthaloHelpButton.setVisibility(View.GONE);
		});
	}
	
	@Override
	public void displayFinish() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.setTexts(R.string.instruction_finished, R.string.instruction_mounting_finished,
					R.string.instruction_mounting_finished_notes, getResources().getColor(R.color.grayText));
			// The finish page reuses the mounting base image with center crop, like the main parts
			// page.
			activity.showImage(R.drawable.mounting_base, CENTER_CROP);
			activity.binding.smarthaloHelpButton.setVisibility(View.GONE);
			activity.currentPage = InstructionPage.Finish;
		});
	}
	
	@Override
	public void displayLockingSmartHalo() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.currentPage = InstructionPage.LockingSmartHalo;
			activity.setTexts(R.string.instruction_locking_smarthalo_title, R.string.instruction_locking_smarthalo_desc,
					R.string.instruction_locking_smarthalo_subtext, getResources().getColor(R.color.grayText));
			activity.setupFrameVideoView(activity.currentPage);
			// Help becomes available again on the locking and unlocking pages.
			activity.binding.smarthaloHelpButton.setVisibility(View.VISIBLE);
		});
	}
	
	@Override
	public void displayUnlockingSmartHalo() {
		OnboardingInstructionsActivity activity = this;
		binding.onboardingContainer.animatePageTransition(() -> {
			activity.currentPage = InstructionPage.UnlockSmartHalo;
			activity.setTexts(R.string.instruction_unlocking_smarthalo_title, R.string.instruction_unlocking_smarthalo_desc,
					R.string.instruction_unlocking_smarthalo_subtext, getResources().getColor(R.color.grayText));
			activity.setupFrameVideoView(activity.currentPage);
			activity.binding.smarthaloHelpButton.setVisibility(View.VISIBLE);
		});
	}
	
	@Override
	public void completeInstructions() {
		OnboardingInstructionsActivity activity = this;
		// Finishing waits for the exit animation and then fades out.
		binding.onboardingContainer.playExitAnimation(() -> activity.finishAndAnimate());
	}
	
	private void finishAndAnimate() {
		finish();
		overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
	}
	
	private void showImage(int image, ImageView.ScaleType scaleType) {
		// Pausing first rewinds and hides any video before the image is shown in its place.
		pauseVideo();
		binding.instructionImage.setImageResource(image);
		binding.instructionImage.setVisibility(View.VISIBLE);
		binding.instructionImage.setScaleType(scaleType);
	}
	
	private void setUpVideoSource(int rawResource) {
		binding.frameVideoView.setup(
				Uri.parse("android.resource://" + getPackageName() + "/" + rawResource),
				getResources().getColor(R.color.veryWhite));
	}
	
	private void setupFrameVideoView(InstructionPage page) {
		// Used for every page change after the first; only the onCreate call sizes the view.
		setupFrameVideoView(page, false);
	}
	
	private void setupFrameVideoView(InstructionPage page, boolean setHeight) {
		
		if (setHeight) {
			// The layout params are changed in place with a height from SHDisplayHelper.
			ViewGroup.LayoutParams params = binding.frameVideoView.getLayoutParams();
			params.height = SHDisplayHelper.getOnboardingVideoHeight(this);
		}

		// Pages without a case, such as Intro or the image pages, set no source, but the listener
		// below is still replaced.
		switch (page) {
			case Handlebar:
				setUpVideoSource(R.raw.videos_handle_bar_diameter);
				break;
			case AlignBracket:
				setUpVideoSource(R.raw.videos_inserts_placement);
				break;
			case PutItTogether:
				setUpVideoSource(R.raw.videos_assemble);
				break;
			case Centering:
				setUpVideoSource(R.raw.videos_centering_card);
				break;
			case TightenScrews:
				setUpVideoSource(R.raw.videos_screws);
				break;
			case LockingSmartHalo:
				setUpVideoSource(R.raw.videos_locking);
				break;
			case UnlockSmartHalo:
				setUpVideoSource(R.raw.videos_unlocking);
				break;
			case RemovingParts:
				setUpVideoSource(R.raw.videos_unscrewing);
				break;
		}
		
		// A fresh listener is installed on each call. When the player is prepared, the video view
		// is shown, the image is hidden, and the player is stored and started.
		binding.frameVideoView.setFrameVideoViewListener(new FrameVideoViewListener() {
			@Override
			public void mediaPlayerPrepared(MediaPlayer mediaPlayer) {
				binding.frameVideoView.setVisibility(View.VISIBLE);
				binding.instructionImage.setVisibility(View.GONE);
				OnboardingInstructionsActivity.this.mediaPlayer = mediaPlayer;
				mediaPlayer.start();
			}
			
			@Override
			public void mediaPlayerPrepareFailed(MediaPlayer mediaPlayer, String exceptionLocator) {
			}
		});
	}
	
	private void pauseVideo() {
		if (mediaPlayer != null) {
			// Only a playing video is rewound to the start and paused; the view is hidden in
			// either case.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.seekTo(0);
				mediaPlayer.pause();
			}
		}
		// INVISIBLE keeps the view's layout space, unlike GONE, so the page layout does not shift
		// when a video is hidden.
		binding.frameVideoView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The View parameter matches the signature android:onClick handlers require.
	 */
	public void onClickInsertAButton(View view) {
		displayInsertA();
	}
	
	public void onClickInsertBButton(View view) {
		displayInsertB();
	}
	
	public void onClickNoInsertButton(View view) {
		// Choosing no insert records NoInsert and goes straight to the locking tabs page, skipping
		// the insert and bracket-alignment pages.
		presenter.setInsertType(InstructionPage.NoInsert);
		displayLockingTabs();
	}
	
	private void setInsertButtonsVisible(boolean visible) {
		// Next and the three insert choices are always shown opposite to each other.
		binding.onboardingContainer.setNextButtonVisibility(!visible);
		binding.instructionInsertAButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		binding.instructionInsertBButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		binding.instructionNoInsertButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
