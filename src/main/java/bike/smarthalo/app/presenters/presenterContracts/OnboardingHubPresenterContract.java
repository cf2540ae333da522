/*
 * Defines the onboarding hub contract over installation, pairing and fitness tasks. The Presenter
 * checks through a callback whether the user is confirmed, resends the email, checks which actions
 * are finished, and handles going to the app, optionally skipping all. The View marks tasks done,
 * shows a skip confirmation, opens fitness, main or permissions screens, and reports a resend
 * success or a failure.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.activities.onboarding.OnboardingHubActivity;
import bike.smarthalo.app.presenters.OnboardingHubPresenter;

public interface OnboardingHubPresenterContract {
    public interface Presenter {
        void isUserConfirmed(OnboardingHubPresenter.IsUserConfirmedCallback callback);

        void onGoToAppClicked(final boolean shouldSkipAll);

        void resendEmail(String email);

        void checkActionsFinished();

        boolean isCompletedInstallation();

        boolean isCompletedPairing();

        boolean isCompletedFitness();
    }

    public interface View {
        void onOnboardingHubCompleted();

        void showSkipConfirmation();

        void onFail();

        void displayFitness();

        void launchMainActivity();

        void launchPermissionsActivity();

        void onTaskCompleted(OnboardingHubActivity.OnboardingHubTask task);

        void onResendSuccess(String email);
    }
}
