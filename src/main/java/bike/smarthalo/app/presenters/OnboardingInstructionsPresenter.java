/*
 * Steps the view through the onboarding installation pages, one page at a time, forward or back.
 * It maps the page the view reports to the next or previous page and calls the matching display
 * method. The insert type, set through setInsertType, is read only on the way back: AlignBracket
 * and LockingTabs each have more than one possible predecessor, and the insert type picks which
 * one is shown. Going forward from the last page stores a completion flag before the view is told
 * the instructions are complete.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.activities.onboarding.OnboardingInstructionsActivity;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingInstructionsPresenterContract;

/**
 * Presenter for Onboarding Instructions
 */

public class OnboardingInstructionsPresenter extends BasePresenter implements OnboardingInstructionsPresenterContract.Presenter {

    //-------------------------------------------------------------------------------------------//
    // region Fields
    //-------------------------------------------------------------------------------------------//

    private final OnboardingInstructionsPresenterContract.View view;

    /**
     * Null until setInsertType is called. Only determinePreviousPage reads it, so it has no effect
     * on forward navigation.
     */
    private OnboardingInstructionsActivity.InstructionPage insertType;
    //endregion

    //-------------------------------------------------------------------------------------------//
    // region Constructor / Factory
    //-------------------------------------------------------------------------------------------//

    private OnboardingInstructionsPresenter(Context context, OnboardingInstructionsPresenterContract.View view){

        super(context);
        this.view = view;
    }

    /**
     * The constructor is private, so this factory is the only way to create the presenter, and it
     * is typed as the contract interface.
     */
    public static OnboardingInstructionsPresenterContract.Presenter buildPresenter(Context context, OnboardingInstructionsPresenterContract.View view){

        return new OnboardingInstructionsPresenter(context, view);
    }

    //endregion

    //-------------------------------------------------------------------------------------------//
    // region OnboardingInstructionsPresenterContract.Presenter interface
    //-------------------------------------------------------------------------------------------//


    @Override
    public void showNextPage(OnboardingInstructionsActivity.InstructionPage currentPage) {

        // The view passes in the page it is showing, and this presenter keeps no current-page
        // state of its own.
        determineNextPage(currentPage);
    }

    @Override
    public void showPreviousPage(OnboardingInstructionsActivity.InstructionPage currentPage) {

        determinePreviousPage(currentPage);
    }

    @Override
    public void setInsertType(OnboardingInstructionsActivity.InstructionPage page){
        insertType = page;
    }

    //endregion

    //-------------------------------------------------------------------------------------------//
    // region Helpers
    //-------------------------------------------------------------------------------------------//

    private void determineNextPage(OnboardingInstructionsActivity.InstructionPage currentPage) {
        // The forward order runs Intro, MainParts, Handlebar, InsertA, AlignBracket, LockingTabs,
        // Screws and on to UnlockSmartHalo. InsertA and InsertB both lead to AlignBracket, and
        // NoInsert skips straight to LockingTabs. A page with no case here leaves the view
        // unchanged.
        switch(currentPage){
            case Intro:
                view.displayMainParts();
                break;
            case MainParts:
                view.displayHandlebar();
                break;
            case Handlebar:
                view.displayInsertA();
                break;
            case InsertA:
                view.displayAlignBracket();
                break;
            case InsertB:
                view.displayAlignBracket();
                break;
            case AlignBracket:
                view.displayLockingTabs();
                break;
            case NoInsert:
                view.displayLockingTabs();
                break;
            case LockingTabs:
                view.displayShortScrews();
                break;
            case Screws:
                view.displayPutItTogether();
                break;
            case PutItTogether:
                view.displayCentering();
                break;
            case Centering:
                view.displayTightenScrews();
                break;
            case TightenScrews:
                view.displayFinish();
                break;
            case Finish:
                view.displayLockingSmartHalo();
                break;
            case LockingSmartHalo:
                view.displayUnlockingSmartHalo();
                break;
            case UnlockSmartHalo:
                // The flag is stored as the string form of true, and it is written before
                // completeInstructions so it is saved by the time the view finishes.
                AppStorageManager.setItemSync("HAS_COMPLETED_INSTALL_INSTRUCTIONS", String.valueOf(true));
                view.completeInstructions();
                break;
        }
    }

    /**
     * Backing out of Intro also calls completeInstructions, but unlike the forward exit it does
     * not store the completion flag.
     */
    private void determinePreviousPage(OnboardingInstructionsActivity.InstructionPage currentPage) {
        switch(currentPage){
            case Intro:
                view.completeInstructions();
                break;
            case MainParts:
                view.displayIntroWithAnimation();
                break;
            case Handlebar:
                view.displayMainParts();
                break;
            case InsertA:
                view.displayHandlebar();
                break;
            case InsertB:
                view.displayHandlebar();
                break;
            case AlignBracket:
                // When insertType is null or NoInsert, neither branch matches and the view stays
                // on AlignBracket.
                if (insertType == OnboardingInstructionsActivity.InstructionPage.InsertA ){
                    view.displayInsertA();
                }
                else if (insertType == OnboardingInstructionsActivity.InstructionPage.InsertB){
                    view.displayInsertB();
                }
                break;
            case NoInsert:
                view.displayHandlebar();
                break;
            case LockingTabs:
                // A null or NoInsert insert type goes back to Handlebar, matching the forward path
                // through NoInsert. Any other value goes back through AlignBracket, for example
                // InsertB gives LockingTabs, then AlignBracket, then InsertB.
                if (insertType == null || insertType == OnboardingInstructionsActivity.InstructionPage.NoInsert){
                    view.displayHandlebar();
                }
                else{
                    view.displayAlignBracket();
                }
                break;
            case Screws:
                view.displayLockingTabs();
                break;
            case PutItTogether:
                view.displayShortScrews();
                break;
            case Centering:
                view.displayPutItTogether();
                break;
            case TightenScrews:
                view.displayCentering();
                break;
            case Finish:
                view.displayTightenScrews();
                break;
            case LockingSmartHalo:
                view.displayFinish();
                break;
            case UnlockSmartHalo:
                view.displayLockingSmartHalo();
                break;
        }
    }
    //endregion

}
