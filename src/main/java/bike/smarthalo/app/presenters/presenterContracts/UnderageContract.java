/*
 * Contract for the underage check. The presenter stores a birthday and confirms it. The view then
 * shows a not-16 page, a thank-you page, an error or a no-network error, and toggles a loading
 * dialog.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import java.util.Date;

public interface UnderageContract {
    interface View {
        void showNot16Page();
        void showError();
        void showThankYouPage();
        void showNoNetworkError();
        void toggleLoadingDialog(boolean show);
    }
    interface Presenter extends BasePresenterContract {
        Date getBirthday();
        /**
         * Year comes first here, unlike SignUpPresenterContract.setUserBirthDate.
         */
        String setBirthday(int year, int month, int day);
        void confirmBirthday();
    }
}
