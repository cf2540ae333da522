/*
 * Confirms and carries out forgetting the paired device, delegating the actual work and connection
 * tracking to ForgetDevicePresenter. The flow is: the confirmation dialog calls forgetDevice,
 * which shows a loading dialog and waits for the presenter's success callback. Success finishes
 * with RESULT_OK. Failure only shows a toast and keeps the screen open. A lost connection reported
 * through onConnectionStateChanged finishes with RESULT_CANCELED. The presenter is resumed and
 * paused with the activity.
 */
package bike.smarthalo.app.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.presenters.ForgetDevicePresenter;
import bike.smarthalo.app.presenters.presenterContracts.ForgetDeviceContract;

public class ForgetDeviceActivity extends AppCompatActivity implements ForgetDeviceContract.View {

  public static final int FORGOT_DEVICE_REQUEST_CODE = 24;
  public static final String EXTRA_DEVICE_NAME = "EXTRA_DEVICE_NAME";
  public static final String TAG = "ForgetDeviceActivity";

  /**
   * Set only once forgetDevice runs, so it may be null when dismissLoadingDialog is called from
   * onPause.
   */
  private ProgressDialog progressDialog;

  private ForgetDeviceContract.Presenter presenter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_device);
    presenter = ForgetDevicePresenter.buildPresenter(this, this);
    init();
    initializeForgetDeviceButton();
  }

  private void initializeForgetDeviceButton() {
    findViewById(R.id.forget_device_clickable).setOnClickListener(v -> {
      AlertDialog.Builder builder =
          new AlertDialog.Builder(this, R.style.AlertDialogStyle);
      builder.setMessage(R.string.forgetWarning)
          .setPositiveButton(R.string.OK,
              (dialog, which) -> forgetDevice())
          .setNegativeButton(R.string.Cancel,
              (dialog, which) -> {
                // User cancelled the dialog
              });
      builder.create().show();
    });
  }

  private void forgetDevice() {
    AnalyticsHelper.sendAnalyticsEvent(getApplicationContext(), "smarthalo_forgotten");
    progressDialog = SHDialogHelper.showLoading(this, R.string.forget_device_page_waiting);
    // The callback dismisses the loading dialog before reacting, so neither outcome leaves it on
    // screen.
    presenter.forgetDevice(success -> {
      dismissLoadingDialog();
      if (success) {
        SHDialogHelper.showToast(R.string.forget_device_page_success, Toast.LENGTH_SHORT, this);
        finishActivity(true);
      } else {
        SHDialogHelper.showToast(R.string.forget_device_page_error, Toast.LENGTH_SHORT, this);
      }
    });
  }

  private void dismissLoadingDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  private void init() {
    Intent intent = getIntent();
    // Toolbar title is the device name extra, falling back to the default device name when the
    // intent, the extra or its value is missing.
    SHToolbarHelper.initToolbar(this, intent != null &&
        intent.hasExtra(EXTRA_DEVICE_NAME) &&
        intent.getStringExtra(EXTRA_DEVICE_NAME) != null ?
        intent.getStringExtra(EXTRA_DEVICE_NAME) :
        getResources().getString(R.string.defaultDeviceName));
    ActivityHelper.initializeStatusBar(this);
  }

  @Override public void onResume() {
    super.onResume();
    presenter.onViewResumed();
  }

  @Override public void onPause() {
    super.onPause();
    // Dismissing here keeps the progress dialog from outliving the visible activity; the presenter
    // is paused afterwards.
    dismissLoadingDialog();
    presenter.onViewPaused();
  }

  @Override public void onConnectionStateChanged(boolean connected) {
    if (!connected) {
      SHDialogHelper.showToast(R.string.forget_device_page_not_connected,
          Toast.LENGTH_SHORT, this);
      finishActivity(false);
    }
  }

  private void finishActivity(boolean success) {
    // An empty intent is always attached; callers read only the result code.
    setResult(success ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
    finish();
  }
}
