/*
 * Defines a paged feature introduction. The Presenter moves forward or back from the current page
 * value. The View has one display method per page: terms and conditions, navigation, alarm system,
 * fitness, night light and personal assistant. This Presenter does not extend
 * BasePresenterContract.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.activities.onboarding.FeatureIntroSpinnerActivity;

public interface FeatureIntroPresenterContract {
    public interface Presenter {
        void showNextPage(final FeatureIntroSpinnerActivity.CurrentFeatureIntroPage currentPage);

        void showPreviousPage(final FeatureIntroSpinnerActivity.CurrentFeatureIntroPage currentPage);
    }

    public interface View {
        void displayTermsAndCondition();

        void displayFeatureNavigation();

        void displayFeatureAlarmSystem();

        void displayFeatureFitness();

        void displayFeatureNightLight();

        void displayFeaturePersonalAssistant();
    }
}
