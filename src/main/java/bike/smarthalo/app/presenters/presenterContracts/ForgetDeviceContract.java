/*
 * Defines the contract for forgetting the paired device: the View learns of connection changes,
 * and the Presenter forgets the device and reports back through a BasePresenter callback.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.presenters.BasePresenter;

public interface ForgetDeviceContract {
    interface View {
        void onConnectionStateChanged(final boolean isConnected);
    }

    interface Presenter extends BasePresenterContract {
        void forgetDevice(final BasePresenter.BasePresenterCallback callback);
    }
}
