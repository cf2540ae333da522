/*
 * Base fragment for screens with a status bar layout. Subclasses hand it the bar, found by id in
 * their root view or passed directly, and it initialises the bar with a switch listener, a
 * starting switch state and a help-card listener. On resume, and whenever the fragment is shown
 * again, it re-registers the help-card visibility callback with the bar.
 */
package layout;

import android.support.v4.app.Fragment;
import android.view.View;

import layout.statusBar.StatusBarLayout;
import layout.statusBar.StatusBarSwitch;

public class StatusBarFragment extends Fragment {

    private IHelpCardListener helpCardListener;
    protected StatusBarLayout statusBar;
    protected StatusBarLayout.IOnHelpCardVisibilityChanged onHelpCardVisibilityChanged;

    public interface IHelpCardListener {
        void onHelpCardClicked();
    }

    public void hideHelpCard(boolean isAnimated) {
        // Does nothing until both the bar and the visibility callback are set; the bar is hidden
        // first and then the callback is told, with the same animation flag.
        if (statusBar != null && onHelpCardVisibilityChanged != null) {
            statusBar.setHelpCardVisibility(false, isAnimated, false);
            onHelpCardVisibilityChanged.onHelpCardVisibilityChanged(false, isAnimated);
        }
    }

    public void setOnHelpCardVisibilityListener(StatusBarLayout.IOnHelpCardVisibilityChanged onHelpCardVisibilityChanged) {
        // The bar receives it on the next resume or show, while hideHelpCard uses it at once.
        this.onHelpCardVisibilityChanged = onHelpCardVisibilityChanged;
    }

    protected void initializeStatusBar(View rootView, int statusLayoutId, StatusBarSwitch.StatusBarSwitchEventListener statusBarSwitchListener,
                                       boolean switchOn, IHelpCardListener helpCardListener) {
        this.statusBar = (StatusBarLayout) rootView.findViewById(statusLayoutId);
        statusBar.initialize(getContext(), statusBarSwitchListener, switchOn, helpCardListener);
    }

    protected void initializeStatusBar(StatusBarLayout statusLayout, StatusBarSwitch.StatusBarSwitchEventListener statusBarSwitchListener,
                                       boolean switchOn, IHelpCardListener helpCardListener) {
        this.statusBar = statusLayout;
        statusBar.initialize(getContext(), statusBarSwitchListener, switchOn, helpCardListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // statusBar is used without a null check, so a subclass must call initializeStatusBar
        // before the fragment resumes.
        statusBar.initializeHelpCardVisibilitySubscriber(onHelpCardVisibilityChanged);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden && statusBar != null) {
            statusBar.initializeHelpCardVisibilitySubscriber(onHelpCardVisibilityChanged);
        }
    }
}
