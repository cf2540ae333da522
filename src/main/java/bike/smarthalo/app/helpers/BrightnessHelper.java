package bike.smarthalo.app.helpers;

public class BrightnessHelper {

    /**
     * Computes brightness at the first quarter of a day's light timelapse.
     */
    public static long getFirstQuarterOfDayLightBrightness(long sum, long sunsetAverage, long sunriseAverage) {
        // Integer division by sum; a zero sum throws ArithmeticException.
        return (((sunriseAverage - sunsetAverage) / sum) + 40);
    }

    /**
     * Computes brightness at the last quarter of a day's light timelapse.
     */
    public static long getLastQuarterOfDayLightBrightness(long sum, long sunsetAverage, long sunriseAverage) {
        // Same quotient as the first-quarter value, subtracted from 100 instead of added to 40.
        return (100 - ((int) ((sunriseAverage - sunsetAverage) / sum)));
    }

    /**
     * Defines what is the increment when climbing.
     *
     * @param elevationNext next elevation
     * @param elevationPrevious previous elevation
     * @return long value
     */
    public static long getClimbIncrement(long elevationNext, long elevationPrevious) {
        float factor = 4.0F;
        float time = 60.0F;
        // Example: a rise of 480 gives 480 / 4 / 60 = 2; any rise under 240 gives 0.
        return (long) (((elevationNext - elevationPrevious) / factor) / time);
    }
}
