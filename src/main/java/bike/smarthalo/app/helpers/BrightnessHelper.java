package bike.smarthalo.app.helpers;

import bike.smarthalo.app.controllers.DayLightController;
import bike.smarthalo.app.controllers.DayTimes;

public class BrightnessHelper {

    /**
     * Computes brightness at the first quarter of a day's light timelapse.
     */
    public static long getFirstQuarterOfDayLightBrightness(long brightnessIncrement, long beginningOfDayLight, long now) {
        // Integer division by brightnessIncrement; a zero increment throws ArithmeticException.
        return (((now - beginningOfDayLight) / brightnessIncrement) + DayLightController.MIN_LIGHT_BRIGHTNESS);
    }

    /**
     * Computes brightness at the last quarter of a day's light timelapse.
     */
    public static long getLastQuarterOfDayLightBrightness(long brightnessIncrement, long endOfMaximumDayLight, long now) {
        // Same quotient as the first-quarter value, subtracted from 100 instead of added to 40.
        return (DayLightController.MAX_LIGHT_BRIGHTNESS - ((int) ((now - endOfMaximumDayLight) / brightnessIncrement)));
    }

    /**
     * Defines what is the increment when climbing.
     *
     * @param endOfDayLight end of the buffered daylight, in epoch ms
     * @param beginningOfDayLight beginning of the buffered daylight, in epoch ms
     * @return long value
     */
    public static long getClimbIncrement(long endOfDayLight, long beginningOfDayLight) {
        float factor = DayTimes.SEGMENT_OF_DAYLIGHT;
        float time = DayLightController.BRIGHTNESS_CLIMB;
        // Example: a span of 480 ms gives 480 / 4 / 60 = 2; any span under 240 ms gives 0.
        return (long) (((endOfDayLight - beginningOfDayLight) / factor) / time);
    }
}
