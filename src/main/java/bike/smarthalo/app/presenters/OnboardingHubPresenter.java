package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.activities.onboarding.OnboardingHubActivity;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingHubPresenterContract;

/**
 * This class is a presenter for the onboarding hub
 */
public class OnboardingHubPresenter extends BasePresenter implements OnboardingHubPresenterContract.Presenter {
    /**
     * Presenter for the onboarding hub. It reports which tasks (email, fitness, pairing, install)
     * are done, using the stored user and stored app flags.
     */
    private final OnboardingHubPresenterContract.View view;

    /**
     * Creates a presenter to work with an onboarding hub activity
     *
     * @param context - Context of the parent activity
     * @param view - View to notify of results
     */
    private OnboardingHubPresenter(Context context, OnboardingHubPresenterContract.View view) {
        super(context);
        this.view = view;
    }

    public static OnboardingHubPresenterContract.Presenter buildPresenter(Context context, OnboardingHubPresenterContract.View view) {
        return new OnboardingHubPresenter(context, view);
    }

    /**
     * Resends the confirmation email with the specified address
     *
     * @param email - The email address to send it to
     */
    @Override
    public void resendEmail(String email) {
        userCloudManager.resendConfirmation(email, new RequestCallback() {
            @Override
            public void onSuccess(String res) {
                view.onResendSuccess(email);
            }

            @Override
            public void onFailure(String res) {
                view.onFail();
            }
        });
    }

    /**
     * Determines whether the user has been confirmed or not
     *
     * @param callback - Used to let the caller know the result of the function
     */
    @Override
    public void isUserConfirmed(final IsUserConfirmedCallback callback) {
        SHUser localUser = UserStorageManager.getUser();
        // With no stored user the callback is never called.
        if (localUser != null) {
            // The cloud is only queried while the local user is unconfirmed.
            if (localUser.realmGet$isConfirmed()) {
                callback.isUserConfirmed(true);
            } else {
                userCloudManager.getUser(new RequestCallback() {
                    @Override
                    public void onSuccess(SHUser res) {
                        // A null cloud user leaves the callback uncalled. A request failure passes
                        // null, meaning the state is unknown and not false.
                        if (res != null) {
                            callback.isUserConfirmed(res.realmGet$isConfirmed());
                        }
                    }

                    @Override
                    public void onFailure(String err) {
                        callback.isUserConfirmed(null);
                    }
                });
            }
        }
    }

    /**
     * Checks to see if all the actions in the onboarding hub have been completed.
     */
    @Override
    public void checkActionsFinished() {
        SHUser user = UserStorageManager.getUser();
        // Each completed task is reported on its own, so the view may receive any subset of them.
        if (user != null) {
            if (user.realmGet$isConfirmed()) {
                view.onTaskCompleted(OnboardingHubActivity.OnboardingHubTask.Email);
            }
            if (isFitnessCompleted()) {
                view.onTaskCompleted(OnboardingHubActivity.OnboardingHubTask.Fitness);
            }
            if (isCompletedPairing()) {
                view.onTaskCompleted(OnboardingHubActivity.OnboardingHubTask.Pairing);
            }
            if (isCompletedInstallation()) {
                view.onTaskCompleted(OnboardingHubActivity.OnboardingHubTask.Install);
            }
            if (hasCompletedOnboardingHub()) {
                view.onOnboardingHubCompleted();
            }
        }
    }

    /**
     * Checks to see if the user has entered all their fitness information.
     *
     * @return - Whether user has entered their fitness information
     */
    private boolean isFitnessCompleted() {
        SHUser user = UserStorageManager.getUser();
        // All four fitness fields must be non-null. Gender counts as set even when its page was
        // skipped.
        return (user != null && user.realmGet$weight() != null && user.realmGet$height() != null && user
                .realmGet$dateOfBirth() != null && user.realmGet$gender() != null);
    }

    /**
     * Calculates whether the user has completed all the onboarding hub tasks
     *
     * @return - Whether the onboarding hub is complete
     */
    public boolean hasCompletedOnboardingHub() {
        SHUser user = UserStorageManager.getUser();
        return (user != null && user.realmGet$isConfirmed() && isFitnessCompleted() && isCompletedPairing()
                && isCompletedInstallation());
    }

    /**
     * Checks to see if the user has entered all their fitness information.
     *
     * @return - Whether user has entered their fitness information
     */
    @Override
    public boolean isCompletedFitness() {
        SHUser user = UserStorageManager.getUser();
        return (user != null && user.realmGet$weight() != null && user.realmGet$height() != null && user
                .realmGet$dateOfBirth() != null && user.realmGet$gender() != null);
    }

    /**
     * Checks to see if the user has completed the pairing process
     *
     * @return - Whether the pairing process is completed
     */
    @Override
    public boolean isCompletedPairing() {
        SHUser user = UserStorageManager.getUser();
        // Pairing counts as done once the user has a device id (neither null nor empty).
        return (user != null && user.hasDeviceID());
    }

    /**
     * Checks to see if the installation is complete
     *
     * @return - Whether the installation is complete
     */
    @Override
    public boolean isCompletedInstallation() {
        // Boolean.valueOf gives true only for "true", ignoring case. A missing or null item counts
        // as not installed.
        return Boolean.valueOf(AppStorageManager.getItem("HAS_COMPLETED_INSTALL_INSTRUCTIONS"));
    }

    /**
     * Called when the user clicks "go to app".
     *
     * @param hasSkipped - Whether the user skipped the onboarding hub
     */
    @Override
    public void onGoToAppClicked(boolean hasSkipped) {
        // An incomplete hub leads to the skip confirmation. Otherwise the user is asked for
        // notification permissions if they have not been granted yet, before going to the main
        // screen. The hasSkipped argument is not read.
        if (!hasCompletedOnboardingHub()) {
            view.showSkipConfirmation();
        } else if (!SHPermissionsHelper.hasAcceptedNotificationsPermissions(context)) {
            view.launchPermissionsActivity();
        } else {
            view.launchMainActivity();
        }
    }

    /**
     * The argument is null when the cloud lookup fails.
     */
    public interface IsUserConfirmedCallback {
        void isUserConfirmed(Boolean isConfirmed);
    }
}
