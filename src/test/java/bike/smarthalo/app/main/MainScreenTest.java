/*
 * Tests the main screen's sections and overlays on a MainScreen built afresh for each test.
 * start() must lead to the map. The bottom tabs swap the fragment in main_fragment_container and
 * the toolbar title. The light help card opens and closes over gray_overlay. The new-features page
 * shows on a first launch but not on a relaunch. Fragments are found through visible(), and
 * animations are advanced with MainScreen.playFrames.
 */
package bike.smarthalo.app.main;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import layout.AlarmViewFragment;
import layout.AssistantViewFragment;
import layout.FitnessMainViewFragment;
import layout.LightViewFragment;
import layout.MapViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainScreen screen;

    @Before
    public void setUp() throws Exception {
        screen = new MainScreen();
    }

    @After
    public void tearDown() {
        screen.stop();
    }

    @Test
    public void theStartShowsTheMapAndTheTabsSwitchTheSection() throws Exception {
        MainActivity activity = screen.start();
        assertTrue(visible(activity, R.id.main_fragment_container) instanceof MapViewFragment);
        assertTrue(AppStart.texts(activity.findViewById(R.id.main_toolbar_view)).contains("Where to?"));

        // The three arrays are parallel: tab i must show sections[i], with titles[i] in the
        // toolbar. The map tab is tapped last to check the way back.
        int[] tabs = {R.id.light_tab, R.id.alarm_tab, R.id.fitness_tab, R.id.assistant_tab};
        Class<?>[] sections = {LightViewFragment.class, AlarmViewFragment.class, FitnessMainViewFragment.class, AssistantViewFragment.class};
        String[] titles = {"Light", "Alarm", "Fitness", "Assistant"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            // Idling the main looper lets the click's fragment transaction commit before the
            // container is inspected.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(sections[i].isInstance(visible(activity, R.id.main_fragment_container)));
            assertTrue(AppStart.texts(activity.findViewById(R.id.main_toolbar_view)).contains(titles[i]));
        }
        activity.findViewById(R.id.map_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(activity, R.id.main_fragment_container) instanceof MapViewFragment);
    }

    @Test
    public void theLightHelpCardOpensOverAGrayOverlayThatClosesIt() throws Exception {
        MainActivity activity = screen.start();
        activity.findViewById(R.id.light_tab).performClick();
        Screens.idle();
        View statusBar = activity.findViewById(R.id.lightStatusBar);

        statusBar.findViewById(R.id.helpCardStatusButton).performClick();
        // The card and the overlay animate, so a second of frames is played before their
        // visibility is read.
        MainScreen.playFrames(activity, 1000);
        assertTrue(AppStart.texts(statusBar).contains("How does Light work?"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gray_overlay).getVisibility());
        activity.findViewById(R.id.gray_overlay).performClick();
        MainScreen.playFrames(activity, 1000);
        assertEquals(View.GONE, statusBar.findViewById(R.id.helpCard).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.gray_overlay).getVisibility());
    }

    @Test
    public void theNewFeaturesPageIsShownOnceThenMarkedSeen() throws Exception {
        screen.website.putPage(MainScreen.FEATURES_PAGE, "<html><body>New in this version</body></html>");
        MainActivity activity = screen.start();
        // Measures how long the page takes to appear, which becomes the deadline on the relaunch.
        long shownAfter = System.currentTimeMillis();
        Screens.waitFor(() -> activity.findViewById(R.id.new_feature_page).getVisibility() == View.VISIBLE);
        shownAfter = System.currentTimeMillis() - shownAfter;
        assertEquals(screen.website.baseUrl() + MainScreen.FEATURES_PAGE, shadowOf((WebView) activity.findViewById(R.id.new_feature_web_view)).getLastLoadedUrl());

        activity.findViewById(R.id.new_feature_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.new_feature_page).getVisibility());
        // Closing is complete once "1.12.0", the version in FEATURES_PAGE's android-1-12-0, is
        // stored under LAST_DISPLAYED_FEATURE_DEMO_VERSION.
        Screens.waitFor(() -> "1.12.0".equals(AppStorageManager.getItem("LAST_DISPLAYED_FEATURE_DEMO_VERSION")));

        MainActivity again = screen.launch();
        // the app runs as long as the page took to show the first time, and a second more
        long end = System.currentTimeMillis() + shownAfter + 1000;
        // The wait ends when the page appears or the deadline passes. For example, a first showing
        // that took 300 ms gives 1300 ms. GONE is asserted only after that, so the page's absence
        // is not judged too early.
        Screens.waitFor(() -> again.findViewById(R.id.new_feature_page).getVisibility() == View.VISIBLE || System.currentTimeMillis() > end);
        assertEquals(View.GONE, again.findViewById(R.id.new_feature_page).getVisibility());
    }

    /**
     * Returns the first visible fragment placed in containerId, or null when there is none; the
     * callers' type checks then fail on null.
     */
    private static Object visible(MainActivity activity, int containerId) {
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == containerId && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
