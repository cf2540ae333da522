/*
 * Turns back and next requests on the two-page new-user intro into animated page changes on the
 * view; the presenter holds only the view and keeps no page state of its own.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.activities.onboarding.NewUserIntroActivity;
import bike.smarthalo.app.presenters.presenterContracts.NewUserIntroPresenterContract;

public class NewUserIntroPresenter extends BasePresenter implements NewUserIntroPresenterContract.Presenter {

    private final NewUserIntroPresenterContract.View view;

    private NewUserIntroPresenter(Context context, NewUserIntroPresenterContract.View view) {
        super(context);
        this.view = view;
    }

    public static NewUserIntroPresenterContract.Presenter buildPresenter(Context context, NewUserIntroPresenterContract.View view) {
        return new NewUserIntroPresenter(context, view);
    }


    @Override
    public void showPreviousPage(NewUserIntroActivity.CurrentNewUserIntroPage currentPage) {

        // Going back moves only from the second page; a back request on any other page does
        // nothing.
        if (currentPage == NewUserIntroActivity.CurrentNewUserIntroPage.Intro2) {
            view.displayIntro1WithAnimation();
        }
    }

    @Override
    public void showNextPage(NewUserIntroActivity.CurrentNewUserIntroPage currentPage) {
        // Going forward moves only from the first page to the second; a next request on any other
        // page does nothing.
        if (currentPage == NewUserIntroActivity.CurrentNewUserIntroPage.Intro1) {
            view.displayIntro2WithAnimation();
        }
    }
}
