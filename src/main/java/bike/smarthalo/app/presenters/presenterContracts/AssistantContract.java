/*
 * Defines the assistant settings contract: the View declares no methods, and the Presenter reads
 * and sets assistant sound, global assisting and the assistant volume as a percent.
 */
package bike.smarthalo.app.presenters.presenterContracts;

public interface AssistantContract {
    interface View {
    }

    interface Presenter extends BasePresenterContract {
        // Assistant settings
        boolean getIsAssistantSoundOn();
        void toggleAssistantSound(boolean isOn);
        boolean getIsAssistingGlobal();
        void toggleIsAssistingGlobal(boolean isOn);
        int getAssistantVolume();
        void setAssistantVolume(int percent);
    }
}
