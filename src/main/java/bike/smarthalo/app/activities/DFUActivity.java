/*
 * Runs the screen for a device firmware update. onCreate reads the update details and the update
 * state from the launching intent, builds the presenter, wires the two clickable controls to it
 * and renders the intro text. After that the activity only reshapes its layout when the presenter
 * calls back through the DFUContract.View methods, as the update moves through download, upload,
 * device restart, completion, error or cancellation. Lifecycle, permission and click events all go
 * back to the presenter. The callbacks rely on the binding and presenter that onCreate sets up.
 */
package bike.smarthalo.app.activities;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.ActivityDfuBinding;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.models.FirmwareUpdateState;
import bike.smarthalo.app.presenters.DFUPresenter;
import bike.smarthalo.app.presenters.presenterContracts.DFUContract;

import io.barracks.ota.client.api.UpdateDetails;

import java.util.Locale;

public class DFUActivity extends AppCompatActivity implements DFUContract.View {

    /**
     * Extra key for the parcelable UpdateDetails; startDFUActivity puts it only when details are
     * non-null, so onCreate can read null here.
     */
    public static final String DFU_UPDATE_INFO = "bike.smarthalo.app.DFU_UPDATE_INFO";
    /**
     * Extra key for the FirmwareUpdateState, stored as a Serializable and cast back in onCreate.
     */
    public static final String DFU_EXTRA_FIRMWARE_UPDATE_STATE = "DFU_EXTRA_FIRMWARE_UPDATE_STATE";
    private static final String TAG = "DFUActivity";

    private DFUContract.Presenter presenter;
    private ActivityDfuBinding binding;

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResumed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onViewDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_dfu);

        // Launching through startDFUActivity always puts the state extra, so the extras bundle
        // exists even when no update details were passed.
        Bundle bundle = getIntent().getExtras();

        // Null when the launcher had no details; getUpdateInfoText checks for that.
        UpdateDetails updateDetails = bundle.getParcelable(DFU_UPDATE_INFO);
        FirmwareUpdateState updateState = (FirmwareUpdateState) bundle.getSerializable(DFU_EXTRA_FIRMWARE_UPDATE_STATE);

        // Built before the listeners below, because their lambdas call the presenter.
        presenter = DFUPresenter.buildPresenter(this, this, updateDetails, updateState);

        // true asks for confirmation first (askCancelConfirmation); confirming that dialog passes
        // false, which cancels without asking.
        binding.exitText.setOnClickListener(v -> presenter.cancelDFU(true));
        // The same listener serves every label this button later gets ("try again", "finish"); the
        // presenter decides what proceeding means in each state.
        binding.progressButton.setOnClickListener(v -> presenter.proceedWithDFU());
        binding.updateInfo.setText(Html.fromHtml(getUpdateInfoText(updateDetails, updateState)));

        // For mandatory updates the exit option is hidden from the start; later screens such as
        // onDeviceConnected, error and cancelled make it visible again.
        if (updateState == FirmwareUpdateState.Required || updateState == FirmwareUpdateState.RequiredForTester) {
            binding.exitText.setVisibility(View.GONE);
        }

        // Called last, once the binding, listeners and intro text are in place, so presenter
        // callbacks find a ready layout.
        presenter.onViewCreated();
    }

    /**
     * Builds the HTML shown in updateInfo: a headline, then optional lines joined with "<br>". As
     * a side effect it fills updateDescription when an English description exists. For example,
     * RequiredForTester with an English description yields dfu_available, then "<br>" plus the
     * tester warning, then "<br>" plus the details hint.
     */
    private String getUpdateInfoText(UpdateDetails updateDetails, FirmwareUpdateState updateState) {
        StringBuilder stringBuilder = new StringBuilder();

        boolean hasDescription = false;
        boolean hasTesterWarning = false;
        // Only Required gets the forced-update headline; RequiredForTester keeps the generic
        // headline and adds the tester warning below instead.
        if (updateState == FirmwareUpdateState.Required) {
            stringBuilder.append(getString(R.string.dfu_available_force_update_issue));
        } else {
            stringBuilder.append(getString(R.string.dfu_available));
        }

        if (updateState == FirmwareUpdateState.RequiredForTester) {
            hasTesterWarning = true;
        }

        if (updateDetails != null) {
            Bundle dataBundle = updateDetails.getCustomUpdateData();
            if (!dataBundle.isEmpty()) {
                Bundle descriptionBundle = dataBundle.getBundle("description");

                // Both display names are rendered in the default locale, so they match only when
                // the default language is English; any other language leaves the description empty
                // and adds no details line.
                String defaultLocale = Locale.getDefault().getDisplayLanguage();
                String description = "";

                if (defaultLocale.equalsIgnoreCase(Locale.ENGLISH.getDisplayLanguage())) {
                    description = descriptionBundle.getString("en", "");
                }
                // An empty or missing "en" entry counts as no description, so the details hint is
                // skipped.
                if (description.length() > 0) {
                    hasDescription = true;
                    binding.updateDescription.setText(description);
                }
            }
        }

        if (hasTesterWarning) {
            stringBuilder.append("<br>");
            stringBuilder.append(getString(R.string.dfu_available_force_update_tester));
        }

        if (hasDescription) {
            stringBuilder.append("<br>");
            stringBuilder.append(getString(R.string.dfu_available_with_info_details));
        }

        return stringBuilder.toString();
    }

    /**
     * Returns silently when the context is null. The state extra is put even when it is null,
     * while the details extra is put only when present.
     */
    public static void startDFUActivity(UpdateDetails updateDetails, Context context, FirmwareUpdateState updateState) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DFUActivity.class);

        if (updateDetails != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(DFU_UPDATE_INFO, updateDetails);
            intent.putExtras(bundle);
        }

        intent.putExtra(DFU_EXTRA_FIRMWARE_UPDATE_STATE, updateState);

        context.startActivity(intent);
    }

    /**
     * When the activity is not a child activity, it opens MainActivity before finishing so the
     * user lands on the main screen rather than on whatever was underneath.
     */
    private void close() {
        if (getParent() == null) {
            Intent returnIntent = new Intent(this, MainActivity.class);
            startActivity(returnIntent);
        }
        finish();
    }

    /**
     * The cast requires the view's layout params to be RelativeLayout.LayoutParams, so the view
     * must sit in a RelativeLayout.
     */
    private void centerTextView(TextView textView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams);
    }

    /**
     * Shared ending of the error, cancelled and completed screens; it shows the button and its
     * label again after onDFUStarted hid them.
     */
    private void cleanUpVisuals() {
        centerTextView(binding.updateInfo);
        centerTextView(binding.updateWarning);

        binding.progressButton.setVisibility(View.VISIBLE);
        binding.progressButtonText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 101: storage permission request
        if (requestCode == SHPermissionsHelper.REQUEST_STORAGE_PERMISSION
                && SHPermissionsHelper.hasAcceptedAllPermissions(grantResults)) {

            // Repeats the button's action once storage access is granted; on denial nothing
            // happens and the user must tap again.
            presenter.proceedWithDFU();
        }
    }

    @Override
    public void onDFUStarted() {
        // Every user control, the exit option included, is hidden while the update runs until
        // onDeviceConnected brings back a cancel option.
        binding.progressButton.setVisibility(View.GONE);
        binding.progressButtonText.setVisibility(View.GONE);
        binding.updateInstructions.setVisibility(View.GONE);
        binding.exitText.setVisibility(View.GONE);

        binding.topIcon.setImageResource(R.drawable.smarthalo_logo);
        binding.updateInfo.setText(R.string.dfu_updating);
        binding.updateInfo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        binding.progressBar.setProgress(0);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressLayout.setVisibility(View.VISIBLE);
        binding.updateDescription.setVisibility(View.VISIBLE);
        binding.updateWarning.setVisibility(View.VISIBLE);

        String downloadingStatus = getString(R.string.dfu_downloading_status);
        // Starts the status text at 0 percent before any download progress arrives.
        String progress = String.valueOf(0);
        binding.updateDescription.setText(String.format(downloadingStatus, progress));
        binding.updateWarning.setText(R.string.dfu_updating_warning);

        centerTextView(binding.updateInfo);
        centerTextView(binding.updateDescription);
        centerTextView(binding.updateWarning);
    }

    @Override
    public void onDeviceConnected() {
        binding.updateDescription.setText(R.string.dfu_bootloader_connected);

        // The exit text now reads as cancel, but its click still calls cancelDFU(true), so a
        // confirmation is asked first.
        binding.exitText.setText(R.string.dfu_cancel);
        binding.exitText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDFUProgressChanged(int progress) {
        String uploadingStatus = getString(R.string.dfu_uploading_status);
        binding.updateDescription.setText(String.format(uploadingStatus, String.valueOf(progress)));
        centerTextView(binding.updateInfo);
        centerTextView(binding.updateDescription);
        centerTextView(binding.updateWarning);

        binding.progressBar.setIndeterminate(false);

        // Maps 0–100 percent onto hue 0–80 degrees: 0 gives 0, 50 gives 40, 100 gives 80.
        float hue = progress * 80f / 100f;
        float[] hsv = {hue, 255, 230};
        int color = Color.HSVToColor(hsv);
        binding.progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        binding.progressBar.setProgress(progress);

        // At 100 percent the bar switches to indeterminate while the device finishes applying the
        // firmware.
        if (progress == 100) {
            binding.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public void onDeviceDisconnecting() {
        binding.updateDescription.setVisibility(View.VISIBLE);
        binding.updateDescription.setText(R.string.dfu_restarting_device);
        binding.progressBar.setIndeterminate(true);
        // Hidden so the update can't be cancelled while the device restarts.
        binding.exitText.setVisibility(View.GONE);
    }

    @Override
    public void onDFUError() {
        // Error screen: progress views are hidden, and the two controls are relabelled as retry
        // and later.
        binding.topIcon.setImageResource(R.drawable.smarthalo_erorr);

        binding.updateDescription.setVisibility(View.GONE);
        binding.progressLayout.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);

        binding.updateWarning.setText(R.string.dfu_update_failed_warning);
        binding.updateWarning.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        binding.updateWarning.setVisibility(View.VISIBLE);
        binding.updateInfo.setText(R.string.dfu_update_failed);

        // Only the label changes; a click still calls proceedWithDFU.
        binding.progressButtonText.setText(R.string.dfu_try_again);
        binding.exitText.setText(R.string.dfu_later);

        binding.updateInfo.setVisibility(View.VISIBLE);
        binding.exitText.setVisibility(View.VISIBLE);

        cleanUpVisuals();
    }

    @Override
    public void onDFUCompleted() {
        binding.updateInfo.setText(R.string.dfu_update_complete);
        binding.updateDescription.setText(R.string.dfu_update_complete_description);
        binding.updateDescription.setVisibility(View.VISIBLE);

        // On completion the description is drawn in the gray text color.
        binding.updateDescription.setTextColor(ResourcesCompat.getColor(getResources(), R.color.grayText, null));

        binding.progressLayout.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        binding.updateWarning.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        // The finish label reuses the proceed listener; the exit option is hidden, so this button
        // is the only way forward.
        binding.progressButtonText.setText(R.string.dfu_finish);
        binding.exitText.setVisibility(View.GONE);

        centerTextView(binding.updateDescription);
        cleanUpVisuals();
    }

    @Override
    public void onDFUCancelling() {
        // While cancelling, both controls are hidden and the bar spins indeterminately until
        // onDFUCancelled.
        binding.progressButton.setVisibility(View.GONE);
        binding.exitText.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressLayout.setVisibility(View.VISIBLE);
        binding.updateInfo.setVisibility(View.VISIBLE);
        binding.progressBar.setIndeterminate(true);
        binding.updateInfo.setText(R.string.dfu_update_cancelling);
        binding.updateWarning.setText(R.string.dfu_updating_warning);
    }

    @Override
    public void onDFUCancelled() {
        // Brings the button back after onDFUCancelling hid it; cleanUpVisuals also makes it
        // visible.
        binding.progressButton.setVisibility(View.VISIBLE);

        binding.topIcon.setImageResource(R.drawable.smarthalo_erorr);

        binding.updateDescription.setVisibility(View.GONE);
        binding.updateWarning.setVisibility(View.GONE);
        binding.progressLayout.setVisibility(View.GONE);

        binding.progressBar.setVisibility(View.GONE);

        binding.updateInfo.setText(R.string.dfu_update_cancelled);

        binding.progressButtonText.setText(R.string.dfu_try_again);
        binding.exitText.setText(R.string.dfu_later);

        binding.updateInfo.setVisibility(View.VISIBLE);
        binding.exitText.setVisibility(View.VISIBLE);

        cleanUpVisuals();
    }

    @Override
    public void onFirmwareDownloadProgressChanged(int progress) {
        // A progress of zero or less shows an indeterminate bar, but the status text still prints
        // the raw value.
        if (progress > 0) {
            float hue = progress * 80f / 100f;
            float[] hsv = {hue, 255, 230};
            int color = Color.HSVToColor(hsv);

            binding.progressBar.setIndeterminate(false);
            // Download progress tints with OVERLAY, while upload progress in onDFUProgressChanged
            // uses MULTIPLY.
            binding.progressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.OVERLAY);
            binding.progressBar.setProgress(progress);
        } else {
            binding.progressBar.setIndeterminate(true);
        }
        String downloadingStatus = getString(R.string.dfu_downloading_status);
        binding.updateDescription.setText(String.format(downloadingStatus, String.valueOf(progress)));
    }

    @Override
    public void onFirmwareDownloaded() {
        // Spins indeterminately between the end of the download and the first upload progress.
        binding.progressBar.setIndeterminate(true);
        binding.updateDescription.setText(R.string.dfu_downloading_complete_status);
    }

    @Override
    public void onCloseDFU() {
        close();
    }

    @Override
    public void askCancelConfirmation() {
        SHDialogHelper.showConfirmationDialog(this,
                R.string.dfu_cancel_confirmation,
                R.string.dfu_cancel_confirm,
                R.string.dfu_cancel_cancel,
                () -> presenter.cancelDFU(false));
    }

    @Override
    public void requestDFUPermissions() {
        // The result comes back in onRequestPermissionsResult, which resumes the update if access
        // was granted.
        SHPermissionsHelper.requestStoragePermissions(this);
    }
}
