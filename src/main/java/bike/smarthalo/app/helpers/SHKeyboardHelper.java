/*
 * Static helpers to hide the soft keyboard, by delegating to ActivityHelper, or to show it for the
 * view that currently has focus.
 */
package bike.smarthalo.app.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SHKeyboardHelper {

    public static void hideKeyboard(Activity activity) {
        ActivityHelper.hideKeyboard(activity);
    }

    /**
     * Shows the soft input keyboard for the activity's focused view; does nothing without one.
     */
    public static void showKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                // SHOW_IMPLICIT marks the request as not explicitly asked for by the user, so the
                // system may decline to show the keyboard.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }
}
