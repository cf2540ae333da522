/*
 * Defines the fitness onboarding contract over start, gender, height, weight and end pages. The
 * Presenter moves between pages and checks whether the next one may be shown. It also validates
 * height and weight text, converts unit switches into display strings, records gender, height and
 * weight, and saves the profile through a cloud callback. The View shows each page or the
 * onboarding hub, shows an edit-text error, and hands back the raw weight and height text. This
 * Presenter does not extend BasePresenterContract.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.activities.onboarding.OnboardingFitnessActivity;
import bike.smarthalo.app.managers.cloudManagers.UserCloudManager;
import bike.smarthalo.app.models.SHUser;

public interface OnboardingFitnessPresenterContract {
    public interface View {
        void setAllViewsToInvisible();

        void displayStartPage();

        void displayGenderPage();

        void displayHeightPage();

        void displayWeightPage();

        void displayEditTextError(final OnboardingFitnessActivity.FitnessEditTextError error);

        void displayEndPage();

        void displayOnboardingHub();

        String getUserWeight();

        String getUserHeight();
    }

    public interface Presenter {
        /**
         * Saves the values entered on this page only when shouldSkipPage is false.
         */
        void showNextPage(final OnboardingFitnessActivity.CurrentFitnessPage currentPage, final boolean shouldSkipPage);

        void showPreviousPage(final OnboardingFitnessActivity.CurrentFitnessPage currentPage);

        boolean canShowNextPage(final OnboardingFitnessActivity.CurrentFitnessPage currentPage);

        void updateWeight(String weightFieldText);

        void saveFitness(final UserCloudManager.GenericCloudCallback callback);

        boolean isHeightValid(final String heightFieldText);

        boolean isWeightValid(final String weightFieldText);

        SHUser getCurrentUser();

        /**
         * Returns the height text to display in the newly chosen unit; onWeightUnitChanged does
         * the same for weight.
         */
        String onHeightUnitChanged(final boolean isUsingMetrics);

        String onWeightUnitChanged(final boolean isUsingMetrics);

        /**
         * Gender arrives as an int selection code, not as text.
         */
        void updateGender(final int genderSelection);

        /**
         * Takes height in metres and centimetres, or in feet and inches, and returns the text to
         * display.
         */
        String updateHeight(final int heightMetersOrFeet, final int heightCentiOrInches);

        String getWeightString();

        String getHeightString();
    }
}
