package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import bike.smarthalo.app.helpers.SHBarracksHelper;
import bike.smarthalo.app.helpers.SHConnectivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.helpers.StringHelper;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.DFUProgressState;
import bike.smarthalo.app.models.FirmwareUpdateState;
import bike.smarthalo.app.presenters.presenterContracts.DFUContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.SHDFUService;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;
import bike.smarthalo.sdk.SHDeviceService;
import bike.smarthalo.sdk.SHDeviceServiceStartHelper;

import io.barracks.ota.client.api.UpdateDetails;
import io.barracks.ota.client.api.UpdateDetailsRequest;
import io.barracks.ota.client.helper.BarracksHelper;
import io.barracks.ota.client.helper.PackageDownloadCallback;
import io.barracks.ota.client.helper.PackageDownloadHelper;
import io.barracks.ota.client.helper.UpdateCheckCallback;
import io.barracks.ota.client.helper.UpdateCheckHelper;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Drives a firmware update through the states in dfuProgressState: update check, package download,
 * bootloader request, Nordic DFU install, then reconnecting to the device. Most entry points read
 * that state first to decide whether they may act.
 */
public class DFUPresenter extends BasePresenter implements DFUContract.Presenter {
    // region Constants
    private static final String TAG = DFUPresenter.class.getSimpleName();
    /**
     * This one limit is used twice: once for the bootloader address to arrive, and once for the
     * device to reconnect after DFU ends or is aborted.
     */
    private static final long FIRMWARE_UPDATE_TIME_OUT = 60000; //60 seconds
    // endregion

    // region Fields
    @Nullable
    private File firmwareFile;

    @Nullable
    private AutoRebindingServiceConnection centralServiceConnection;

    @Nullable
    private SHCentralServiceBinder centralService;

    @Nullable
    private PackageDownloadHelper packageDownloadHelper;

    @Nullable
    private UpdateCheckHelper updateCheckHelper;

    @Nullable
    private DfuServiceController serviceController;

    @Nullable
    private Disposable bootloaderSubscription, connectionStateSubscription;

    @Nullable
    private UpdateDetails updateDetails;

    @NonNull
    private FirmwareUpdateState firmwareUpdateState;

    /**
     * proceedWithDFU, cancelDFU, abortDFUAndRecover and completeDFU all branch on this value, so
     * every change to it decides which later calls still have an effect.
     */
    @NonNull
    private DFUProgressState dfuProgressState = DFUProgressState.NotStarted;

    @NonNull
    private DFUContract.View view;
    // endregion

    // region Listeners/Callbacks
    @NonNull
    private UpdateCheckCallback onUpdateInfoReceived = new UpdateCheckCallback() {
        @Override
        public void onUpdateAvailable(UpdateDetailsRequest request, UpdateDetails updateDetails) {
            Log.d(TAG, "onUpdateAvailable: " + updateDetails.getVersionId());
            // The details are stored before the download starts, so later steps can read the same
            // update the download was requested for.
            DFUPresenter.this.updateDetails = updateDetails;
            packageDownloadHelper.requestDownload(DFUPresenter.this.updateDetails);
        }

        @Override
        public void onUpdateUnavailable(UpdateDetailsRequest request) {
            Log.d(TAG, "onUpdateUnavailable: " + request.toString());
            onDFUError();
        }

        @Override
        public void onUpdateRequestError(UpdateDetailsRequest request, Throwable e) {
            Log.d(TAG, "onUpdateRequestError: " + request.toString());
            onDFUError();
        }
    };

    //Listen for progress events from dfu lib
    private final DfuProgressListener dfuProgressListener = new DfuProgressListener() {

        @Override
        public void onDeviceConnecting(String s) {
            Log.d(TAG, "onDeviceConnecting");
        }

        @Override
        public void onDeviceConnected(String s) {
            Log.d(TAG, "onDeviceConnected");
            // cancelDFU aborts without asking only in InstallingFirmware, so this line is what
            // makes the install cancellable.
            dfuProgressState = DFUProgressState.InstallingFirmware;
            view.onDeviceConnected();
        }

        @Override
        public void onDfuProcessStarting(String s) {
            Log.d(TAG, "onDfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(String s) {
            Log.d(TAG, "onDfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String s) {
            Log.d(TAG, "onEnablingDfuMode");
        }

        @Override
        public void onProgressChanged(String s, int i, float v, float v1, int i1, int i2) {
            Log.d(TAG, "onProgressChanged: percentage " + String.valueOf(i) + "%");
            //s => mac address, i => progress percentage rounded to nearest integer
            view.onDFUProgressChanged(i);
        }

        @Override
        public void onFirmwareValidating(String s) {
            Log.d(TAG, "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String s) {
            Log.d(TAG, "onDeviceDisconnecting");
            view.onDeviceDisconnecting();
        }

        @Override
        public void onDeviceDisconnected(String s) {
            Log.d(TAG, "onDeviceDisconnected");
        }

        @Override
        public void onDfuCompleted(String s) {
            Log.d(TAG, "onDfuCompleted");
            //DFU lib disconnects from the device when DFU completes successfully, so we need to reconnect manually.
            if (centralService != null) {
                // The state is set before reconnecting because completeDFU only reports Completed
                // when it sees RestartingDevice.
                dfuProgressState = DFUProgressState.RestartingDevice;
                SHDeviceServiceStartHelper.requestConnectToKnownDevice(context);
                subscribeToConnectionState(centralService.getAndObserveIsDeviceConnected());
            } else {
                // The state is not RestartingDevice here, so completeDFU(false) changes nothing and
                // no logo animation or completeDFU call is sent to the device.
                completeDFU(false);
            }
        }

        @Override
        public void onDfuAborted(String s) {
            Log.d(TAG, "onDfuAborted: ");
            abortDFUAndRecover();
        }

        @Override
        public void onError(String s, int error, int errorType, String message) {
            Log.d(TAG, "onError: DFU error occurred, error #: " + String.valueOf(error));
            // The error is shown first. The reconnect request follows because the DFU library
            // holds the link and SHDeviceService was stopped before the install.
            onDFUError();
            SHDeviceServiceStartHelper.requestConnectToKnownDevice(context);
        }
    };

    //This callback handles the firmware package download
    @NonNull
    private PackageDownloadCallback dfuDownloadProgressCallback = new PackageDownloadCallback() {
        @Override
        public void onDownloadSuccess(UpdateDetails updateDetails, String path) {
            Log.d(TAG, "onDownloadSuccess: " + updateDetails.toString());
            Log.d(TAG, "onDownloadSuccess: path is " + path);

            //Renames the downloaded file so it carries a '.zip' extension for the dfu service.
            File destinationFile = new File(path);
            // The path needs at least three dot-separated parts, or indexing [2] throws. Anything
            // after the third part is dropped: "/dir/fw.1.2.bin" becomes "/dir/fw.1.2.zip".
            String[] splitForVersionNumber = path.split("\\.");
            String newPath = splitForVersionNumber[0] + "." + splitForVersionNumber[1] + "." + splitForVersionNumber[2] + ".zip";
            firmwareFile = new File(newPath);
            destinationFile.renameTo(firmwareFile);
            if (centralService != null) {
                Flowable<String> bootloaderFlowable = centralService.requestBootloader();
                // This state is set even when the flowable is null. In that case onDFUError below
                // overwrites it with Error.
                dfuProgressState = DFUProgressState.StartingBootloader;
                if (bootloaderFlowable != null) {
                    view.onFirmwareDownloaded();
                    subscribeToDeviceBootloaderMode(bootloaderFlowable);
                    return;
                }
            }
            onDFUError();
        }

        @Override
        public void onDownloadFailure(UpdateDetails updateDetails, Throwable error) {
            error.printStackTrace();
            //Error occurred
            onDFUError();
        }

        @Override
        public void onDownloadProgress(UpdateDetails updateDetails, int percentage) {
            Log.d(TAG, "onDownloadProgress: " + updateDetails.toString());
            Log.d(TAG, "onDownloadProgress: " + String.valueOf(percentage) + "% complete");
            //percentage is percentage downloaded as an integer
            view.onFirmwareDownloadProgressChanged(percentage);
            // The state is set on every progress event, so it reads DownloadingFirmware only once
            // bytes have arrived.
            dfuProgressState = DFUProgressState.DownloadingFirmware;
        }
    };
    // endregion

    // region Methods
    private DFUPresenter(@NonNull Context context, @NonNull DFUContract.View view, @Nullable UpdateDetails updateDetails, @NonNull FirmwareUpdateState firmwareUpdateState) {
        super(context);
        this.view = view;
        this.updateDetails = updateDetails;
        this.firmwareUpdateState = firmwareUpdateState;
        //Setting up a service connection to the central service
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                //In here, we get the central service.
                centralService = (SHCentralServiceBinder) iBinder;
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                //Received service disconnected, set central service to null.
                centralService = null;
            }
        }, context);
    }

    public static DFUContract.Presenter buildPresenter(@NonNull Context context, @NonNull DFUContract.View view, @Nullable UpdateDetails updateDetails, @NonNull FirmwareUpdateState firmwareUpdateState) {
        return new DFUPresenter(context, view, updateDetails, firmwareUpdateState);
    }

    @Override
    public void onViewCreated() {
        //Register for status updates
        DfuServiceListenerHelper.registerProgressListener(context, dfuProgressListener);
        //Get barracks helper so we can use download helper and check helper to download and verify firmware files respectively
        BarracksHelper barracksHelper = new BarracksHelper(keyManager.getBarracksKey(), SHServerSettings.getUrl(SHServerSettings.BARRACKS_URL_SETTING, "https://dfu.example"));
        //Get package download helper
        packageDownloadHelper = barracksHelper.getPackageDownloadHelper();
        //Start service connection to helper
        packageDownloadHelper.bind(context, dfuDownloadProgressCallback);
        //Get update check helper
        updateCheckHelper = barracksHelper.getUpdateCheckHelper();
        //Start service connection to helper
        updateCheckHelper.bind(context, onUpdateInfoReceived);
        centralServiceConnection.startServiceConnection();
    }

    @Override
    public void onViewPaused() {
        //Won't do anything because this has nothing to do with being paused. need to implement though because interface signature
    }

    @Override
    public void onViewResumed() {
        //Won't do anything
    }

    @Override
    public void onViewDestroyed() {
        // Tear-down assumes onViewCreated ran, because both helpers and the connection are
        // dereferenced without null checks.
        packageDownloadHelper.unbind(context);
        updateCheckHelper.unbind(context);
        centralServiceConnection.stopServiceConnection();
        // The progress listener is unregistered before abort(), so the abort callback no longer
        // reaches this presenter or the destroyed view.
        DfuServiceListenerHelper.unregisterProgressListener(context, dfuProgressListener);
        if (serviceController != null && !serviceController.isAborted()) {
            serviceController.abort();
        }
        clearBootloaderSubscription();
        clearConnectionSubscription();
    }

    private void clearBootloaderSubscription() {
        if (bootloaderSubscription != null) {
            bootloaderSubscription.dispose();
            bootloaderSubscription = null;
        }
    }

    private void clearConnectionSubscription() {
        if (connectionStateSubscription != null) {
            connectionStateSubscription.dispose();
            connectionStateSubscription = null;
        }
    }

    private void onDFUError() {
        dfuProgressState = DFUProgressState.Error;
        view.onDFUError();
    }

    @Override
    public void proceedWithDFU() {
        //Check if this is called consecutively
        if (dfuProgressState != DFUProgressState.NotStarted && dfuProgressState != DFUProgressState.Error && dfuProgressState != DFUProgressState.Cancelled) {
            //Do not proceed. It looks like this is being called consecutively, presumably a result of user clicking the button too quick.
            //Close DFU and reopen from dashboard
            view.onCloseDFU();
            return;
        }
        if (!SHConnectivityHelper.isDataAvailable(context)) {
            //User looks like they have no data
            SHDialogHelper.showNoDataToast(context);
            return;
        }
        if (centralService == null) {
            //Central service is not yet initialized
            onDFUError();
            return;
        }
        // Storage permission is needed because the firmware package is written to and read from a
        // file.
        if (SHPermissionsHelper.checkPermissions(context, SHPermissionsHelper.storagePermissions)) {
            view.onDFUStarted();
            if (updateDetails == null) {
                // With no known update, the server is asked first, and onUpdateAvailable then
                // starts the download.
                requestLatestFirmwareUpdateDetails(centralService);
            } else {
                //Start scanning for the device while the firmware downloads
                SHDeviceServiceStartHelper.requestStartScanning(context);
                packageDownloadHelper.requestDownload(updateDetails);
            }
        } else {
            //Request permissions to use downloaded firmware file
            view.requestDFUPermissions();
        }
    }

    //If the updateDetails variable isn't set yet, then let's ask the server if there is a new firmware.
    //This method is invoked only if updateDetails hasn't already been calculated.
    private void requestLatestFirmwareUpdateDetails(@NonNull SHCentralServiceBinder shCentralService) {
        //Set up a bundle that contains data to be sent to the server along with the update request
        Bundle bundle = SHBarracksHelper.getBarracksBundle(UserStorageManager.getUser(), null, null);
        String bootloaderAddress = shCentralService.getBootloaderAddress();
        if (StringHelper.hasValue(bootloaderAddress)) {
            // Sending 0% moves the view into its download-progress display before any download
            // callback fires.
            updateCheckHelper.requestUpdate(createBarracksUpdateRequest(bundle, bootloaderAddress));
            view.onFirmwareDownloadProgressChanged(0);
        } else {
            //Now we need to get the bootloader address so we can call the service to find the latest update for that bootloader address
            Flowable<String> bootloaderFlowable = shCentralService.requestBootloader();
            if (bootloaderFlowable == null) {
                //Can't retrieve bootloader address
                onDFUError();
                return;
            }
            // A previous bootloader subscription is disposed so only one update request is made
            // per bootloader reply.
            clearBootloaderSubscription();
            //Subscribe to get the new bootloader address
            bootloaderSubscription = bootloaderFlowable.subscribe(bootloaderAddress1 -> {
                updateCheckHelper.requestUpdate(createBarracksUpdateRequest(bundle, bootloaderAddress1));
                view.onFirmwareDownloadProgressChanged(0);
            }, throwable -> onDFUError());
        }
    }

    @NonNull
    private UpdateDetailsRequest createBarracksUpdateRequest(Bundle bundle, String bootloaderAddress) {
        return new UpdateDetailsRequest.Builder()
                .versionId("0.0.0.0")
                .unitId(bootloaderAddress)
                .customClientData(bundle)
                .build();
    }

    @Override
    public void cancelDFU(boolean askConfirmation) {
        // After a cancel or an error, there is nothing left to abort, so the screen just closes.
        if (dfuProgressState == DFUProgressState.Cancelled || dfuProgressState == DFUProgressState.Error) {
            //DFU is cancelled already. Just close
            view.onCloseDFU();
        } else {
            if (askConfirmation) {
                view.askCancelConfirmation();
            } else {
                // A cancel without confirmation aborts only during installation. In earlier states
                // it has no effect here.
                if (dfuProgressState == DFUProgressState.InstallingFirmware && serviceController != null) {
                    abortDFUAndRecover();
                }
            }
        }
    }

    private void abortDFUAndRecover() {
        // abort() can trigger onDfuAborted, which calls this method again. The Cancelling guard
        // makes that second call a no-op.
        if (dfuProgressState == DFUProgressState.Cancelling || dfuProgressState == DFUProgressState.Cancelled) {
            //Already cancelling. Leave the client be.
            return;
        }
        dfuProgressState = DFUProgressState.Cancelling;
        if (serviceController != null) {
            serviceController.abort();
        }

        // Whether or not the device reconnects, completeDFU moves Cancelling to Cancelled. The
        // only difference is whether the logo animation is sent.
        if (centralService != null) {
            SHDeviceServiceStartHelper.requestConnectToKnownDevice(context);
            subscribeToConnectionState(centralService.getAndObserveIsDeviceConnected());
            view.onDFUCancelling();
        } else {
            completeDFU(false);
        }
    }

    private void subscribeToDeviceBootloaderMode(@NonNull Flowable<String> flowable) {
        // Only one bootloader subscription is kept, so the install cannot start twice.
        clearBootloaderSubscription();

        // Empty addresses are skipped, and take(1) starts the install on the first usable address
        // only.
        bootloaderSubscription = flowable.timeout(FIRMWARE_UPDATE_TIME_OUT, TimeUnit.MILLISECONDS)
                .filter(StringHelper::hasValue)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bootloaderAddress -> {
                    DfuServiceInitiator dfuServiceInitiator = new DfuServiceInitiator(bootloaderAddress);
                    dfuServiceInitiator.setDeviceName("SmartHalo");
                    dfuServiceInitiator.setZip(firmwareFile.getPath());
                    //Migration code required by bootloader library to comply with Android O background service specifications for user interaction
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        DfuServiceInitiator.createDfuNotificationChannel(context);
                    }
                    //Stop shdeviceservice from scanning and reconnecting and all that other stuff
                    context.stopService(new Intent(context, SHDeviceService.class));
                    serviceController = dfuServiceInitiator.start(context, SHDFUService.class);
                }, throwable -> onDFUError());
    }

    /**
     * This method is invoked after successful dfu, to connect to the device and complete dfu
     *
     * @param flowable connection state
     */
    private void subscribeToConnectionState(Flowable<Boolean> flowable) {
        // Any earlier connection watch is disposed so completeDFU runs at most once per watch.
        clearConnectionSubscription();
        // throttleLast samples the connection flag every 500 ms so brief flaps are ignored. The
        // timeout comes after take(1), so if no connection arrives within 60 s the error handler
        // runs onDFUError.
        connectionStateSubscription = flowable.throttleLast(500, TimeUnit.MILLISECONDS)
                .filter(isConnected -> isConnected)
                .take(1)
                .timeout(FIRMWARE_UPDATE_TIME_OUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isConnected -> completeDFU(true), throwable -> onDFUError());
    }

    /**
     * Complete or abort dfu process
     *
     * @param success whether the device reconnected
     */
    private void completeDFU(boolean success) {
        // The result depends on the state at call time. Only RestartingDevice and Cancelling act,
        // and any other state ignores the call.
        if (dfuProgressState == DFUProgressState.RestartingDevice) {
            //DFU was successful
            if (success && centralService != null) {
                centralService.sendLogoAnimation();
                centralService.completeDFU();
            }
            dfuProgressState = DFUProgressState.Completed;
            //Doing this here so the last known dfu update time is reset.
            AppStorageManager.removeItem("POSTPONED_FIRMWARE_UPDATE_TIME");
            view.onDFUCompleted();
        } else if (dfuProgressState == DFUProgressState.Cancelling) {
            dfuProgressState = DFUProgressState.Cancelled;
            // in cancelling state, success means the device reconnected
            if (success && centralService != null) {
                centralService.sendLogoAnimation();
            }
            //DFU was cancelled
            view.onDFUCancelled();
        }
    }
    // endregion
}
