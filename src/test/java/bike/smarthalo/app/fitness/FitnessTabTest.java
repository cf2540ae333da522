package bike.smarthalo.app.fitness;

import android.support.design.widget.TabLayout;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import layout.statusBar.StatusBarSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FitnessTabTest {
    private Rider rider;

    @Before
    public void logIn() throws Exception {
        rider = Rider.logIn();
    }

    @After
    public void closeApp() {
        AppStart.close();
        rider.cloud.stop();
    }

    @Test
    public void fitnessTabShowsItsThreeTabsAndKeepsTheAutoTrackingSwitch() throws Exception {
        MainActivity main = Rider.openFitness();
        TabLayout tabs = main.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Past rides", tabs.getTabAt(1).getText().toString());
        assertEquals("Lifetime", tabs.getTabAt(2).getText().toString());
        StatusBarSwitch autoTracking = main.findViewById(R.id.fitnessStatusBar).findViewById(R.id.statusSwitch);
        assertTrue(autoTracking.isChecked());

        autoTracking.performClick();
        Rider.waitUntil("auto tracking off sent to the server", () -> {
            try {
                return "false".equals(rider.serverConfig("FITNESS_AUTO"));
            } catch (Exception e) {
                return false;
            }
        });
        assertFalse(UserSettingsManager.getUserSettings(main, false).realmGet$isAutoTracking());

        MainActivity again = Rider.openFitness();
        assertFalse(((StatusBarSwitch) again.findViewById(R.id.fitnessStatusBar).findViewById(R.id.statusSwitch)).isChecked());
    }
}
