package bike.smarthalo.app.controllers.controllerContracts;

public interface EasterEggConsumerContract {
    /**
     * Plays the device sound soundId at the given volume; loop is passed on to the device.
     */
    void playSound(int volume, int loop, byte[] soundId);
}
