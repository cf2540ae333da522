/*
 * Defines a debug menu contract for driving the device by hand. The Presenter sends test
 * animations, enters each navigation mode, shows battery progress, toggles the front light and
 * compass calibration, and cycles intro modes. The View only reports that no device is connected.
 */
package bike.smarthalo.app.presenters.presenterContracts;

public interface DebugMenuContract {
    interface View {
        void onDeviceNotConnectedError();
    }

    interface Presenter extends BasePresenterContract{
        void sendNavAnimation(final int angle);

        void sendCompassAnimation(int heading);

        void sendCallAnimation();

        void sendSmsAnimation();

        void sendGoalProgressAnimation();

        /**
         * The roundabout is described by an int array of exits plus the one selected.
         */
        void sendRoundAboutAnimation(int[] exits, int selectedExit);

        void sendArrivedAtDestinationAnimation();

        void sendWalkingAnimation();

        void sendUTurnAnimation();

        void sendIntroAnimation();

        void turnOffAnimations();

        /**
         * This and the next two cycle methods each return an int mode rather than void.
         */
        int cycleNavIntroMode();

        int cyclePointerIntroMode();

        int cyclePointerIntroStandByMode();

        void enterTurnByTurn();

        void enterAsTheCrowFlies();

        void enterAsTheCrowTurns();

        void enterGPSAsTheCrowFlies();

        void enterOfflineTurnByTurn();

        void displayBatteryProgress();

        void toggleFrontLight();

        boolean isExternalCommandRequiredForLight();

        void toggleCompassCalibration();
    }
}
