/*
 * Steps a mounting-instruction sequence forward and back, mapping each page of
 * OnboardingHelpMountingActivity's page enum to the view call that shows the next or previous
 * page. Forward runs from the high stem handle page through removing parts, long screws, spacers,
 * assembly, centering and tightening to a finish page. Leaving the finish page forward, or the
 * first page backward, calls displayHelp, passing false and true respectively.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.activities.onboarding.OnboardingHelpMountingActivity;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingHelpMountingPresenterContract;

public class OnboardingHelpMountingPresenter extends BasePresenter implements OnboardingHelpMountingPresenterContract.Presenter {
    private OnboardingHelpMountingPresenterContract.View view;

    private OnboardingHelpMountingPresenter(Context context, OnboardingHelpMountingPresenterContract.View view) {
        super(context);
        this.view = view;
    }

    public static OnboardingHelpMountingPresenterContract.Presenter buildPresenter(Context context, OnboardingHelpMountingPresenterContract.View view) {
        return new OnboardingHelpMountingPresenter(context, view);
    }

    @Override
    public void showNextPage(OnboardingHelpMountingActivity.InstructionMountingPage currentPage) {
        // The switch has no default, so a page value not listed triggers no view call.
        switch (currentPage) {
            case HighStemHandle:
                view.displayRemovingParts();
                break;
            case RemovingParts:
                view.displayLongScrews();
                break;
            case LongScrews:
                // The page after LongScrews is NewSpacers, shown through displaySpacers; page and
                // method names differ here and in the back path.
                view.displaySpacers();
                break;
            case NewSpacers:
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
                view.displayHelp(false);
                break;

        }

    }

    @Override
    public void showPreviousPage(OnboardingHelpMountingActivity.InstructionMountingPage currentPage) {
        switch (currentPage) {
            case RemovingParts:
                // Only the step back to the first page uses a transition variant of its display
                // call.
                view.displayHighStemHandleWithTransition();
                break;
            case LongScrews:
                view.displayRemovingParts();
                break;
            case NewSpacers:
                view.displayLongScrews();
                break;
            case PutItTogether:
                view.displaySpacers();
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
            case HighStemHandle:
                view.displayHelp(true);
                break;
        }
    }
}
