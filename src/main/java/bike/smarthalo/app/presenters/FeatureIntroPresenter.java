/*
 * Maps the current onboarding feature-intro page to the view call that shows its neighbour. Going
 * forward runs Navigation, NightLight, AlarmSystem, Fitness, PersonalAssistant. Going back from
 * Navigation shows the terms and conditions. Next from PersonalAssistant has no case, so nothing
 * is shown.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.activities.onboarding.FeatureIntroSpinnerActivity;
import bike.smarthalo.app.presenters.presenterContracts.FeatureIntroPresenterContract;

public class FeatureIntroPresenter extends BasePresenter implements FeatureIntroPresenterContract.Presenter {

    private final FeatureIntroPresenterContract.View view;

    /**
     * The constructor is private, so buildPresenter is the only way to get an instance.
     */
    private FeatureIntroPresenter(Context context,  FeatureIntroPresenterContract.View view) {
        super(context);
        this.view = view;
    }

    public static FeatureIntroPresenterContract.Presenter buildPresenter(Context context, FeatureIntroPresenterContract.View view) {
        return new FeatureIntroPresenter(context, view);
    }

    @Override
    public void showNextPage(FeatureIntroSpinnerActivity.CurrentFeatureIntroPage currentFeatureIntroPage) {
        // Each case shows the page after the given one. A page with no case, PersonalAssistant,
        // makes no view call.
        switch (currentFeatureIntroPage) {
            case Navigation:
                this.view.displayFeatureNightLight();
                break;
            case NightLight:
                this.view.displayFeatureAlarmSystem();
                break;
            case AlarmSystem:
                this.view.displayFeatureFitness();
                break;
            case Fitness:
                this.view.displayFeaturePersonalAssistant();
                break;

        }
    }

    @Override
    public void showPreviousPage(FeatureIntroSpinnerActivity.CurrentFeatureIntroPage currentFeatureIntroPage) {
        // Each case shows the page before the given one. Every page has a case here, and the first
        // page leads back to the terms screen.
        switch (currentFeatureIntroPage) {
            case Navigation:
                this.view.displayTermsAndCondition();
                break;
            case NightLight:
                this.view.displayFeatureNavigation();
                break;
            case AlarmSystem:
                this.view.displayFeatureNightLight();
                break;
            case Fitness:
                this.view.displayFeatureAlarmSystem();
                break;
            case PersonalAssistant:
                this.view.displayFeatureFitness();
                break;

        }
    }
}
