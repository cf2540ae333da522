/*
 * Defines the map and navigation settings contract. The Presenter reads and sets units, navigation
 * sound, navigation volume and compass mode, and stores a never-remind choice for the compass mode
 * tip. The View enables or disables the mode control and learns of mode changes.
 */
package bike.smarthalo.app.presenters.presenterContracts;

public interface MapSettingsContract {
    interface View {
        void toggleIsNavigationModeEnabled(final boolean isEnabled, final boolean isCompass);
        void onNavigationModeChanged(final boolean isNavCompassMode);
    }

    interface Presenter extends BasePresenterContract {
        // Map settings
        boolean getIsMetric();
        void updateUserUnit(final boolean isMetric);
        void setNeverRemindMeCompassMode();

        // Navigation settings
        boolean getIsNavSoundOn();
        int getNavigationVolume();
        void setNavigationVolume(final int volume);
        void toggleNavigationSound(final boolean isOn);
        boolean getIsNavCompassMode();
        void toggleNavigationMode(final boolean isCompassMode);
        boolean shouldNeverRemindCompassModeTip();
    }
}
