/*
 * Decides login state from stored data and builds the intents that route the user either to the
 * main screen or to onboarding. Both launches set NEW_TASK, so they can be started from a
 * non-activity context.
 */
package bike.smarthalo.app.helpers;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.activities.onboarding.OnboardingIntroActivity;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;

public class SHRoutingHelper {

    public static boolean isLoggedIn() {
	    // Only the presence of a stored "jwt" item is checked, not its content.
	    return AppStorageManager.getItem("jwt") != null;
    }

    public static Intent getMainActivityIntent(@NonNull Context context) {
	    Intent intent = new Intent(context, MainActivity.class);
	    // CLEAR_TOP brings an existing MainActivity forward and closes the activities above it,
	    // and NO_ANIMATION suppresses the transition.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
	    return intent;
    }

    public static void launchMainActivity(Context context) {
        context.startActivity(getMainActivityIntent(context));
    }

    /**
     * Start the onboarding intro activity.
     */
    public static void launchChooseActionActivity(Context context) {
        // Uses the main activity intent flags plus CLEAR_TASK, so onboarding starts as a fresh task
        // from any context.
        Intent intent = new Intent(context, OnboardingIntroActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

}
