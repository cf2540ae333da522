package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.DeviceInformation;
import bike.smarthalo.app.models.DeviceState;

/**
 * Contract for the drawer that shows device status, battery and connection notices.
 */
public interface NotificationDrawerContract {
    interface View {
        void updateLowBatteryNotification(final boolean isVisible);
        void updateConnectToSmartHaloNotification(final boolean isVisible);
        /**
         * hasDevice tells whether the user has a device, so its information can be shown.
         */
        void onConnectionStateChanged(final boolean isConnected, final boolean hasDevice);
        /**
         * isConnected tells an active route on a connected device apart from one shown while
         * disconnected.
         */
        void onNavigationStateChanged(final boolean isNavigating, final boolean isConnected);
        void updateDeviceInformation(final DeviceInformation deviceInformation);
        void updateDeviceState(final DeviceState deviceState);
    }

    interface Presenter extends BasePresenterContract {
        boolean isUserAlpha();
        boolean isConnected();
    }
}
