/*
 * Defines the onboarding troubleshooting contract: the Presenter picks the next page from a button
 * and the current page, or steps back. The View shows the main page, one page per problem, a
 * wiggle, or completes the help section.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.activities.onboarding.OnboardingHelpActivity;

public interface OnboardingHelpPresenterContract {
    public interface Presenter {
        /**
         * The button (1 to 4) chooses which troubleshooting page follows the current one.
         */
        void setNextPage(final int button, final OnboardingHelpActivity.HelpInstructionPage currentPage);

        void setPreviousPage(final OnboardingHelpActivity.HelpInstructionPage currentPage);
    }

    public interface View {
        void displayMainPage();

        void displaySmartHaloClippingPage();

        void displayCannotRemovePage();

        void displayHittingBikePage();

        void displayNotLockingPage();

        void displayLockStuckPage();

        void displayDifferentProblemPage();

        void displayWiggle();

        void completeHelpSection();
    }
}
