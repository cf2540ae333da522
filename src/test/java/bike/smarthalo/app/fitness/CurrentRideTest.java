/*
 * One Robolectric test that sets a distance goal and follows it through a simulated ride.
 * `@Before` logs in with `Rider.logIn(true)`. `@After` closes the screens and then blocks until
 * the ride ended by closing has left the upload queue. The test drives `FitnessSetGoalActivity`
 * itself from the intent `MainActivity` asked to start, and hands its result back by hand. It then
 * feeds location updates through the rider and checks the screen text, colour, stored goal and
 * device frame.
 */
package bike.smarthalo.app.fitness;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.activities.FitnessSetGoalActivity;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrentRideTest {
    private Rider rider;

    @Before
    public void logIn() throws Exception {
        rider = Rider.logIn(true);
    }

    @After
    public void closeApp() throws InterruptedException {
        Screens.close();
        // Closing ends the ride, which the app uploads off the main thread and then stores as a
        // past ride: that is let happen now rather than in the next test's store.
        for (long end = System.currentTimeMillis() + 30_000; !FitnessStorageManager.getSortedRidesToUpload().isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // Turns a timeout of the polling loop above into a named failure instead of leaving rides
        // queued for the next test.
        assertTrue("the ride ended on closing is uploaded", FitnessStorageManager.getSortedRidesToUpload().isEmpty());
    }

    @Test
    public void aDistanceGoalShowsItsProgressAsTheRideGoesIsMarkedWhenReachedAndLightsTheDevice() throws Exception {
        MainActivity main = Rider.openFitness();
        main.findViewById(R.id.goalButton).performClick();
        Screens.idle();
        ((ListView) main.findViewById(R.id.goals)).getChildAt(1).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric only records the started intent, so the screen is built from that intent and
        // set up here.
        FitnessSetGoalActivity setGoal = Robolectric.buildActivity(FitnessSetGoalActivity.class, request).setup().get();
        EditText value = setGoal.findViewById(R.id.goal_value);
        value.requestFocus();
        shadowOf(setGoal).setCurrentFocus(value); // Robolectric's activity reports only the focus it is given
        // A lone "." must be rejected with the `tracking_goal_not_valid` dialog message before a
        // real value is tried.
        value.setText(".");
        setGoal.findViewById(R.id.set_goal_value_button).performClick();
        TextView refused = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("a partial number is not a goal", setGoal.getString(R.string.tracking_goal_not_valid), refused.getText().toString());
        value.setText("0.1");
        Screens.assertReadable(setGoal.findViewById(R.id.set_goal_value_button_text), Screens.behind(setGoal.findViewById(R.id.set_goal_value_button)));
        setGoal.findViewById(R.id.set_goal_value_button).performClick();
        // The result code and intent of the set-goal screen are delivered to `MainActivity`
        // manually, since nothing returns them automatically.
        shadowOf(main).receiveResult(request, shadowOf(setGoal).getResultCode(), shadowOf(setGoal).getResultIntent());
        Screens.idle();
        TextView goal = main.findViewById(R.id.goalStatusDescription);
        TextView percent = main.findViewById(R.id.txtProgress);
        assertEquals("Distance goal", ((TextView) main.findViewById(R.id.viewTitle)).getText().toString());
        // Before the ride, the distance goal shows 0.0 km of the 0.1 km target.
        assertEquals("0.0 / 0.1 km", goal.getText().toString());

        rider.startRide();
        rider.nextFix();
        rider.nextFix();
        Screens.waitFor("progress shown", () -> !percent.getText().toString().equals("0"));
        // The device's progress frame must end with the same percentage the screen shows, so
        // screen and device agree mid-ride.
        assertEquals("progress[237, 255, 255, 237, 210, 110, 1000, " + percent.getText() + "]", rider.device.display);

        // Four more location updates, six in all, take the ride past 0.1 km. The percentage then
        // reads 100 in `navigationGreen`, the stored goal is completed, and the device frame ends
        // at 100.
        for (int i = 0; i < 4; i++) rider.nextFix();
        Screens.waitFor("goal reached", () -> percent.getText().toString().equals("100"));
        assertEquals(ContextCompat.getColor(main, R.color.navigationGreen), percent.getCurrentTextColor());
        assertTrue(FitnessStorageManager.getUserGoal(false).realmGet$isCompleted());
        assertEquals("progress[237, 255, 255, 237, 210, 110, 1000, 100]", rider.device.display);
    }
}
