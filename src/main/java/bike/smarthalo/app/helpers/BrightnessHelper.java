package bike.smarthalo.app.helpers;

public class BrightnessHelper {

    /**
     * Computes brightness at the first quarter of a day's light timelapse.
     */
    public static long getFirstQuarterOfDayLightBrightness(long brightnessIncrement, long beginningOfDayLight, long now) {
        // Integer division by brightnessIncrement; a zero increment throws ArithmeticException.
        return (((now - beginningOfDayLight) / brightnessIncrement) + 40);
    }

    /**
     * Computes brightness at the last quarter of a day's light timelapse.
     */
    public static long getLastQuarterOfDayLightBrightness(long brightnessIncrement, long endOfMaximumDayLight, long now) {
        // Same quotient as the first-quarter value, subtracted from 100 instead of added to 40.
        return (100 - ((int) ((now - endOfMaximumDayLight) / brightnessIncrement)));
    }

    /**
     * Defines what is the increment when climbing.
     *
     * @param endOfDayLight end of the buffered daylight, in epoch ms
     * @param beginningOfDayLight beginning of the buffered daylight, in epoch ms
     * @return long value
     */
    public static long getClimbIncrement(long endOfDayLight, long beginningOfDayLight) {
        float factor = 4.0F;
        float time = 60.0F;
        // Example: a span of 480 ms gives 480 / 4 / 60 = 2; any span under 240 ms gives 0.
        return (long) (((endOfDayLight - beginningOfDayLight) / factor) / time);
    }
}
