/*
 * A Robolectric test of the fitness tab's layout and its auto-tracking switch. `@Before` clears
 * the store, stores a user whose date is the epoch, and records that notification permissions were
 * already requested. The test checks the three tabs, the metric fallback and the switch, which
 * starts on. It then turns the switch off and waits for `FITNESS_AUTO` = "false" in the cloud
 * config. Finally it checks the stored setting and that a freshly opened fitness screen shows the
 * switch off.
 */
package bike.smarthalo.app.fitness;

import android.support.design.widget.TabLayout;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

import layout.statusBar.StatusBarSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FitnessTabTest {
    @Before
    public void logIn() throws Exception {
        Screens.startClean();
        Screens.storedUser("rider@example.com", new Date(0)); // a new account: no unit until the map's first fix
        AppStorageManager.setItemSync("HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS", "true");
    }

    @After
    public void closeApp() {
        Screens.close();
    }

    @Test
    public void fitnessTabShowsItsThreeTabsAndKeepsTheAutoTrackingSwitch() throws Exception {
        MainActivity main = Rider.openFitness();
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        // Only the names of tabs 1 and 2 are checked; tab 0 is counted but not named.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Past rides", tabs.getTabAt(1).getText().toString());
        assertEquals("Lifetime", tabs.getTabAt(2).getText().toString());
        assertTrue(AppStart.texts(main.findViewById(R.id.stats)).contains("km")); // no unit yet reads as metric
        StatusBarSwitch autoTracking = main.findViewById(R.id.fitnessStatusBar).findViewById(R.id.statusSwitch);
        assertTrue(autoTracking.isChecked());

        autoTracking.performClick();
        // The stored user's id selects whose cloud configs are read.
        int userId = UserStorageManager.getUser().realmGet$id();
        Screens.waitFor("auto tracking off sent to the server", () -> "false".equals(Screens.cloud.configs(userId).get("FITNESS_AUTO")));
        assertFalse(UserSettingsManager.getUserSettings(main, false).realmGet$isAutoTracking());

        // A second fitness screen must read the switch state back as off, so the change outlives
        // the screen that made it.
        MainActivity again = Rider.openFitness();
        assertFalse(((StatusBarSwitch) again.findViewById(R.id.fitnessStatusBar).findViewById(R.id.statusSwitch)).isChecked());
    }
}
