/*
 * Presents the Strava link settings. The locally stored linked account first fills the auto-upload
 * switch and the username. Each resume then refreshes the account from the cloud and loads its
 * profile picture, and pausing disposes both subscriptions. Disconnecting goes to the cloud
 * manager, while toggling auto-upload changes only local storage.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.managers.contracts.StravaCloudManagerContract;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.models.StravaLinkedAccount;
import bike.smarthalo.app.presenters.presenterContracts.StravaSettingsContract;
import bike.smarthalo.app.tasks.ImageLoadingTask;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class StravaSettingsPresenter extends BasePresenter implements StravaSettingsContract.Presenter {

    private StravaSettingsContract.View view;
    private Disposable stravaUpdateSubscription;
    private Disposable imageLoadSubscription;

    @Inject
    StravaCloudManagerContract stravaCloudManagerContract;

    private StravaSettingsPresenter(Context context, StravaSettingsContract.View view) {
        super(context);
        this.view = view;
        InjectionHelper.getStravaCloudManagerComponent(context).inject(this);
    }

    public static StravaSettingsContract.Presenter buildPresenter(Context context, StravaSettingsContract.View view) {
        return new StravaSettingsPresenter(context, view);
    }

    @Override
    public void onViewCreated() {
        // With no stored account, the view gets no settings or username here, although the resume
        // refresh may still report a disconnect.
        StravaLinkedAccount account = FitnessStorageManager.getStravaLinkedAccount();
        if (account != null) {
            view.onSettingsReady(account.realmGet$isAutoUploadOn());
            view.onStravaUsernameReady(account.realmGet$username());
        }
    }

    @Override
    public void onViewResumed() {
        // Runs on every resume and replaces any earlier refresh subscription.
        updateStravaAccount();
    }

    @Override
    public void onViewPaused() {
        clearStravaUpdateSubscription();
        clearImageLoadSubscription();
    }

    @Override
    public void setAutomaticRideUpdate(boolean isOn) {
        // Only local storage changes here, and no cloud call is made.
        FitnessStorageManager.setStravaRideAutoUpload(isOn);
    }

    @Override
    public void disconnectAccount() {
        stravaCloudManagerContract.disconnectAccount(result -> {
            // Any result value other than these three produces no view callback.
            switch (result) {
                case Success:
                    view.onAccountDisconnected();
                    break;
                case Failure:
                    view.onError();
                    break;
                case NoNetwork:
                    view.onNoNetwork();
                    break;
            }
        });
    }

    private void updateStravaAccount() {
        clearStravaUpdateSubscription();
        stravaUpdateSubscription = stravaCloudManagerContract.getAndUpdateStravaLinkedAccount()
                .subscribe(response -> {
                    // A deactivated account is reported as disconnected instead of refreshing the
                    // profile. Otherwise, a null account value leaves the view unchanged.
                    if (response.isAccountDeactivated) {
                        view.onAccountDisconnected();
                    } else {
                        StravaLinkedAccount account = (StravaLinkedAccount) response.value;
                        if (account != null)
                            updateProfileView(account);
                    }
                });
    }

    private void updateProfileView(StravaLinkedAccount account) {
        clearImageLoadSubscription();
        // A new image load replaces any pending one. A result without a bitmap is ignored, so the
        // current picture stays.
        imageLoadSubscription = new ImageLoadingTask(account.realmGet$imageUrl()).getTaskObservable().subscribe(result -> {
            if (result.bitmap != null)
                view.onStravaProfilePictureReady(result.bitmap);
        });
    }

    private void clearStravaUpdateSubscription() {
        if (stravaUpdateSubscription != null) {
            stravaUpdateSubscription.dispose();
            stravaUpdateSubscription = null;
        }
    }

    private void clearImageLoadSubscription() {
        if (imageLoadSubscription != null) {
            imageLoadSubscription.dispose();
            imageLoadSubscription = null;
        }
    }
}
