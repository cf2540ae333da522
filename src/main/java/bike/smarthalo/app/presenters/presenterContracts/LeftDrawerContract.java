/*
 * Defines the side drawer contract. The Presenter gives the current user and version text, follows
 * open and close events, logs out through a callback and opens the feedback form. The View reports
 * whether the drawer is open.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.LeftDrawerPresenter;

public interface LeftDrawerContract {
    interface View {
        boolean isDrawerOpened();
    }

    interface Presenter extends BasePresenterContract {
        SHUser getCurrentUser();

        void onDrawerClosed();

        void onDrawerOpened();

        String getVersionText();

        void logout(LeftDrawerPresenter.LogoutCallback callback);

        void openFeedbackForm();
    }
}
