/*
 * Runs a fitness questionnaire of start, gender, height, weight and end pages against a user
 * record read once from local storage. The view owns the text fields and page display; this
 * presenter checks the current page's input, moves forward or back by calling the matching display
 * method, and writes gender, height and weight into the user as pages are left or units are
 * switched. Height is stored in centimetres and weight in kilograms whatever unit is picked, and
 * the user's unit flags decide how they are turned back into text. saveFitness uploads the edited
 * user only when data is available.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;

import bike.smarthalo.app.activities.onboarding.OnboardingFitnessActivity;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.helpers.SHConnectivityHelper;
import bike.smarthalo.app.helpers.SHConversionHelper;
import bike.smarthalo.app.managers.cloudManagers.UserCloudManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingFitnessPresenterContract;

public class OnboardingFitnessPresenter extends BasePresenter implements OnboardingFitnessPresenterContract.Presenter {
    private final String TAG = "FitnessPresenter";
    /**
     * Read once in the constructor; every setter below changes this same object, and saveFitness
     * uploads it as it stands.
     */
    private SHUser user;
    private final OnboardingFitnessPresenterContract.View view;

    private OnboardingFitnessPresenter(Context context, OnboardingFitnessPresenterContract.View view) {
        super(context);
        this.view = view;
        user = UserStorageManager.getUser();
    }

    public static OnboardingFitnessPresenterContract.Presenter buildPresenter(Context context, OnboardingFitnessPresenterContract.View view) {
        return new OnboardingFitnessPresenter(context, view);
    }

    @Override
    public boolean canShowNextPage(OnboardingFitnessActivity.CurrentFitnessPage currentPage) {
        boolean shouldShowNextPage;
        // Only the height and weight pages check input; gender, start and end always let the user
        // move on.
        switch (currentPage) {
            case Height:
                // isHeightValid only rejects null, empty text and the exact "0", without parsing
                // the number.
                shouldShowNextPage = isHeightValid(view.getUserHeight());
                break;
            case Weight:
                shouldShowNextPage = isWeightValid(view.getUserWeight());
                break;
            default:
                shouldShowNextPage = true;
        }
        return shouldShowNextPage;
    }

    @Override
    public void showPreviousPage(OnboardingFitnessActivity.CurrentFitnessPage currentPage) {
        // Back from Start and back from End both return to the onboarding hub; the other pages
        // step one page back.
        switch (currentPage) {
            case Start:
                view.displayOnboardingHub();
                break;
            case Gender:
                view.displayStartPage();
                break;
            case Height:
                view.displayGenderPage();
                break;
            case Weight:
                view.displayHeightPage();
                break;
            case End:
                view.displayOnboardingHub();
                break;
            default:
                break;
        }
    }

    @Override
    public void showNextPage(OnboardingFitnessActivity.CurrentFitnessPage currentPage, boolean shouldSkipPage) {

        switch (currentPage) {
            case Start:
                view.displayGenderPage();
                break;
            case Gender:
                if (shouldSkipPage) {
                    // Skipping the gender page writes the fixed value 3 over whatever gender was
                    // set.
                    user.realmSet$gender(3);
                }
                view.displayHeightPage();
                break;
            case Height:
                if (shouldSkipPage) {
                    // Skipping height clears it to null, which getHeightString later shows as
                    // empty text.
                    user.realmSet$height(null);
                }
                view.displayWeightPage();
                break;
            case Weight:
                // Weight is the only value this method reads from the view; height and gender
                // reach the user through updateHeight and updateGender.
                if (!shouldSkipPage) {
                    updateWeight(view.getUserWeight());
                }
                view.displayEndPage();
                break;
            case End:
                view.displayOnboardingHub();
                break;
            default:
                break;
        }
    }

    @Override
    public String onWeightUnitChanged(boolean isMetric) {
        // The unit flag is changed first, then the text still typed in the old unit is converted
        // to the new one.
        user.realmSet$weightMetric(isMetric);
        String weightText = view.getUserWeight();
        // An empty weight field, or text that is not a number such as a lone ".", is treated as 0,
        // so the converted string comes back as a converted zero.
        Double weight = 0.0;
        if (isWeightValid(weightText)) {
            weight = Double.valueOf(weightText);
        }
        // With isMetric true the typed number is treated as pounds and converted to kilograms, and
        // with false as kilograms converted to pounds; e.g. typed 150 while switching to metric
        // gives poundsToKilograms(150).
        return getWeightString(isMetric, weight);
    }

    @Override
    public String onHeightUnitChanged(boolean isMetric) {
        user.realmSet$heightMetric(isMetric);
        // Height is kept in centimetres, so only its display text changes; no typed text is
        // converted.
        return getHeightString(isMetric, user.realmGet$height());
    }

    @Override
    public String getHeightString() {
        return getHeightString(user.realmGet$heightMetric(), user.realmGet$height());
    }

    @Override
    public String getWeightString() {
        // The stored weight is in kilograms, so metric mode shows it without conversion.
        if (user.realmGet$weightMetric()) {
            return user.realmGet$weight() == null ? "" : String.valueOf(user.realmGet$weight().intValue());
        }
        // In imperial mode the stored kilograms go through getWeightString with false, which turns
        // them into pounds.
        return getWeightString(false, user.realmGet$weight());
    }

    @Override
    public SHUser getCurrentUser() {
        return user;
    }

    @Override
    public void saveFitness(UserCloudManager.GenericCloudCallback callback) {
        // Without a data connection the callback gets NoNetwork at once and no request is made.
        if (!SHConnectivityHelper.isDataAvailable(context)) {
            callback.onResult(UserCloudManager.CloudResult.NoNetwork);
            return;
        }

        // The response text is ignored; only success or failure is passed to the caller.
        userCloudManager.updateUser(user, new RequestCallback() {
            @Override
            public void onSuccess(String s) {
                callback.onResult(UserCloudManager.CloudResult.Success);
            }

            @Override
            public void onFailure(String s) {
                callback.onResult(UserCloudManager.CloudResult.Failure);
            }
        });
    }

    @Override
    public void updateGender(int gender) {
        user.realmSet$gender(gender);
    }

    @Override
    public void updateWeight(String weightString) {
        // Null or empty text leaves the stored weight as it is; text that is not a number makes
        // Double.valueOf throw NumberFormatException.
        if (weightString != null && !weightString.isEmpty()) {
            double weight = Double.valueOf(weightString);
            if (!user.realmGet$weightMetric()) {
                // Pounds are cut to an int before conversion, so 150.9 lb is converted as 150 lb.
                weight = SHConversionHelper.poundsToKilograms((int) weight);
            }
            user.realmSet$weight(weight);
        }
    }

    @Override
    public String updateHeight(int heightMetersOrFeet, int heightCentiOrInches) {
        // The two arguments mean metres and centimetres in metric mode and feet and inches
        // otherwise; both become centimetres, e.g. 5 and 10 in imperial go through
        // feetAndInchesToCentimeter(5, 10).
        if (user.realmGet$heightMetric()) {
            user.realmSet$height((double) SHConversionHelper.metersAndCentimetersToCentimeters(heightMetersOrFeet, heightCentiOrInches));
        } else {
            user.realmSet$height((double) SHConversionHelper.feetAndInchesToCentimeter(heightMetersOrFeet, heightCentiOrInches));
        }
        // Returns the new height as display text in the current unit.
        return getHeightString(user.realmGet$heightMetric(), user.realmGet$height());
    }

    @Override
    public boolean isWeightValid(String weight) {
        // Empty text, the exact string "0" and text that is not a number, such as a lone ".", are
        // rejected, so "0.0" or "00" still pass.
        if (weight == null || weight.isEmpty() || weight.equals("0")) return false;
        try {
            Double.valueOf(weight);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean isHeightValid(String height) {
        // Unlike isWeightValid, no numeric parse is done, so text such as "abc" passes.
        return (height != null && !height.isEmpty() && !height.equals("0"));
    }

    /**
     * isMetric selects the target unit: true converts the value from pounds to kilograms, false
     * from kilograms to pounds, and the value is truncated to an int first.
     */
    private String getWeightString(boolean isMetric, Double weight) {
        if (weight == null) return "";
        if (isMetric)
            return String.valueOf(SHConversionHelper.poundsToKilograms(weight.intValue()));
        else
            return String.valueOf(SHConversionHelper.kilogramsToPounds(weight.intValue()));
    }

    /**
     * The input is always centimetres: metric formats it as centimetres, imperial converts it to
     * inches and then to a feet-and-inches string.
     */
    private String getHeightString(boolean isMetric, Double height) {
        if (height == null) return "";
        if (isMetric)
            return SHConversionHelper.centimetersToCentimetersString(height.intValue());
        else
            return SHConversionHelper.inchesToFeetAndInchesString(SHConversionHelper.centimetersToInches(height.intValue()));
    }
}
