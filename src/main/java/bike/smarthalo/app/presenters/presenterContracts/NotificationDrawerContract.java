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
         * Both flags are passed so the view can tell connecting apart from disconnected.
         */
        void onConnectionStateChanged(final boolean isConnected, final boolean isConnecting);
        /**
         * Tells an active route apart from one that was stopped.
         */
        void onNavigationStateChanged(final boolean isNavigating, final boolean navigationHasStopped);
        void updateDeviceInformation(final DeviceInformation deviceInformation);
        void updateDeviceState(final DeviceState deviceState);
    }

    interface Presenter extends BasePresenterContract {
        boolean isUserAlpha();
        boolean isConnected();
    }
}
