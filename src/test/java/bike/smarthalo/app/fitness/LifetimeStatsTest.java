/*
 * Seeds three server rides, opens the lifetime tab at index 2 and waits until it reads "2 trips",
 * because the 30 m ride is left out. The totals are then checked from the two remaining rides:
 * 3000 m / 600 s / 80 kcal / 750 g and 5000 m / 900 s / 120 kcal / 1250 g.
 */
package bike.smarthalo.app.fitness;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LifetimeStatsTest {
    private Rider rider;

    @Before
    public void logIn() throws Exception {
        rider = Rider.logIn();
    }

    @After
    public void closeApp() {
        Screens.close();
    }

    @Test
    public void lifetimeTabTotalsTheRidesLeavingOutRidesUnderTheMinimumDistance() throws Exception {
        long day = 24 * 3600_000L;
        // The arguments are start time, distance in m, duration in ms, calories and CO2 in g, as
        // the totals below bear out.
        rider.addRideOnServer(System.currentTimeMillis() - 3 * day, 3000, 600_000, 80, 750);
        rider.addRideOnServer(System.currentTimeMillis() - 2 * day, 5000, 900_000, 120, 1250);
        rider.addRideOnServer(System.currentTimeMillis() - day, 30, 60_000, 1, 7);

        MainActivity main = Rider.openFitness();
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        TextView trips = main.findViewById(R.id.totalTrips);
        Screens.waitFor("lifetime totals shown", () -> trips.getText().toString().equals("2 trips"));

        // Times 600 s + 900 s = 1500 s give 00:25:00, the longest ride being 900 s. Distances give
        // 8.0 km, an average of 4.0 km, and 8 km over 25 min = 19.2 km/h. Calories give 200 kcal,
        // the highest 120. CO2 is 2000 g = 2.0 kg.
        assertEquals("00:25:00", text(main, R.id.totalTime));
        assertEquals("00:15:00", text(main, R.id.longestTime));
        assertEquals("8.0 km", text(main, R.id.totalDistance));
        assertEquals("4.0 km", text(main, R.id.avgTripDistance));
        assertEquals("19.2 km/h", text(main, R.id.avgSpeed));
        assertEquals("200 kcal", text(main, R.id.totalCalories));
        assertEquals("120 kcal", text(main, R.id.highestCalories));
        assertEquals("2.0 kg", text(main, R.id.totalCo2));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
