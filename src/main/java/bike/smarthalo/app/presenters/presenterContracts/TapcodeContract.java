/*
 * Contract for setting a tap code. The view's onFinish reports whether it worked, with a message
 * id.
 */
package bike.smarthalo.app.presenters.presenterContracts;

public interface TapcodeContract {
    interface Presenter extends BasePresenterContract {
        void setTapCode(String TapCode);
    }
    interface View {
        void onFinish(boolean success, int messageId);
    }
}
