/*
 * Splits navigation control into a disposable provider, which starts navigation to work or home,
 * switches mode and stops, and a consumer, which plays success or error feedback.
 */
package bike.smarthalo.app.controllers.controllerContracts;

import bike.smarthalo.app.controllers.SHDisposable;
import bike.smarthalo.sdk.models.SHColour;

public interface DirectionControllerContract
{
    interface Provider extends SHDisposable {
        void navigateToWork();

        void navigateHome();

        void toggleNavigationMode();

        void stopNavigation();
    }

    interface Consumer {
        void playSuccessAnimation(SHColour colour1, SHColour colour2);

        void playErrorAnimation();
    }
}
