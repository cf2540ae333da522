package bike.smarthalo.app.controllers.controllerContracts;

import bike.smarthalo.app.controllers.SHDisposable;
import bike.smarthalo.sdk.models.SHColour;

/**
 * Links the assistant logic to the device that plays sounds and LED effects.
 */
public interface AssistantControllerContract
{
    interface Provider extends SHDisposable {
        boolean isPhoneSoundRinging();

        void requestCallMute();
    }

    interface Consumer {
        boolean getIsConnected();

        /**
         * Plays the device sound soundId at the given volume; loop is passed on to the device.
         */
        void playSound(int volume, int loop, byte[] soundId);

        void stopSound();

        void showCentralLed(SHColour primaryColour, SHColour fadeColour, int fadeDurationMs, int flashDurationMs, int repeatCount, int msDelay, int animationBrightness);

        void centralLedOff();
    }
}
