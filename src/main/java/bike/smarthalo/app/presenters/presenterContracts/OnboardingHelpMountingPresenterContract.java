/*
 * Defines the mounting help contract. The Presenter steps forward or back from an
 * InstructionMountingPage. The View has one display method per step: removing parts, high stem
 * handle with transition, long screws, spacers, centering, putting it together, tightening screws
 * and finish. It also has a help page.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.activities.onboarding.OnboardingHelpMountingActivity;

public interface OnboardingHelpMountingPresenterContract {
    public interface Presenter {
        void showNextPage(final OnboardingHelpMountingActivity.InstructionMountingPage currentPage);

        void showPreviousPage(final OnboardingHelpMountingActivity.InstructionMountingPage currentPage);
    }

    public interface View {
        void displayTightenScrews();

        void displayPutItTogether();

        void displayFinish();

        /**
         * True when the user went back from the first page, false after the last one.
         */
        void displayHelp(final boolean isBackFromFirstPage);

        void displayCentering();

        void displaySpacers();

        void displayLongScrews();

        void displayHighStemHandleWithTransition();

        void displayRemovingParts();
    }
}
