/*
 * Routes a troubleshooting question tree. The view reports which answer button, 1 to 4, was
 * pressed on which help page, and the presenter calls the view method for the page that answer
 * leads to. Button 4 opens the different-problem page from any page; buttons 1 to 3 depend on the
 * page, and a page or button with no case does nothing. setPreviousPage walks back toward the main
 * page, and going back from the main page closes the help section.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.activities.onboarding.OnboardingHelpActivity;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingHelpPresenterContract;

public class OnboardingHelpPresenter extends BasePresenter implements OnboardingHelpPresenterContract.Presenter {

    private OnboardingHelpPresenterContract.View view;

    private OnboardingHelpPresenter(Context context, OnboardingHelpPresenterContract.View view) {
        super(context);
        this.view = view;
    }

    public static OnboardingHelpPresenterContract.Presenter buildPresenter(Context context, OnboardingHelpPresenterContract.View view) {
        return new OnboardingHelpPresenter(context, view);
    }

    @Override
    public void setNextPage(int button, OnboardingHelpActivity.HelpInstructionPage currentPage) {
        // Button numbers outside 1 to 4 match no case and are ignored; button 4 does not look at
        // the current page.
        switch (button) {
            case 1:
                nextPageByButton1(currentPage);
                break;
            case 2:
                nextPageByButton2(currentPage);
                break;
            case 3:
                nextPageByButton3(currentPage);
                break;
            case 4:
                view.displayDifferentProblemPage();
                break;
        }
    }

    /**
     * Button 3 is only answered on Main and NotLocking; pressed on Main it reaches the
     * hitting-bike page, the same page button 1 reaches from NotLocking.
     */
    private void nextPageByButton3(OnboardingHelpActivity.HelpInstructionPage currentPage) {
        switch (currentPage) {
            case Main:
                view.displayHittingBikePage();
                break;
            case NotLocking:
                view.displaySmartHaloClippingPage();
                break;
        }
    }

    /**
     * Main and NotLocking branch to new pages on button 2, while the other three listed pages end
     * on the different-problem page.
     */
    private void nextPageByButton2(OnboardingHelpActivity.HelpInstructionPage currentPage) {
        switch (currentPage) {
            case Main:
                view.displayCannotRemovePage();
                break;
            case NotLocking:
                view.displayWiggle();
                break;
            case CannotRemove:
                view.displayDifferentProblemPage();
                break;
            case ReleasesRightAway:
                view.displayDifferentProblemPage();
                break;
            case WiggleSmartHalo:
                view.displayDifferentProblemPage();
                break;
        }
    }

    private void nextPageByButton1(OnboardingHelpActivity.HelpInstructionPage currentPage) {
        switch (currentPage) {
            // CannotRemove, ReleasesRightAway and WiggleSmartHalo close the help section on button
            // 1, while on button 2 they lead to the different-problem page.
            case Main:
                view.displayNotLockingPage();
                break;
            case NotLocking:
                view.displayHittingBikePage();
                break;
            case CannotRemove:
                view.completeHelpSection();
                break;
            case ReleasesRightAway:
                view.completeHelpSection();
                break;
            case WiggleSmartHalo:
                view.completeHelpSection();
                break;
        }
    }

    @Override
    public void setPreviousPage(OnboardingHelpActivity.HelpInstructionPage currentPage) {
        // Back from LockStuck, ReleasesRightAway, SmartHaloClipping and WiggleSmartHalo returns to
        // NotLocking, while NotLocking, CannotRemove and HittingBike return to Main; any other
        // page does nothing on back.
        switch (currentPage) {
            case LockStuck:
                view.displayNotLockingPage();
                break;
            case NotLocking:
                view.displayMainPage();
                break;
            case CannotRemove:
                view.displayMainPage();
                break;
            case ReleasesRightAway:
                view.displayNotLockingPage();
                break;
            case HittingBike:
                view.displayMainPage();
                break;
            case SmartHaloClipping:
                view.displayNotLockingPage();
                break;
            case WiggleSmartHalo:
                view.displayNotLockingPage();
                break;
            case Main:
                view.completeHelpSection();
                break;
        }
    }
}
