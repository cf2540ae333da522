/*
 * Checks the light tab at night. The test moves the default time zone so the local hour is the
 * first after midnight, then sends a location fix at a longitude matching that offset, so the
 * app's automatic light sees night at the rider's place. It then toggles night mode, blinking and
 * brightness and checks both the stored settings and the device. stop restores the zone saved when
 * the test object was made, then stops the rider.
 */
package bike.smarthalo.app.devicefeatures;

import android.Manifest;
import android.app.Activity;
import android.widget.SeekBar;

import bike.smarthalo.app.AppStart;
import bike.smarthalo.app.R;
import bike.smarthalo.app.Screens;
import bike.smarthalo.app.controllers.DayLightController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightTest {
    /**
     * The zone before the test changes it; put back in stop.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private Rider rider;

    @After
    public void stop() {
        TimeZone.setDefault(timeZone);
        rider.stop();
    }

    @Test
    public void lightTabSetsAutomaticModeBlinkingAndBrightnessOnTheDevice() throws Exception {
        // The rider is where it is now the first hour after midnight: before sunrise.
        int hoursFromUtc = -ZonedDateTime.now(ZoneOffset.UTC).getHour();
        if (hoursFromUtc < -11) hoursFromUtc += 24;
        // Set before the Rider is made so the app uses the moved zone from the start.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hoursFromUtc)));
        rider = new Rider();
        shadowOf(rider.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity main = rider.openApp();
        // 15 degrees of longitude per hour of offset places the fix inside the moved zone: an
        // offset of +9 gives longitude 135.
        Screens.fix(45, 15 * hoursFromUtc);
        // Automatic by default: the first fix after connecting turns the light on, dimmed for the night.
        assertTrue(rider.device.isLightOn);
        assertEquals(DayLightController.MIN_LIGHT_BRIGHTNESS, rider.device.masterBrightness);

        main.findViewById(R.id.light_tab).performClick();
        Screens.idle();
        // Turning night mode off from automatic shows OFF; the device's light is then cleared so
        // turning night mode on must send it again.
        Rider.toggle(main.findViewById(R.id.lightStatusBar));
        assertTrue(AppStart.texts(main.findViewById(R.id.lightStatusBar)).contains("OFF"));
        assertFalse(rider.settings().isLightNightMode);
        rider.device.isLightOn = false;
        Rider.toggle(main.findViewById(R.id.lightStatusBar));
        assertTrue(rider.settings().isLightNightMode);
        assertTrue(rider.device.isLightOn);

        Rider.flip(main.findViewById(R.id.lightModeSwitch));
        assertTrue(rider.settings().isLightBlinking);
        assertEquals(1, rider.device.lightFlash);

        SeekBar brightness = main.findViewById(R.id.brightness);
        brightness.setProgress(80);
        // setProgress alone does not call the stop-tracking callback, so it is called by hand as a
        // finished drag would.
        shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
        Screens.idle();
        assertEquals(80, rider.settings().lightBrightness);
        assertEquals(80, rider.device.lightBrightness);
    }
}
