/*
 * Screen for linking a Strava account, with LinkedAccountsPresenter doing the account checks,
 * building the authorization URI and handling the callback. The layout holds two panes, the
 * accounts list and a Strava description with a connect button; isStravaDescriptionVisible records
 * which one is showing, and back or up slides from the description back to the list. The
 * authorization result comes back as intent data, either in onCreate for a new instance or in
 * onNewIntent for an existing one. The presenter then reports through
 * onStravaAuthenticationSuccess, onError or onNoNetwork.
 */
package bike.smarthalo.app.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityLinkedAccountsBinding;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHConnectivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.presenters.LinkedAccountsPresenter;
import bike.smarthalo.app.presenters.presenterContracts.LinkedAccountsPresenterContract;
import bike.smarthalo.sdk.ContextHelper;

public class LinkedAccountsActivity extends AppCompatActivity implements LinkedAccountsPresenterContract.View {

  ActivityLinkedAccountsBinding binding;
  private final static String TAG = LinkedAccountsActivity.class.getSimpleName();

  /**
   * True while the description pane is shown; onBackPressed reads it to decide between sliding
   * back and finishing.
   */
  private boolean isStravaDescriptionVisible;

  private LinkedAccountsPresenterContract.Presenter presenter;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = DataBindingUtil.setContentView(this, R.layout.activity_linked_accounts);
    presenter = LinkedAccountsPresenter.buildPresenter(this, this);
    SHToolbarHelper.initToolbar(this, R.string.linked_accounts_title);
    ActivityHelper.initializeStatusBar(this);
    binding.stravaItem.setOnClickListener(v -> onStravaItemClicked());
    binding.connectToStrava.setOnClickListener(v -> onConnectToStravaClicked());
    updateStravaAccountState();
    // Data present at creation is the authorization callback URI; a normal launch carries none and
    // skips handling.
    Uri stravaAuth = getIntent().getData();
    if (stravaAuth != null) {
      presenter.handleAuthenticationCallBack(stravaAuth);
    }

  }

  @Override public void onResume() {
    super.onResume();
    // Refreshed on every resume so the connected/not connected label reflects changes made in the
    // browser or the settings screen.
    updateStravaAccountState();
  }

  private void onConnectToStravaClicked() {
    if (SHConnectivityHelper.isDataAvailable(this)) {
      Uri stravaAuthUri = presenter.getStravaAuthenticationUri();
      // Opens the authorization URI in whatever app handles ACTION_VIEW, typically a browser; the
      // result returns later as intent data.
      startActivity(new Intent(Intent.ACTION_VIEW, stravaAuthUri));
    } else {
      SHDialogHelper.showNoDataToast(this);
    }
  }

  /**
   * A linked account opens settings directly. Otherwise the description pane is shown only once
   * storage permissions are granted; if they aren't, they are requested and
   * onRequestPermissionsResult takes over.
   */
  private void onStravaItemClicked() {
    if (presenter.hasStravaAccount()) {
      showStravaSettings();
    } else if (SHPermissionsHelper.checkPermissions(this, SHPermissionsHelper.storagePermissions)) {
      animatedPageTransition(true);
    } else {
      SHPermissionsHelper.requestPermissions(this, SHPermissionsHelper.storagePermissions,
          SHPermissionsHelper.REQUEST_STORAGE_PERMISSION, R.string.linked_accounts_strava_missing_permissions,
          R.style.AlertDialogStyle);
    }
  }

  private void showStravaSettings() {
    startActivity(new Intent(this, StravaSettingsActivity.class));
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    // After 500 ms the panes are swapped back to the list without animation, so returning from
    // settings shows the list rather than the description.
    ContextHelper.runOnMainThreadDelayed(this, 500L, () -> toggleViewVisibility(false));
  }

  private void updateStravaAccountState() {
    final boolean hasStravaAccount = presenter.hasStravaAccount();
    binding.stravaAccountState.setText(
        hasStravaAccount ? R.string.linked_accounts_connected : R.string.linked_accounts_not_connected);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Uri stravaAuthUri = intent.getData();
    presenter.handleAuthenticationCallBack(stravaAuthUri);
  }

  @Override public void onStravaAuthenticationSuccess() {
    SHDialogHelper.showToast(R.string.linked_accounts_connect_strava_success, Toast.LENGTH_SHORT, this);
    showStravaSettings();
  }

  @Override public void onError() {
    SHDialogHelper.showErrorToast(this);
  }

  @Override public void onNoNetwork() {
    SHDialogHelper.showNoDataToast(this);
  }

  /**
   * Forward slides the list out left and the description in from the right; backward reverses
   * both. Visibility is switched right after the animations start.
   */
  private void animatedPageTransition(boolean animateForward) {
    final int connectToStravaDescriptionId =
        animateForward ? R.anim.slide_in_right : R.anim.slide_out_right;
    final int mainContentId = animateForward ? R.anim.slide_out_left : R.anim.slide_in_left;
    binding.linkedAccountsList.startAnimation(AnimationUtils.loadAnimation(this, mainContentId));
    binding.connectToStravaDescription.startAnimation(AnimationUtils.loadAnimation(this, connectToStravaDescriptionId));
    toggleViewVisibility(animateForward);
  }

  private void toggleViewVisibility(boolean showStravaDescription) {
    isStravaDescriptionVisible = showStravaDescription;
    binding.linkedAccountsList.setVisibility(showStravaDescription ? View.GONE : View.VISIBLE);
    binding.connectToStravaDescription.setVisibility(showStravaDescription ? View.VISIBLE : View.GONE);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onBackPressed() {
    if (isStravaDescriptionVisible) {
      animatedPageTransition(false);
    } else {
      finish();
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // A denied permission or any other request code falls into the toast branch.
    if (requestCode == SHPermissionsHelper.REQUEST_STORAGE_PERMISSION &&
        SHPermissionsHelper.hasAcceptedAllPermissions(grantResults)) {
      animatedPageTransition(true);
    } else {
      SHDialogHelper.showToast(R.string.linked_accounts_strava_missing_permissions, Toast.LENGTH_SHORT, this);
    }
  }

  /**
   * Every finish, including back from the list, also starts MainActivity with a slide-back
   * animation, so leaving this screen always lands there.
   */
  @Override public void finish() {
    super.finish();
    startActivity(new Intent(this, MainActivity.class));
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }
}
