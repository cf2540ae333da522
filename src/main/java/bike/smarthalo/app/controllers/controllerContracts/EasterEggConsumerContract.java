package bike.smarthalo.app.controllers.controllerContracts;

public interface EasterEggConsumerContract {
    /**
     * Plays a raw sound buffer repeatedly with a delay.
     */
    void playSound(int repeatCount, int msDelay, byte[] bSound);
}
