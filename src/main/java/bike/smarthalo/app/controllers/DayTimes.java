/*
 * Computes one day's solar time points for a location with the suncalc library and classifies the
 * current instant among them. Daylight is widened by a buffer on each side of sunrise and sunset
 * and split into four equal segments, the middle two forming the maximum-daylight span. All fields
 * are epoch milliseconds, and buildDayTimes returns null when today's sunrise or sunset, or
 * tomorrow's sunrise, is not found.
 */
package bike.smarthalo.app.controllers;

import android.location.Location;
import android.support.annotation.NonNull;

import bike.smarthalo.app.helpers.DateHelper;

import java.util.Date;

import org.shredzone.commons.suncalc.SunTimes;

public class DayTimes {
    public final static float SEGMENT_OF_DAYLIGHT = 4.0f;

    /**
     * Subtracted from sunrise and added to sunset to widen the daylight window used for
     * brightness.
     */
    public final static long DAY_LIGHT_TIME_BUFFER = 1000 * 60 * 60 * 2; //2hrs

    public long beginningOfDayLight;
    public long endOfDayLight;

    public long beginningOfMaximumDayLight;
    public long endOfMaximumDayLight;

    public long dayLightLength;

    public long now;

    public long tomorrowSunRise;
    public long tomorrowBeginningOfDayLight;

    /**
     * Raw sunrise and sunset, package-visible; DayLightController switches the front light on
     * these instead of the buffered bounds.
     */
    Long sunrise, sunset;

    public DayState dayState;


    private DayTimes(){
    }

    public static DayTimes buildDayTimes(@NonNull Location lastKnownLocation, Date now){
        Double latitude = lastKnownLocation.getLatitude();
        Double longitude = lastKnownLocation.getLongitude();

        // midnight() starts the search at the start of now's day, so that day's rise and set are
        // returned even when now is past them.
        SunTimes times = SunTimes.compute().on(now).midnight().at(latitude, longitude).execute();
        Date sunset = times.getSet();
        Date sunrise = times.getRise();

        if(sunset == null || sunrise == null){
            return null;
        }

        SunTimes tomorrowTimes = SunTimes.compute().on(DateHelper.addOneDay(now)).midnight().at(latitude, longitude).execute();

        Date tomorrowSunrise = tomorrowTimes.getRise();

        if(tomorrowSunrise == null){
            return null;
        }

        DayTimes dayTimes = new DayTimes();
        dayTimes.sunrise = sunrise.getTime();
        dayTimes.sunset = sunset.getTime();
        dayTimes.now = now.getTime();

        dayTimes.beginningOfDayLight = (dayTimes.sunrise - DAY_LIGHT_TIME_BUFFER);
        dayTimes.endOfDayLight =  (dayTimes.sunset + DAY_LIGHT_TIME_BUFFER);
        dayTimes.dayLightLength = (dayTimes.endOfDayLight - dayTimes.beginningOfDayLight);

        // Example: sunrise 06:00 and sunset 20:00 give a window of 04:00 to 22:00, 18 h long, a
        // 4.5 h segment, and maximum daylight from 08:30 to 17:30.
        float segmentLength = (dayTimes.dayLightLength / SEGMENT_OF_DAYLIGHT);
        dayTimes.beginningOfMaximumDayLight = (long) segmentLength + dayTimes.beginningOfDayLight;
        dayTimes.endOfMaximumDayLight = (long) (segmentLength * (SEGMENT_OF_DAYLIGHT - 1)) + dayTimes.beginningOfDayLight;

        dayTimes.tomorrowSunRise = tomorrowSunrise.getTime();
        dayTimes.tomorrowBeginningOfDayLight = dayTimes.tomorrowSunRise - DAY_LIGHT_TIME_BUFFER;

        dayTimes.dayState = dayTimes.getDayState();
        return dayTimes;
    }

    public long getBeforeDayLightInterval(){
        return beginningOfDayLight - now;
    }

    public long getTomorrowDayLightInterval(){
        return tomorrowBeginningOfDayLight - now;
    }

    public long getEndOfMaximumDayLightInterval(){
        return endOfMaximumDayLight - now;
    }

    /**
     * Bounds are tested in ascending order with exclusive upper limits, so now exactly at 08:30 in
     * the example is MaxDayLight.
     */
    private DayState getDayState(){
        if(now < beginningOfDayLight){
            return DayState.BeforeDayLight;
        } else if (now < beginningOfMaximumDayLight){
            return DayState.BeforeMaxDayLightDuringDayLight;
        } else if (now < endOfMaximumDayLight){
            return DayState.MaxDayLight;
        } else if (now < endOfDayLight) {
            return DayState.AfterMaxDayLightDuringDayLight;
        } else {
            return DayState.AfterDayLight;
        }
    }

    public enum DayState{
        BeforeDayLight,
        BeforeMaxDayLightDuringDayLight,
        MaxDayLight,
        AfterMaxDayLightDuringDayLight,
        AfterDayLight
    }
}
