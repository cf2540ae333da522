/*
 * Shows the settings screen for the connected Strava account and forwards user input to a
 * presenter, which answers through the View callbacks below. onCreate builds the binding, toolbar
 * and presenter before wiring the switch and disconnect button. It then calls onViewCreated so the
 * presenter can push the username, profile picture and saved upload setting. Resume and pause are
 * passed on so the presenter can follow the screen's lifecycle, and a finished disconnect ends in
 * onAccountDisconnected, which closes the screen.
 */
package bike.smarthalo.app.activities;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityStravaSettingsBinding;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.presenters.StravaSettingsPresenter;
import bike.smarthalo.app.presenters.presenterContracts.StravaSettingsContract;

public class StravaSettingsActivity extends AppCompatActivity implements StravaSettingsContract.View {

    private StravaSettingsContract.Presenter presenter;
    private ActivityStravaSettingsBinding binding;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_strava_settings);

        SHToolbarHelper.initToolbar(this, R.string.strava_settings_title);

        ActivityHelper.initializeStatusBar(this);

        // The presenter is built before the listeners below, since both of them call into it.
        presenter = StravaSettingsPresenter.buildPresenter(this, this);

        binding.autoUploadSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoUploadSwitchChecked(isChecked));
        binding.disconnectAccount.setOnClickListener(view -> disconnectAccount());

        presenter.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onViewPaused();
    }

    /**
     * The description text is updated here right away, so it follows the switch without waiting on
     * the presenter.
     */
    private void onAutoUploadSwitchChecked(boolean isChecked) {
        presenter.setAutomaticRideUpdate(isChecked);
        setUploadSwitchDescription(isChecked);
    }

    /**
     * The presenter is called from the dialog's confirm callback rather than directly, so nothing
     * is sent while the dialog is open.
     */
    private void disconnectAccount() {
        SHDialogHelper.showConfirmationDialog(this,
                R.string.strava_settings_disconnect_confirmation,
                R.string.strava_settings_disconnect_confirmation_yes,
                R.string.strava_settings_disconnect_confirmation_no,
                () -> presenter.disconnectAccount());
    }

    private void setUploadSwitchDescription(boolean isChecked) {
        binding.rideUploadDescription.setText(isChecked ?
                R.string.strava_settings_auto_ride_upload_on_description :
                R.string.strava_settings_auto_ride_upload_off_description);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Overriding finish gives any exit that goes through it, including back and a finished
        // disconnect, the same slide-out transition.
        super.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onAccountDisconnected() {
        SHDialogHelper.showToast(
                R.string.strava_settings_disconnect_confirmed,
                Toast.LENGTH_SHORT,
                this);
        finish();
    }

    @Override
    public void onNoNetwork() {
        SHDialogHelper.showNoDataToast(this);
    }

    @Override
    public void onError() {
        SHDialogHelper.showErrorToast(this);
    }

    @Override
    public void onStravaUsernameReady(String username) {
        binding.userName.setText(username);
    }

    @Override
    public void onStravaProfilePictureReady(Bitmap profilePicture) {
        binding.profilePicture.setImageBitmap(profilePicture);
        // The new picture fades from 30% to full opacity over 300 ms.
        Animation fadeIn = new AlphaAnimation(0.3f, 1.0f);
        fadeIn.setDuration(300);
        binding.profilePicture.startAnimation(fadeIn);
    }

    @Override
    public void onSettingsReady(boolean automaticUpdateOn) {
        // The description is set from the stored value together with the switch, so the two agree
        // when the screen first shows.
        setUploadSwitchDescription(automaticUpdateOn);
        binding.autoUploadSwitch.setChecked(automaticUpdateOn);
    }
}
