/*
 * Defines the firmware update screen contract. The View gets a callback for each stage: firmware
 * download progress, device connection, update start, update progress in percent, cancelling and
 * cancelled, error, completion and disconnection. It also gets requests to confirm a cancel, ask
 * for permissions or close the screen. The Presenter starts the update and cancels it.
 */
package bike.smarthalo.app.presenters.presenterContracts;

public interface DFUContract {
    public interface View {
        void onFirmwareDownloadProgressChanged(final int percent);

        void onDeviceConnected();

        void onDFUStarted();

        void onDFUProgressChanged(final int percent);

        void onDFUCancelling();

        void onDFUCancelled();
        void onDFUError();
        void onDFUCompleted();
        void onDeviceDisconnecting();
        void onFirmwareDownloaded();

        void askCancelConfirmation();
        void requestDFUPermissions();

        void onCloseDFU();
    }

    public interface Presenter extends BasePresenterContract {
        void proceedWithDFU();

        /**
         * True asks the user to confirm first; false cancels at once.
         */
        void cancelDFU(boolean askConfirmation);
    }
}
