/*
 * Starts with no recovery action and no camera setup until a caller changes either field.
 */
package bike.smarthalo.app.models;

public class NavRecoveryState {
    public boolean shouldSetupNavigationCamera = false;
    public NavRecoveryAction navRecoveryAction = NavRecoveryAction.None;

    public enum NavRecoveryAction {
        None,
        RecoverPaused,
        RecoverDestroyed,
    }
}
