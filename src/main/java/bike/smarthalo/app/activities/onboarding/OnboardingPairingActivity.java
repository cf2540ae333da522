/*
 * Runs the onboarding pairing screen as the view half of a presenter pair: one layout shows a
 * single PairingPage at a time, and clicks, back presses and lifecycle events go to the presenter,
 * which calls back into the display and connection methods here. Each animated display method
 * swaps page content inside the container's transition and records the page in currentPage, which
 * next and back pass to the presenter so it can pick the neighbouring page. On the pairing page
 * the presenter fills a device list; tapping a device starts a connection shown with a progress
 * dialog, and success moves to the paired page.
 */
package bike.smarthalo.app.activities.onboarding;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.onboarding.adapter.DeviceListAdapter;
import bike.smarthalo.app.databinding.ActivityOnboardingPairingBinding;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.presenters.OnboardingPairingPresenter;
import bike.smarthalo.app.presenters.presenterContracts.OnboardingPairingPresenterContract;
import bike.smarthalo.sdk.ContextHelper;
import bike.smarthalo.sdk.models.BleDevice;

import java.util.ArrayList;

public class OnboardingPairingActivity extends AppCompatActivity implements OnboardingPairingPresenterContract.View {
    /**
     * Pages this one layout can show; there is no separate screen per page, each is built by
     * toggling view visibility, images and text.
     */
    public enum PairingPage {
        Intro,
        Discount,
        Pairing,
        Website,
        WakeUp,
        Paired;
    }

    private final String TAG = "OnboardingPairing";
    /**
     * Milliseconds the pairing page waits after its swap before asking the presenter for devices
     * again.
     */
    private final int DELAY_UNTIL_DISPLAY_DEVICES = 1000;

    private ActivityOnboardingPairingBinding binding;

    private ProgressDialog progressDialog;

    private OnboardingPairingPresenterContract.Presenter presenter;
    /**
     * Adapter behind the unpaired device list, created in initDeviceList when the pairing page is
     * built; item clicks map row positions to devices through it.
     */
    private DeviceListAdapter devices;

    /**
     * Page now shown; the next and back handlers and onBackPressed read it, and each display
     * method writes it.
     */
    private PairingPage currentPage = PairingPage.Intro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding_pairing);

        // The presenter gets this activity both as context and as its view, so its callbacks land
        // on the methods below.
        presenter = OnboardingPairingPresenter.buildPresenter(this, this);

        final OnboardingPairingActivity activity = this;

        binding.connectToSmarthaloButton.setOnClickListener(v -> {
            activity.displayWakeUpPage();
        });

        binding.discountSmarthaloButton.setOnClickListener(v -> {
            activity.displayDiscountPage();
        });

        binding.smarthaloWebsiteButton.setOnClickListener(v -> {
            activity.displayWebsite();
        });

        // Next and back choose no page themselves: the presenter maps the current page to the
        // following or previous one and calls a display method.
        binding.onboardingContainer.setOnNextClickListener(v -> {
            activity.presenter.showNextPage(activity.currentPage);
        });

        binding.onboardingContainer.setOnBackClickListener(v -> {
            activity.presenter.showPreviousPage(activity.currentPage);
        });

        binding.pairingRefreshButton.setOnClickListener( v -> {
            activity.presenter.updateDeviceList();
        });

        SHPermissionsHelper.requestPermissions(this, SHPermissionsHelper.blePermissions, SHPermissionsHelper.REQUEST_BLUETOOTH_PERMISSION, R.string.blePermissionRationale, R.style.AlertDialogStyle);

        binding.onboardingContainer.playEntranceAnimation(null);

        // The intro page has its own connect and discount buttons, so the shared next and back
        // buttons start hidden.
        binding.onboardingContainer.setNextButtonVisibility(false);
        binding.onboardingContainer.setBackButtonVisibility(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onViewResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onViewPaused();
    }

    @Override
    public void onBackPressed() {
        // Intro and Paired are the ends of the flow, so back there leaves the activity; finish
        // runs only once the exit animation callback fires.
        if (currentPage == PairingPage.Intro ||
                currentPage == PairingPage.Paired) {
            final OnboardingPairingActivity activity = this;

            binding.onboardingContainer.playExitAnimation(() -> {
                activity.finish();
                activity.overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
            });
        } else {
            presenter.showPreviousPage(currentPage);
        }
    }

    @Override
    public void onConnecting() {
        // Kept so the success and failure callbacks can dismiss it.
        progressDialog = SHDialogHelper.showLoading(this);
    }

    @Override
    public void onConnectionSuccess() {
        progressDialog.dismiss();
        // Success closes the loading dialog and switches to the paired page; failure only closes
        // it, leaving the device list for another try.
        displayFinishPage();
    }

    @Override
    public void onConnectionFail() {
        progressDialog.dismiss();
    }

    @Override
    public void onConnectionError(int messageId) {
        // Errors show as a long toast from the presenter's string resource id, apart from the
        // dialog handling above.
        SHDialogHelper.showToast(messageId, Toast.LENGTH_LONG, this);
    }

    @Override
    public void onDevicesFound(ArrayList<BleDevice> devices) {
        this.devices.replaceDeviceList(devices);
        // Each found list replaces the adapter contents rather than adding to them, and hides the
        // notice that onNoDeviceFound shows.
        binding.noDevices.setVisibility(View.GONE);
    }

    @Override
    public void onNoDeviceFound() {
        binding.noDevices.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayIntroPage() {
        final OnboardingPairingActivity activity = this;

        // currentPage is set inside the transition callback, so it changes only when the container
        // runs the swap; the same holds for each animated page below.
        binding.onboardingContainer.animatePageTransition(() -> {
            activity.currentPage = PairingPage.Intro;

            activity.binding.onboardingContainer.setBackButtonVisibility(false);
            activity.binding.onboardingContainer.setNextButtonVisibility(false);

            activity.binding.pairingRefreshButton.setVisibility(View.GONE);

            activity.binding.pairingImage.setImageResource(R.drawable.images_pairphone);
            activity.binding.pairingDescText.setGravity(Gravity.CENTER);
            activity.binding.pairingDescText.setText(R.string.pairing_smarthalo);

            // Website button and subtext are hidden so that coming back from the discount or
            // wake-up page resets them.
            activity.binding.pairingImage.setVisibility(View.VISIBLE);
            activity.binding.connectToSmarthaloButton.setVisibility(View.VISIBLE);
            activity.binding.discountSmarthaloButton.setVisibility(View.VISIBLE);
            activity.binding.smarthaloWebsiteButton.setVisibility(View.GONE);
            activity.binding.pairingSubtext.setVisibility(View.GONE);
        });
    }

    @Override
    public void displayDiscountPage() {
        final OnboardingPairingActivity activity = this;

        binding.onboardingContainer.animatePageTransition(() -> {
            activity.currentPage = PairingPage.Discount;

            activity.binding.pairingDescText.setGravity(Gravity.CENTER);
            activity.binding.pairingSubtext.setGravity(Gravity.CENTER);

            activity.binding.onboardingContainer.setBackButtonVisibility(true);

            activity.binding.pairingRefreshButton.setVisibility(View.GONE);
            // The discount page is text plus the website button only.
            activity.binding.pairingImage.setVisibility(View.GONE);

            activity.binding.pairingDescText.setText(R.string.pairing_discount);

            activity.binding.connectToSmarthaloButton.setVisibility(View.GONE);
            activity.binding.discountSmarthaloButton.setVisibility(View.GONE);
            activity.binding.smarthaloWebsiteButton.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void displayWebsite() {
        // Unlike the other pages there is no animated swap: the page is recorded at once and the
        // browser opens the website string resource, so on return back and next act on Website.
        this.currentPage = PairingPage.Website;

        binding.pairingDescText.setGravity(Gravity.CENTER);
        binding.pairingSubtext.setGravity(Gravity.CENTER);

        binding.onboardingContainer.setBackButtonVisibility(true);
        binding.onboardingContainer.setNextButtonVisibility(false);

        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website))));
    }

    @Override
    public void displayPairingPage() {
        final OnboardingPairingActivity activity = this;

        binding.onboardingContainer.animatePageTransition(() -> {
            activity.currentPage = PairingPage.Pairing;

            // Devices are requested once in initDeviceList during this callback and again 1000 ms
            // later on the main thread.
            ContextHelper.runOnMainThreadDelayed(activity, DELAY_UNTIL_DISPLAY_DEVICES, () -> {
                activity.presenter.updateDeviceList();
            });

            activity.binding.mainContainer.setVisibility(View.VISIBLE);

            activity.binding.pairingRefreshButton.setVisibility(View.VISIBLE);

            activity.binding.discountSmarthaloButton.setVisibility(View.GONE);

            activity.binding.pairingImage.setVisibility(View.GONE);

            // Both navigation buttons are hidden; leaving this page goes through the system back
            // button or a successful connection.
            activity.binding.onboardingContainer.setBackButtonVisibility(false);
            activity.binding.onboardingContainer.setNextButtonVisibility(false);

            activity.binding.pairingDescText.setText(R.string.pairing_finding_device);
            activity.binding.pairingSubtext.setText(R.string.pairing_finding_device_subtext);

            // initDeviceList builds the adapter that onDevicesFound and item clicks use, then
            // initLayoutStyles styles the connected-device rows.
            activity.initDeviceList();
            activity.initLayoutStyles();
        });
    }

    @Override
    public void requestBluetooth() {
        // Opens the system prompt to turn Bluetooth on without waiting for a result.
        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    @Override
    public void displayWakeUpPage() {
        final OnboardingPairingActivity activity = this;

        binding.onboardingContainer.animatePageTransition(() -> {
            // Back and next are both enabled here; next asks the presenter for the page after
            // WakeUp.
            activity.currentPage = PairingPage.WakeUp;

            activity.binding.pairingImage.setImageResource(R.drawable.images_connect_usb);

            activity.binding.pairingImage.setVisibility(View.VISIBLE);

            activity.binding.pairingDescText.setGravity(Gravity.CENTER);
            activity.binding.pairingSubtext.setGravity(Gravity.CENTER);

            activity.binding.pairingRefreshButton.setVisibility(View.GONE);
            activity.binding.mainContainer.setVisibility(View.GONE);
            // Device list, refresh button and connected-device row are hidden so they do not carry
            // over from a page that showed them.
            activity.binding.connectedDeviceContainer.setVisibility(View.GONE);

            activity.binding.connectToSmarthaloButton.setVisibility(View.GONE);
            activity.binding.discountSmarthaloButton.setVisibility(View.GONE);

            activity.binding.pairingSubtext.setVisibility(View.VISIBLE);

            activity.binding.onboardingContainer.setBackButtonVisibility(true);
            activity.binding.onboardingContainer.setNextButtonVisibility(true);
        });
    }

    private void displayFinishPage() {
        final OnboardingPairingActivity activity = this;

        binding.onboardingContainer.animatePageTransition(() -> {
            activity.currentPage = PairingPage.Paired;

            activity.binding.pairingSubtext.setVisibility(View.VISIBLE);
            activity.binding.pairingSubtext.setText(R.string.pairing_success_subtext);

            activity.binding.mainContainer.setVisibility(View.GONE);
            activity.binding.pairingRefreshButton.setVisibility(View.GONE);

            activity.binding.pairingImage.setVisibility(View.VISIBLE);
            // Formats the stored user's first name into a string resource and parses the result as
            // HTML, so markup in the resource is rendered.
            activity.binding.pairingDescText.setText(Html.fromHtml(activity.getString(R.string.pairing_success_text, UserStorageManager.getUser().realmGet$firstName())));
            activity.binding.pairingImage.setImageResource(R.drawable.images_pairingfound);

            activity.binding.onboardingContainer.setBackButtonVisibility(false);
            // Only next is offered; the presenter decides where it leads, for example
            // displayOnboardingHub.
            activity.binding.onboardingContainer.setNextButtonVisibility(true);
        });
    }

    @Override
    public void displayOnboardingHub(){
        // Going to the hub means finishing this activity with a fade rather than starting a new
        // one.
        this.finish();
        this.overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
    }

    private void initDeviceList(){
        devices = new DeviceListAdapter(this, getLayoutInflater());

        binding.unpairedListView.setAdapter(devices);
        binding.unpairedListView.setOnItemClickListener(onUnpairedClickListener);

        // Asks the presenter for devices right after the adapter is attached.
        presenter.updateDeviceList();
    }

    private void initLayoutStyles(){
        // Styles the current_connected_device header row: dark tint on the icons, a bold dark
        // label and a visible connected icon.
        RelativeLayout connectedDeviceLayout = findViewById(R.id.current_connected_device);
        ((ImageView)connectedDeviceLayout.findViewById(R.id.halo_icon)).setColorFilter(ContextCompat.getColor(this, R.color.veryDark));
        TextView displayText = connectedDeviceLayout.findViewById(R.id.display_text);
        displayText.setText(R.string.currentConnectedDevice);
        displayText.setTextColor(ContextCompat.getColor(this, R.color.veryDark));
        displayText.setTypeface(Typeface.DEFAULT_BOLD);
        ImageView connectedIcon = connectedDeviceLayout.findViewById(R.id.connected_icon);
        connectedIcon.setVisibility(View.VISIBLE);
        connectedIcon.setColorFilter(ContextCompat.getColor(this, R.color.veryDark));

        // Connected Device item specific styles
        TextView connectedDeviceText = findViewById(R.id.connected_device_item).findViewById(R.id.display_text);
        // The connected device item gets bold green text to set it apart from unpaired rows.
        connectedDeviceText.setTextColor(ContextCompat.getColor(this, R.color.connectedGreen));
        connectedDeviceText.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private AdapterView.OnItemClickListener onUnpairedClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The clicked row position indexes the adapter; that device is logged and handed to
            // the presenter, which reports through onConnecting and the result callbacks.
            BleDevice device = devices.getDevice(position);

            Log.i(TAG, "onItemClick: " + device);

            presenter.startConnection(device);
        }
    };
}
