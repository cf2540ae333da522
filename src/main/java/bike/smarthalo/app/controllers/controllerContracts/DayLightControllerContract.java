/*
 * Declares front-light on/off, flash and brightness settings, and overall master brightness
 * control.
 */
package bike.smarthalo.app.controllers.controllerContracts;

public interface DayLightControllerContract {
    void toggleFrontLight(boolean isOn);

    void updateFrontLightSetting(int flash, int brightness);

    void setMasterBrightness(int brightness);
}
