/*
 * Runs a five-page onboarding carousel of features, keeping a ViewPager, a row of five tab dots
 * and the next and back arrow buttons in step. Every route to a page ends in one displayFeature
 * method: a tab tap, a swipe, or a presenter call made when next or back is pressed. That method
 * calls setUpPage to move the pager, record currentPage, swap the image and background colour and
 * restyle the next arrow, then colours that page's dot. currentPage is the shared state handed to
 * the presenter when next or back is pressed. On the last page the next button opens sign-up
 * instead of asking the presenter for another page.
 */
package bike.smarthalo.app.activities.onboarding;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.view.Window;
import android.view.WindowManager;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.onboarding.adapter.FeatureIntroAdapter;
import bike.smarthalo.app.databinding.ActivityFeatureIntroSpinnerBinding;
import bike.smarthalo.app.helpers.SHDimensionsHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.presenters.FeatureIntroPresenter;
import bike.smarthalo.app.presenters.presenterContracts.FeatureIntroPresenterContract;

public class FeatureIntroSpinnerActivity extends AppCompatActivity implements FeatureIntroPresenterContract.View, ViewPager.OnPageChangeListener {

    private final String TAG = "FeatureIntroSpinnerActivity";

    private ActivityFeatureIntroSpinnerBinding binding;
    public FeatureIntroPresenterContract.Presenter presenter;
    /**
     * Null until init calls displayFeatureNavigation. After that it holds the page last passed to
     * setUpPage.
     */
    public CurrentFeatureIntroPage currentPage;

    /**
     * Matches the five enum values, the five tab dots and the five page cases handled in
     * onPageSelected.
     */
    public static final int NUM_FEATURES = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and init sets the data
        // binding layout. That is why these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        binding = (ActivityFeatureIntroSpinnerBinding) DataBindingUtil.setContentView(this, R.layout.activity_feature_intro_spinner);
        presenter = FeatureIntroPresenter.buildPresenter(this, this);

        FeatureIntroAdapter featureIntroAdapter = new FeatureIntroAdapter(getSupportFragmentManager());
        binding.featureIntroPager.setAdapter(featureIntroAdapter);
        binding.introFeatureImageBg.setPadding(0, SHDimensionsHelper.getStatusBarHeight(this), 0, 0);
        // Set before the page listener is attached below, so it does not trigger onPageSelected.
        // The first page is styled explicitly by displayFeatureNavigation afterwards.
        binding.featureIntroPager.setCurrentItem(0);
        // Grays all five dots first, so only the page shown next gets a coloured dot.
        setUpTabButtons();
        binding.featureIntroPager.addOnPageChangeListener(this);
        displayFeatureNavigation();
        binding.introFeatureNextButton.setOnClickListener(view -> onNextButtonClickListener());

        // Used as the circle's diameter in dp, matching the 50 dp used for the next button in
        // setUpPage.
        int rounding = 50;
        binding.introFeatureBackButton.setBackground(
                getPagerArrowDrawable(
                        createButtonDrawable(getResources().getColor(R.color.introBackButtonColor), rounding),
                        R.drawable.images_back_arrow_shape)
        );
        // The on-screen back arrow and the system back key share one path through onBackPressed to
        // the presenter.
        binding.introFeatureBackButton.setOnClickListener((view) -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the system back key never closes this screen directly. What
        // happens, including on the first page, is left to the presenter.
        presenter.showPreviousPage(this.currentPage);
    }

    @Override
    public void displayTermsAndCondition() {
        startActivity(new Intent(this, TermsAndConditionActivity.class));
        // Finishing here means back from the terms screen does not return to the carousel.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void displayFeatureNavigation() {
        setUpPage(0, CurrentFeatureIntroPage.Navigation, R.drawable.images_icon_navigation_tut, getResources().getColor(R.color.navigationGreen));
        // A selected dot is 10 dp in the page colour, twice the 5 dp of the gray dots.
        binding.tabNavFeature.setImageDrawable(createButtonDrawable(getResources().getColor(R.color.navigationGreen), 10));
    }

    @Override
    public void displayFeatureNightLight() {
        setUpPage(1, CurrentFeatureIntroPage.NightLight, R.drawable.images_icon_light_tut, getResources().getColor(R.color.lightYellow));
        binding.tabLightFeature.setImageDrawable(createButtonDrawable(getResources().getColor(R.color.lightYellow), 10));
    }

    @Override
    public void displayFeatureAlarmSystem() {
        setUpPage(2, CurrentFeatureIntroPage.AlarmSystem, R.drawable.images_icon_alarm_tut, getResources().getColor(R.color.alarmOrange));
        binding.tabAlarmFeature.setImageDrawable(createButtonDrawable(getResources().getColor(R.color.alarmOrange), 10));
    }

    @Override
    public void displayFeatureFitness() {
        setUpPage(3, CurrentFeatureIntroPage.Fitness, R.drawable.images_icon_fitness_tut, getResources().getColor(R.color.fitnessPink));
        binding.tabFitnessFeature.setImageDrawable(createButtonDrawable(getResources().getColor(R.color.fitnessPink), 10));
    }

    @Override
    public void displayFeaturePersonalAssistant() {
        setUpPage(4, CurrentFeatureIntroPage.PersonalAssistant, R.drawable.images_icon_assistant_tut, getResources().getColor(R.color.assistantBlue));
        binding.tabAssistantFeature.setImageDrawable(createButtonDrawable(getResources().getColor(R.color.assistantBlue), 10));
    }

    /**
     * Layers draw in array order, so the arrow or checkmark sits on top of the coloured circle.
     */
    private LayerDrawable getPagerArrowDrawable(ShapeDrawable backgroundShape, int arrowDrawableId) {
        return new LayerDrawable(new Drawable[]{
                backgroundShape,
                AppCompatResources.getDrawable(FeatureIntroSpinnerActivity.this, arrowDrawableId)
        });
    }

    /**
     * The size is in dp, converted to px for both the width and the height. Active
     * tabs use 10 dp, inactive ones 5 dp and the arrow buttons 50 dp.
     */
    private ShapeDrawable createButtonDrawable(int backgroundColor, int sizeDp) {
        int circleSize = SHDisplayHelper.getPxFromDp(this, sizeDp);
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.setIntrinsicHeight(circleSize);
        oval.setIntrinsicWidth(circleSize);
        oval.getPaint().setColor(backgroundColor);
        return oval;
    }

    private void setUpTabButtons() {
        setTabButtonsGray();
        binding.tabNavFeature.setOnClickListener(view -> displayFeatureNavigation());
        binding.tabLightFeature.setOnClickListener(view -> displayFeatureNightLight());
        binding.tabAlarmFeature.setOnClickListener(view -> displayFeatureAlarmSystem());
        binding.tabFitnessFeature.setOnClickListener(view -> displayFeatureFitness());
        binding.tabAssistantFeature.setOnClickListener(view -> displayFeaturePersonalAssistant());
    }

    private void setTabButtonsGray() {
        binding.tabNavFeature.setImageDrawable(createButtonDrawable(getResources().getColor(R.color.grayText), 5));
        binding.tabLightFeature.setImageDrawable(createButtonDrawable(getResources().getColor(R.color.grayText), 5));
        binding.tabAlarmFeature.setImageDrawable(createButtonDrawable(getResources().getColor(R.color.grayText), 5));
        binding.tabFitnessFeature.setImageDrawable(createButtonDrawable(getResources().getColor(R.color.grayText), 5));
        binding.tabAssistantFeature.setImageDrawable(createButtonDrawable(getResources().getColor(R.color.grayText), 5));
    }

    private void setUpPage(int page, CurrentFeatureIntroPage currentFeatureIntroPage, int backgroundImageId, int backgroundColor) {
        // When the index differs from the current one, the pager fires onPageSelected, which grays
        // every dot and calls the same display method again. That nested call finds the pager
        // already on the page, so no further callback fires. Example: tapping the alarm dot from
        // page 0 moves the pager to page 2 and grays all dots. Page 2 is then styled twice,
        // leaving only the orange dot coloured.
        binding.featureIntroPager.setCurrentItem(page);
        this.currentPage = currentFeatureIntroPage;
        binding.introFeatureImage.setImageResource(backgroundImageId);
        binding.introFeatureImageBg.setBackgroundColor(backgroundColor);
        
        // The assistant colour marks the last page. Because next leaves the carousel from there,
        // that page gets a checkmark instead of a forward arrow.
        if (backgroundColor != getResources().getColor(R.color.assistantBlue)) {
            binding.introFeatureNextButton.setBackground(
                    getPagerArrowDrawable(
                            createButtonDrawable(backgroundColor, 50),
                            R.drawable.images_forward_arrow_shape)
            );
        } else {
            binding.introFeatureNextButton.setBackground(
                    getPagerArrowDrawable(
                            createButtonDrawable(backgroundColor, 50),
                            R.drawable.images_onboarding_checkmark)
            );
        }
    }

    private void onNextButtonClickListener() {
        // On the last page the next button opens sign-up without finishing this screen, so back
        // from sign-up returns here.
        if (this.currentPage == CurrentFeatureIntroPage.PersonalAssistant) {
            startActivity(new Intent(this, SignUpActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            presenter.showNextPage(this.currentPage);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Gray first, because the display methods only colour their own dot and never clear the
        // previous one.
        setTabButtonsGray();
        // Positions 0 to 4 follow the enum order, and any other position is ignored.
        switch (position) {
            case 0: {
                displayFeatureNavigation();
                break;
            }
            case 1: {
                displayFeatureNightLight();
                break;
            }
            case 2: {
                displayFeatureAlarmSystem();
                break;
            }
            case 3: {
                displayFeatureFitness();
                break;
            }
            case 4: {
                displayFeaturePersonalAssistant();
                break;
            }
        }
    }

    /**
     * Required by OnPageChangeListener; scroll progress and scroll state are not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Declared in pager order, so each value's ordinal equals the page index passed to setUpPage.
     */
    public enum CurrentFeatureIntroPage {
        Navigation, NightLight, AlarmSystem, Fitness, PersonalAssistant
    }

}
