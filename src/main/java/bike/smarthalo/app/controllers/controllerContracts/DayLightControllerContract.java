package bike.smarthalo.app.controllers.controllerContracts;

public interface DayLightControllerContract {
    /**
     * Switches the front light on or off.
     */
    void toggleFrontLight(boolean isOn);

    void updateFrontLightSetting(int configId, int intensity);

    void setMasterBrightness(int brightness);
}
