/*
 * Tests DayLightController's front-light decision and the DayTimes sunrise and sunset figures
 * behind it. Each check sets the JVM-wide default time zone, and @After puts the original back for
 * other tests. isLightOnWhereItIs builds a controller with a contract that records only the light
 * toggle, plus a location source holding a single fix. It then reports the state the controller
 * chose. The DayTimes checks compare fixed places and UTC instants against sunrise and sunset
 * times, within one minute.
 */
package bike.smarthalo.app.controllers;

import android.location.Location;

import bike.smarthalo.app.Screens;
import bike.smarthalo.app.controllers.controllerContracts.DayLightControllerContract;
import bike.smarthalo.app.managers.LocationUpdateSubscriber;
import bike.smarthalo.app.managers.contracts.LocationManagerContract;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.SHUser;

import io.reactivex.Flowable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DayLightControllerTest {
    /**
     * Captured at construction so restoreTimeZone can undo the setDefault calls made by the tests.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void signedInWithAutomaticLight() {
        // A user with an id is saved before initSettings, so the settings are created for that
        // signed-in user.
        Screens.clearStore();
        SHUser user = new SHUser();
        user.realmSet$id(7);
        UserStorageManager.saveUser(user);
        UserSettingsManager.initSettings(null);
    }

    @After
    public void restoreTimeZone() {
        // TimeZone.setDefault affects the whole JVM, so leaving a test's zone in place would
        // change later tests.
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void theLightIsOnBeforeSunriseAndAfterSunsetAndOffInBetween() {
        // Midnight and 23:00 local are dark, and noon is light, at 45° N on any day of the year.
        assertTrue(isLightOnWhereItIs(0));
        assertFalse(isLightOnWhereItIs(12));
        assertTrue(isLightOnWhereItIs(23));
    }

    @Test
    public void sunriseAndSunsetAreThoseOfTheDayAtThePlace() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Location greenwich = location(51.48, 0);

        DayTimes beforeSunrise = DayTimes.buildDayTimes(greenwich, utc(2021, Calendar.JUNE, 21, 3, 0));
        // The one-minute tolerance absorbs rounding in the sunrise formula.
        assertEquals(utc(2021, Calendar.JUNE, 21, 3, 43).getTime(), beforeSunrise.sunrise, 60_000);
        assertEquals(utc(2021, Calendar.JUNE, 21, 20, 21).getTime(), beforeSunrise.sunset, 60_000);
        assertTrue(beforeSunrise.now < beforeSunrise.sunrise);

        DayTimes noon = DayTimes.buildDayTimes(greenwich, utc(2021, Calendar.JUNE, 21, 12, 0));
        assertTrue(noon.now > noon.sunrise && noon.now < noon.sunset);
        assertEquals(DayTimes.DayState.MaxDayLight, noon.dayState);

        DayTimes afterSunset = DayTimes.buildDayTimes(greenwich, utc(2021, Calendar.JUNE, 21, 21, 0));
        assertTrue(afterSunset.now > afterSunset.sunset);
        // The next sunrise lies about a day after today's, within five minutes.
        assertEquals(afterSunset.sunrise + 24 * 3_600_000L, afterSunset.tomorrowSunRise, 5 * 60_000);

        // Polar night: no sunrise, so nothing is switched.
        assertNull(DayTimes.buildDayTimes(location(69.65, 18.96), utc(2021, Calendar.DECEMBER, 21, 12, 0)));
    }

    /**
     * The light state the controller sets at the first fix, for a rider at 45° N where it is now
     * the given local hour.
     */
    private boolean isLightOnWhereItIs(int localHour) {
        // Java's % can be negative, so 24 is added before reducing again. For local hour 0 at
        // 15:00 UTC: (0 − 15) % 24 = −15, −15 + 24 = 9, so the offset is +9.
        int hoursFromUtc = ((localHour - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
        // Offsets above 12 are moved into −11..12. For local hour 23 at 03:00 UTC the offset of 20
        // becomes −4.
        if (hoursFromUtc > 12) hoursFromUtc -= 24;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hoursFromUtc)));
        // A one-element array lets the anonymous contract record the value. If toggleFrontLight is
        // never called, unboxing the null in the return throws NullPointerException.
        Boolean[] isOn = new Boolean[1];
        DayLightController controller = new DayLightController(RuntimeEnvironment.getApplication(), new DayLightControllerContract() {
            @Override
            public void toggleFrontLight(boolean on) {
                isOn[0] = on;
            }

            @Override
            public void updateFrontLightSetting(int configId, int intensity) {
            }

            @Override
            public void setMasterBrightness(int brightness) {
            }
        }, new OneFix(location(45, 15 * hoursFromUtc)));

        // The connection event makes the controller act on the single fix; onDispose stops it
        // before the recorded state is returned.
        controller.onConnectionStateChanged(true);
        controller.onDispose();
        return isOn[0];
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static java.util.Date utc(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() zeroes the seconds and milliseconds too, so the instant falls exactly on the
        // given minute. The month is Calendar's zero-based constant.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTime();
    }

    /**
     * Every location query answers with the same fix, and Flowable.just emits it once and
     * completes. Subscribing and unsubscribing do nothing, and no heading is given.
     */
    private static class OneFix implements LocationManagerContract {
        private final Location fix;

        OneFix(Location fix) {
            this.fix = fix;
        }

        @Override
        public Flowable<Location> observeLocationUpdates() {
            return Flowable.just(fix);
        }

        @Override
        public void requestLocationUpdates(LocationUpdateSubscriber locationUpdateSubscriber) {
        }

        @Override
        public void disconnectFromLocationUpdates(LocationUpdateSubscriber locationUpdateSubscriber) {
        }

        @Override
        public Location getCurrentLocation() {
            return fix;
        }

        @Override
        public Location getLastKnownLocation() {
            return fix;
        }

        @Override
        public Integer getCurrentHeading() {
            return null;
        }
    }
}
