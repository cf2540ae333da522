/*
 * Pairs an empty disposable provider with a consumer that carries out touch-triggered actions:
 * success animation, horn, front-light flash, clock display and a support check.
 */
package bike.smarthalo.app.controllers.controllerContracts;

import bike.smarthalo.app.controllers.SHDisposable;
import bike.smarthalo.sdk.models.SHColour;

public interface TouchInputContract
{
    interface Provider extends SHDisposable {
    }

    interface Consumer {
        void playSuccessAnimation(SHColour primaryColour, SHColour secondaryColour);

        void playHorn();

        void updateFrontLightSetting(int flash);

        void displayClock(int hour, int mins);

        Boolean areTouchInputsSupported();
    }
}
