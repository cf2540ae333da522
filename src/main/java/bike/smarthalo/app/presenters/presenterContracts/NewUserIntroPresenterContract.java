/*
 * Defines a new-user intro contract: the Presenter moves forward or back from the current page,
 * and the View shows either of two intro pages with animation. This Presenter does not extend
 * BasePresenterContract.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.activities.onboarding.NewUserIntroActivity;

public interface NewUserIntroPresenterContract {
    public interface Presenter {
        void showNextPage(final NewUserIntroActivity.CurrentNewUserIntroPage currentPage);

        void showPreviousPage(final NewUserIntroActivity.CurrentNewUserIntroPage currentPage);
    }

    public interface View {
        void displayIntro2WithAnimation();

        void displayIntro1WithAnimation();
    }
}
