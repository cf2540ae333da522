/*
 * Defines the device scan results contract: the Presenter forgets a device, stores a device id
 * from an Intent through a callback, and turns a list of newly found BleDevice entries into
 * DeviceListItem entries. The View declares no methods.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import android.content.Intent;

import bike.smarthalo.app.models.PresentationModels.DeviceListItem;
import bike.smarthalo.app.presenters.BasePresenter;
import bike.smarthalo.sdk.models.BleDevice;

import java.util.List;

public interface ScanResultsContract {
    public interface Presenter extends BasePresenterContract {
        void forgetDevice(final BasePresenter.BasePresenterCallback callback);

        void setUserDeviceId(final Intent data, final BasePresenter.BasePresenterCallback callback);

        /**
         * Returns the converted list, so the caller receives display items directly instead of
         * through a View callback.
         */
        List<DeviceListItem> onNewDevices(final List<BleDevice> newDevices);
    }

    public interface View {
    }
}
