/*
 * Defines the step-by-step mounting instructions contract. The Presenter steps forward or back
 * from an InstructionPage and records the insert type on a page. The View has one display method
 * per step, including intro, main parts, unlocking and locking, handlebar, bracket, screws, insert
 * A or B, spacers and centering. It also shows help and completes the instructions.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.activities.onboarding.OnboardingInstructionsActivity;

public interface OnboardingInstructionsPresenterContract {
    public interface Presenter {
        void showNextPage(final OnboardingInstructionsActivity.InstructionPage currentPage);

        void showPreviousPage(final OnboardingInstructionsActivity.InstructionPage currentPage);

        void setInsertType(final OnboardingInstructionsActivity.InstructionPage currentPage);
    }

    public interface View {
        void displayIntroWithAnimation();

        void displayMainParts();

        void displayUnlockingSmartHalo();

        void displayLockingTabs();

        void displayLockingSmartHalo();

        void displayHandlebar();

        void displayAlignBracket();

        void displayShortScrews();

        void displayInsertA();

        void displayInsertB();

        void displayTightenScrews();

        void displayHelp();

        void displayPutItTogether();

        void displayFinish();

        void displayCentering();

        void displaySpacers();

        void displayLongScrews();

        void displayHighStemHandle();

        void displayRemovingParts();

        void completeInstructions();
    }
}
