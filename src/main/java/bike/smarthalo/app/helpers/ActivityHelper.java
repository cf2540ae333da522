/*
 * Static helpers for screens: hiding the soft keyboard, finishing with a fade animation, padding a
 * status-bar placeholder view, and launching the system document picker or the notification
 * listener settings. Most helpers do nothing when given a null activity, fragment or missing view,
 * instead of throwing.
 */
package bike.smarthalo.app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import bike.smarthalo.app.R;

public class ActivityHelper {

    /**
     * Hides the soft input keyboard for the activity.
     * If keyboard is already hidden, does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Hiding the keyboard needs a window token from the focused view; with no focused view,
        // nothing is hidden.
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context
                    .INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Finishes an Activity and cross-fades leaving and entering views.
     */
    public static void finishAndCrossFade(Activity activity) {

        if (activity != null) {
            activity.finish();
            // overridePendingTransition must run right after finish() so it applies to this exit
            // transition.
            activity.overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
        }
    }

    /**
     * Initializes the status bar padding for the Activity.
     */
    public static void initializeStatusBar(@NonNull Activity activity) {
        View statusBarView = activity.findViewById(R.id.status_bar_layer);

        if (statusBarView != null) {
            // The placeholder gets top padding equal to the status bar height, so content below it
            // is not drawn under the status bar.
            statusBarView.setPadding(0, SHDimensionsHelper.getStatusBarHeight(activity), 0, 0);
        }
    }

    /**
     * Initializes the status bar padding for the Activity of the View.
     */
    public static void initializeStatusBar(View view, @NonNull Context context)  {
        View statusBarView = view.findViewById(R.id.status_bar_layer);

        if (statusBarView != null) {
            statusBarView.setPadding(0, SHDimensionsHelper.getStatusBarHeight(context), 0, 0);
        }
    }

    public static void openGPXFilePickerActivity(Fragment fragment, int requestCode) {
        if (fragment != null) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            intent.setType("*/*");

            fragment.startActivityForResult(intent, requestCode);
        }
    }


    public static void showSystemNotificationsPermissions(@NonNull Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // No FLAG_ACTIVITY_NEW_TASK is set, so a non-Activity context makes startActivity throw on
        // Android; pass an Activity.
        context.startActivity(intent);
    }
}
