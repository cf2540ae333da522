package bike.smarthalo.app.helpers;

import android.content.Context;
import android.support.annotation.NonNull;

import bike.smarthalo.app.R;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class DateHelper {

    //December 24th
    private static final int CHRISTMAS_DAY_1 = 24;
    //December 25th
    private static final int CHRISTMAS_DAY_2 = 25;

    /**
     * Adds one day to the input date.
     * @return the input date with one day added to it
     */
    public static Date addOneDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Generates a pretty time form the duration in seconds.
     * For e.g.: 6445 => "1h 47m"
     */
    public static String getPrettyTime(Long seconds, Context ctx) {
        if (ctx == null) {
            return "";
        }

        // Seconds are rounded to whole minutes; for example 6445 s gives 107 min, shown as 1h 47m.
        // A null seconds value throws.
        int rest = Math.round((float) seconds / 60);
        String hours = ctx.getString(R.string.navigation_duration_hours_symbol);
        String minutes = ctx.getString(R.string.navigation_duration_minutes_symbol);

        if (rest >= 60) {
            int minutesLeft = rest % 60;
            return rest / 60 + hours + " " + minutesLeft + minutes;
        } else {
            return rest + " " + minutes;
        }
    }

    /**
     * Formats the date of birth as day/month/year, or returns the hint if there is none.
     */
    public static String getDisplayBirthday(Date dob, @NonNull Context ctx) {
        if (dob == null) {
            return ctx.getResources().getString(R.string.hintDateOfBirth);
        }
        // Date fields count months from 0 and years from 1900, hence the corrections.
        return (dob.getDate() + "/" + (dob.getMonth() + 1) + "/" + (1900 + dob.getYear()));
    }

    public static Date getNowDate() {
        return new Date(System.currentTimeMillis());
    }

    public static int getYearDifferenceWithNow(Date dobDate) {
        return getYearDifference(dobDate, getNowDate());
    }

    /**
     * Gets the number of years between two dates.
     */
    public static int getYearDifference(Date firstDate, Date secondDate) {
        if (firstDate == null || secondDate == null) {
            return 0;
        }

        Calendar firstCal = getCalendar(firstDate);
        Calendar secondCal = getCalendar(secondDate);

        int diff = secondCal.get(Calendar.YEAR) - firstCal.get(Calendar.YEAR);

        // One year is taken off when the second date falls before the anniversary of the first in
        // its year.
        if (firstCal.get(Calendar.MONTH) > secondCal.get(Calendar.MONTH) ||
                (firstCal.get(Calendar.MONTH) == secondCal.get(Calendar.MONTH) &&
                        firstCal.get(Calendar.DAY_OF_MONTH) > secondCal.get(Calendar.DAY_OF_MONTH))) {
            diff--;
        }

        return diff;
    }

    /**
     * Determines if it is christmas in the given point in time.
     * @param time long value
     * @return true if it is christmas, false otherwise
     */
    public static boolean isChristmas(long time) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // True on December 24 and 25 in the device's local time zone.
        return calendar.get(Calendar.MONTH) == Calendar.DECEMBER && (calendar.get(Calendar.DAY_OF_MONTH) >= CHRISTMAS_DAY_1
                && calendar.get(Calendar.DAY_OF_MONTH) <= CHRISTMAS_DAY_2);
    }

    /**
     * Returns a Calendar instance set to the given date.
     * @param date Date
     * @return Calendar instance
     */
    public static Calendar getCalendar(@NonNull Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Truncates a date to the start of its day.
     * For e.g. 05:32:15 => 00:00:00
     */
    public static Date getDateWithTruncatedHours(String timestamp) {
        Calendar calendar = Calendar.getInstance();
        // The string must hold epoch milliseconds; anything else throws NumberFormatException.
        calendar.setTimeInMillis(Long.valueOf(timestamp));
        return DateUtils.truncate(calendar.getTime(), Calendar.DAY_OF_MONTH);
    }
}
