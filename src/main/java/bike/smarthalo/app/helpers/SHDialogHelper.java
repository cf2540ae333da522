/*
 * Creates and shows the app's dialogs and toasts: spinner and bar progress dialogs, an email
 * confirmation alert, confirmation and information alerts, and date pickers. Progress dialogs are
 * already showing when they are returned, and the caller keeps the instance to dismiss it. The
 * timed showLoading overloads also schedule a dismissal on the main thread once the timeout
 * passes. Most alerts and all toasts are posted to the main looper, through a Handler or
 * ContextHelper, while the date pickers and the email alert are built and shown on the calling
 * thread.
 */
package bike.smarthalo.app.helpers;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.sdk.ContextHelper;

import java.util.Calendar;

public class SHDialogHelper {

    /**
     * Button callback with no arguments; every caller in this class checks it for null first, so
     * null just lets the button close the dialog.
     */
    public interface SHDialogOnClick {
        void onClick();
    }

    /* LOADING */

    public static ProgressDialog showLoading(final Activity activity, int message) {
        // Uses a 20000 ms (20 s) auto-dismiss timeout.
        return showLoading(activity, message, 20000);
    }

    public static ProgressDialog showLoading(final Activity activity, int message, int timeout) {
        final ProgressDialog progressDialog = getProgressDialog(activity, message);
        // The delayed check runs on the main looper; skipping destroyed activities and dialogs
        // that are no longer showing avoids dismissing a dialog whose window is gone or that the
        // caller already closed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if(!activity.isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }, timeout);
        return progressDialog;
    }

    public static ProgressDialog showLoading(final Activity activity) {
        return showLoading(activity, R.string.pleaseWait);
    }

    /**
     * No timeout is scheduled, so this spinner stays up until the caller dismisses it.
     */
    public static ProgressDialog showLoadingIndeterminate(Context context) {
        return getProgressDialog(context, R.string.pleaseWait);
    }

    // Private
    private static ProgressDialog getProgressDialog(final Context context, int message) {
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.app_alert_dialog);
        progressDialog.setMessage(context.getResources().getString(message));
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither an outside touch nor the back button closes it, so only a dismiss call ends it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Context variant for callers without an Activity; with no activity to test, it checks only
     * isShowing. Passing an Activity with these three parameters binds to the more specific
     * Activity overload above.
     */
    public static ProgressDialog showLoading(final Context context, int message, int timeout) {
        final ProgressDialog progressDialog = getProgressDialog(context, message);
        ContextHelper.runOnMainThreadDelayed(context, timeout, () -> {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
        return progressDialog;
    }

    public static ProgressDialog showProgressLoading(final Activity activity) {
        // Uses the default dialog theme rather than app_alert_dialog and sets no message; the
        // caller updates the progress and dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /* Alert */

    public static void presentEmailConfirmAlert(Context context, DialogInterface.OnClickListener onClickOK, DialogInterface.OnClickListener onClickResend) {

        if (context == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

        String rationale = context.getString(R.string.confirmEmailRationale);
        // The rationale resource is a format string, and the resend button's label fills its
        // placeholder so the text names the button to press.
        String description = String.format(rationale, context.getString(R.string.resendConfirmation));

        builder.setTitle(R.string.emailConfirmation)
                .setMessage(description)
                .setPositiveButton(R.string.OK, onClickOK)
                .setNegativeButton(R.string.resendConfirmation, onClickResend);
        builder.create().show();
    }

    public static void showToast(final int stringID, final int duration, Context context) {

        if (context != null) {
            // The toast is created inside the task handed to ContextHelper.runOnMainThread.
            ContextHelper.runOnMainThread(context, () -> Toast.makeText(context, stringID, duration).show());
        }
    }

    public static void showTapCodeConnectionToast(Context context) {

        if (context != null) {
            showToast(R.string.alarm_not_connected_tapcode_warning, Toast.LENGTH_SHORT, context);
        }
    }

    public static void showNoDataToast(Context context) {

        if (context != null) {
            showToast(R.string.no_data_connected, Toast.LENGTH_SHORT, context);
        }
    }

    public static void showNoLocationToast(Context context) {

        if (context != null) {
            showToast(R.string.no_location, Toast.LENGTH_SHORT, context);
        }
    }

    public static void showErrorToast(Context context) {

        if (context != null) {
            showToast(R.string.generic_error_message, Toast.LENGTH_SHORT, context);
        }
    }

    public static void showConfirmationDialog(Context context, int text, int confirmText, int cancelText, SHDialogOnClick onConfirm) {
        // Posted to the context's main looper so the dialog is built there; the negative button
        // has no listener and only closes the dialog.
        new Handler(context.getMainLooper()).post(() -> {
            new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                    .setMessage(text)
                    .setPositiveButton(confirmText, (dialog, which) -> {
                        if (onConfirm != null){
                            onConfirm.onClick();
                        }
                    })
                    .setNegativeButton(cancelText, null)
                    .create()
                    .show();
        });
    }

    public static void showHtmlConfirmationDialog(Context context, String text, int confirmText, int cancelText, SHDialogOnClick onConfirm) {
        new Handler(context.getMainLooper()).post(() -> {
            new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                    .setMessage(HtmlHelper.getHtmlString(text))
                    .setPositiveButton(confirmText, (dialog, which) -> {
                        if (onConfirm != null){
                            onConfirm.onClick();
                        }
                    })
                    .setNegativeButton(cancelText, null)
                    .create()
                    .show();
        });
    }

    public static void showConfirmationDialog(final Context context, final int title, final int description, final int confirmText, final int cancelText, final SHDialogOnClick onConfirm,
                                              final SHDialogOnClick onCancel) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context, R.style.AlertDialogStyle);
                // Delegates to createConfirmationDialog so that both buttons forward to their
                // optional callbacks.
                createConfirmationDialog(context, title, description, confirmText, cancelText, onConfirm, onCancel).show();
            }
        });
    }

    public static void showInformationDialog(Context context, int info, int cancel) {

        // Has a single negative button that only closes the alert.
        ContextHelper.runOnMainThread(context, () -> new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setMessage(info)
                .setNegativeButton(cancel, null)
                .create()
                .show());
    }

    public static void showDatePickerDialog(Context context, final boolean allowFutureDates, final DatePickerDialog.OnDateSetListener listener) {
        // Opens on today's month and day in the year twenty years before the current one.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, listener, Calendar.getInstance().get(Calendar.YEAR) - 20, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        if (!allowFutureDates) {
            // Capping the picker at the current time blocks every later day.
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        datePickerDialog.getDatePicker().setBackgroundColor(ContextCompat.getColor(context, R.color.veryWhite));
        datePickerDialog.show();
    }

    public static void showDatePickerDialog(Context context, boolean allowFutureDates, int year, int month, int dayOfMonth, DatePickerDialog.OnDateSetListener listener) {
        // The year argument is added to 1900, so 90 opens on 1990; month is zero-based, as in
        // Calendar.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, listener, 1900 + year, month, dayOfMonth);

        if (!allowFutureDates) {
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        datePickerDialog.getDatePicker().setBackgroundColor(ContextCompat.getColor(context, R.color.veryWhite));
        datePickerDialog.show();
    }

    /**
     * Returns the dialog without showing it, so the caller must call show(); each button runs its
     * callback only if that callback is non-null.
     */
    public static AlertDialog createConfirmationDialog(Context context, int title, int description, int confirmText, int cancelText, final SHDialogOnClick onConfirm, final SHDialogOnClick onCancel) {
        return new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    if (onConfirm != null){
                        onConfirm.onClick();
                    }
                })
                .setNegativeButton(cancelText, (dialog, which) -> {
                    if (onCancel != null) {
                        onCancel.onClick();
                    }
                })
                .create();
    }
}
