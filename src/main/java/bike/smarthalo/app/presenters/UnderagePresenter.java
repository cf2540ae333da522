/*
 * Collects the user's birth date and saves it only if the user is at least 16. The constructor
 * loads any stored date, setBirthday replaces it and returns display text, and confirmBirthday
 * checks age and then connectivity. When both checks pass, it sets the date on the stored user,
 * sends it with userCloudManager and shows the outcome in the view.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.helpers.DateHelper;
import bike.smarthalo.app.helpers.SHConnectivityHelper;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.UnderageContract;

import java.util.Date;

public class UnderagePresenter extends BasePresenter implements UnderageContract.Presenter {

    private UnderageContract.View view;
    private Date userBirthDate;

    private UnderagePresenter(Context context, UnderageContract.View view) {
        super(context);
        this.view = view;
        // If no user is stored, userBirthDate stays null until setBirthday is called.
        SHUser user = UserStorageManager.getUser();
        if(user!=null) {
            userBirthDate = user.realmGet$dateOfBirth();
        }
    }

    public static UnderageContract.Presenter buildPresenter(Context context, UnderageContract.View view) {
        return new UnderagePresenter(context, view);
    }

    @Override
    public String setBirthday(int year, int month, int day) {
        // The Date constructor takes years since 1900 and a zero-based month, and month is passed
        // unchanged. Example: (2005, 0, 15) gives 15 January 2005.
        userBirthDate=new Date(year-1900, month, day);
        return DateHelper.getDisplayBirthday(userBirthDate, context);
    }

    @Override
    public void confirmBirthday() {
        // The age check runs before the network check, so users under 16 see the refusal page even
        // when offline, and nothing is saved.
        if(DateHelper.getYearDifferenceWithNow(userBirthDate)<16) {
            view.showNot16Page();
        } else if (!SHConnectivityHelper.isDataAvailable(context)) {
            view.showNoNetworkError();
        } else {
            SHUser user=UserStorageManager.getUser();
            user.realmSet$dateOfBirth(userBirthDate);
            userCloudManager.updateUser(user, new RequestCallback() {
                @Override
                public void onSuccess(String data) {
                    view.toggleLoadingDialog(false);
                    view.showThankYouPage();
                }

                @Override
                public void onFailure(String message) {
                    view.toggleLoadingDialog(false);
                    view.showError();
                }
            });
        }
    }

    @Override
    public Date getBirthday() {
        // May be null when no user was stored and setBirthday has not been called.
        return userBirthDate;
    }
}
