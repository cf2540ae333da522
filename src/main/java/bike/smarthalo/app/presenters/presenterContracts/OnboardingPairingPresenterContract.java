/*
 * Defines the onboarding pairing contract. The Presenter checks Bluetooth, refreshes the device
 * list, connects to a chosen BleDevice, stores the device id from an Intent with a callback, and
 * moves between pairing pages. The View asks to enable Bluetooth, lists found devices or reports
 * none, and shows each connection stage. It also shows the intro, wake-up, pairing, discount,
 * website and hub pages.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import android.content.Intent;

import bike.smarthalo.app.activities.onboarding.OnboardingPairingActivity;
import bike.smarthalo.app.presenters.BasePresenter;
import bike.smarthalo.sdk.models.BleDevice;

import java.util.ArrayList;

public interface OnboardingPairingPresenterContract {
    public interface Presenter extends BasePresenterContract {
        void updateDeviceList();

        void startConnection(final BleDevice bleDevice);

        void setUserDeviceId(final Intent data, final BasePresenter.BasePresenterCallback callback);

        void checkBluetooth();

        void showNextPage(final OnboardingPairingActivity.PairingPage currentPage);

        void showPreviousPage(final OnboardingPairingActivity.PairingPage currentPage);
    }

    public interface View {
        void displayIntroPage();

        void requestBluetooth();

        void displayPairingPage();

        void onDevicesFound(ArrayList<BleDevice> networkDevices);

        void onNoDeviceFound();

        void displayWakeUpPage();

        void onConnecting();

        void onConnectionSuccess();

        /**
         * The message is given as a string resource id.
         */
        void onConnectionError(final int messageId);

        void onConnectionFail();

        void displayDiscountPage();

        void displayOnboardingHub();

        void displayWebsite();
    }
}
