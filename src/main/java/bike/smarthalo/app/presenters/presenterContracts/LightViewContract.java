/*
 * Defines the light settings contract: the Presenter reads and sets automatic mode, brightness and
 * blinking, and the View is told when the blinking setting changes.
 */
package bike.smarthalo.app.presenters.presenterContracts;

public interface LightViewContract {
    interface View {
        void onLightSettingChanged(final boolean isBlinking);
    }

    interface Presenter extends BasePresenterContract {

        // Light settings
        boolean getIsLightAuto();
        void toggleAutoLight(final boolean isOn);
        int getLightBrightness();
        void setLightBrightness(final int brightness);
        boolean getIsLightBlinking();
        void toggleIsBlinking(final boolean isOn);
    }
}
