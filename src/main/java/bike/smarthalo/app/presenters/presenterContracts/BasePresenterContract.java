/*
 * Holds the base that many Presenter interfaces in this package extend: view lifecycle hooks, a
 * per-user check on whether settings may change, and setting updates addressed by key and
 * category.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.SHUser;

public interface BasePresenterContract {
    void onViewCreated();
    void onViewResumed();
    void onViewPaused();
    void onViewDestroyed();
    boolean canUpdateSetting(SHUser user);
    /**
     * The two overloads differ only in the value type, int or boolean, for the same key and
     * category pair.
     */
    void updateSetting(String key, String category, int value);
    void updateSetting(String key, String category, boolean value);
}
