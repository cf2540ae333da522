/*
 * Converts ride and profile measurements between metric and imperial units and formats them for
 * display. The get*Unit methods pick a unit label from string resources, and the get*Display
 * methods use the same metric flag to pick the matching converter, so a label and its number stay
 * in step. The numeric converters map null or zero to 0, and the display ones round to one or two
 * decimals. Weight and height have paired formatters and parsers that add or strip the unit suffix
 * constants. A spherical destination-point helper and a localized date formatter are also here.
 */
package bike.smarthalo.app.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import bike.smarthalo.app.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class SHConversionHelper {

    /**
     * Unit suffixes that the string formatters append and the parsers strip with replace, so
     * changing one changes both the text shown and the text that parses back; FT and IN mark feet
     * and inches, as in 5'10".
     */
    public static final String CM = "cm";
    public static final String FT = "'";
    public static final String IN = "\"";

    public static final String KG = "kg";
    public static final String LBS = "lbs";

    /**
     * Returns the metric or imperial distance label from the app's string resources;
     * getDistanceDisplay uses the same flag to choose kilometers or miles.
     */
    public static String getDistanceUnit(boolean measureInMetricUnits, Context context) {

        String distanceUnit;
        if (measureInMetricUnits) {
            distanceUnit = context.getResources().getString(R.string.tracking_set_distance_goal_units);
        } else {
            distanceUnit = context.getResources().getString(R.string.tracking_set_distance_goal_units_imperial);
        }

        return distanceUnit;
    }

    /**
     * Speed label; it pairs with getSpeedDisplay, which expects its input already in km/h.
     */
    public static String getSpeedUnit(boolean measureInMetricUnits, Context context) {

        String speedUnit;
        if (measureInMetricUnits) {
            speedUnit = context.getResources().getString(R.string.tracking_set_speed_goal_units);
        } else {
            speedUnit = context.getResources().getString(R.string.tracking_set_speed_goal_units_imperial);
        }

        return speedUnit;
    }

    public static String getElevationUnit(boolean measureInMetricUnits, Context context) {

        String elevationUnit;
        if (measureInMetricUnits) {
            elevationUnit = context.getResources().getString(R.string.tracking_set_elevation_goal_units);
        } else {
            elevationUnit = context.getResources().getString(R.string.tracking_set_elevation_goal_units_imperial);
        }

        return elevationUnit;
    }

    /**
     * Input is meters; metric gives kilometers and imperial gives miles, each rounded to one
     * decimal.
     */
    public static double getDistanceDisplay(boolean measureInMetricUnits, Double metersDouble) {

        if (measureInMetricUnits) {
            return metersToKilometersDisplay(metersDouble);
        } else {
            return metersToMilesDisplay(metersDouble);
        }
    }

    /**
     * Input is km/h: metric only rounds it to two decimals, and imperial converts to mph first.
     */
    public static double getSpeedDisplay(boolean measureInMetricUnits, Double speedDouble) {

        if (measureInMetricUnits) {
            return kphToKphDisplay(speedDouble);
        } else {
            return kphToMphDisplay(speedDouble);
        }
    }

    /**
     * Input is meters; the result is meters or feet to one decimal.
     */
    public static double getElevationDisplay(boolean measureInMetricUnits, Double metersDouble) {

        if (measureInMetricUnits) {
            return metersToMetersDisplay(metersDouble);
        } else {
            return metersToFeetDisplay(metersDouble);
        }
    }

    public static double metersToMetersDisplay(Double meters) {

        if (meters == null || meters.doubleValue() == 0) {

            return 0;

        } else {
            // Scaling by 10, rounding to the nearest long and dividing back keeps one decimal:
            // 123.456 m becomes round(1234.56) = 1235, then 123.5.
            double metersDisplay = Math.round(meters * 10.0);

            return metersDisplay / 10.0;
        }
    }

    public static double metersToFeetDisplay(Double meters) {

        if (meters == null || meters.doubleValue() == 0) {

            return 0;

        } else {
            // 3.2808399 feet per meter; 100 m gives 328.08399 ft, which scales to 3280.8399,
            // rounds to 3281 and is shown as 328.1.
            double ft = meters * 3.2808399;
            double ftDisplay = Math.round(ft * 10.0);
            return ftDisplay / 10.0;
        }
    }

    public static double kphToKphDisplay(Double speed) {

        if (speed == null || speed.doubleValue() == 0) {

            return 0;

        } else {
            // Two decimals here, unlike the distance helpers: 25.456 km/h becomes round(2545.6) =
            // 2546, then 25.46.
            double kphDisplay = Math.round(speed * 100.0);

            return kphDisplay / 100.0;
        }
    }

    public static double kphToMphDisplay(Double speed) {

        if (speed == null || speed.doubleValue() == 0) {

            return 0;

        } else {
            // 1.60934 km per mile; 30 km/h is 18.641 mph, which scales to 1864.1, rounds to 1864
            // and is shown as 18.64.
            double mph = (speed / 1.60934);
            double mphDisplay = Math.round(mph * 100.0);

            return mphDisplay / 100.0;
        }
    }

    public static double metersToKilometersDisplay(Double meters) {

        if (meters == null || meters.doubleValue() == 0) {
            return 0;
        } else {
            // 12345 m gives 12.345 km, then round(123.45) = 123, shown as 12.3.
            double kilometers = meters / 1000.0;
            double kilometersDisplay = Math.round(kilometers * 10.0);

            return kilometersDisplay / 10.0;
        }
    }

    public static double metersToMilesDisplay(Double meters) {

        if (meters == null || meters.doubleValue() == 0) {
            return 0;
        } else {
            // Raw miles come from metersToMiles, followed by the same one-decimal rounding: 12345
            // m is 7.6708 mi, round(76.708) = 77, shown as 7.7.
            double miles = metersToMiles(meters);
            double milesDisplay = Math.round(miles * 10.0);

            return milesDisplay / 10.0;
        }
    }

    /**
     * Unrounded result, using 1609.34 m per mile.
     */
    public static double metersToMiles(Double meters) {

        if (meters == null || meters.doubleValue() == 0) {
            return 0;
        } else {
            return (meters / 1609.34);
        }
     }

    /**
     * Same 1.60934 factor as kphToMphDisplay, applied the other way.
     */
    public static double milesToKm(Double mile) {

        if (mile == null || mile.doubleValue() == 0) {
            return 0;
        } else {
            return (mile * 1.60934);
        }
    }

    public static double mphToKph(Double mph) {
        if (mph == null || mph.doubleValue() == 0) {
            return 0;
        } else {
            return (mph * 1.60934);
        }
    }

    /**
     * Inverse of the metersToFeetDisplay factor, with no rounding.
     */
    public static double feetToMeters(Double feet) {
        if (feet == null || feet.doubleValue() == 0) {
            return 0;
        } else {
            return (feet / 3.2808399);
        }
    }

    /**
     * Parses text like "70kg" to 70 by dropping every "kg" and parsing the rest; null or empty
     * gives 0, while spaces or other leftover characters make Integer.valueOf throw
     * NumberFormatException.
     */
    public static int kilogramsStringToKilograms(String weightString) {

        if(weightString == null || weightString.isEmpty() == true) {
            return 0;
        } else {
            String weightNoUnit = weightString.replace(KG, "");
            return Integer.valueOf(weightNoUnit);
        }
    }

    /**
     * Strips "lbs" and converts, so "150lbs" becomes 150 / 2.20462 = 68.04, rounded to 68 kg.
     */
    public static int poundsStringToKilograms(String weightString) {

        if(weightString == null || weightString.isEmpty() == true) {
            return 0;
        } else {
            String weightNoUnit = weightString.replace(LBS, "");
            return poundsToKilograms(Integer.valueOf(weightNoUnit));
        }
    }

    /**
     * Null becomes "0kg"; zero also yields "0kg" through the else branch.
     */
    public static String kilogramsToKilogramsString(Integer kgWeight) {
        if(kgWeight == null) {
            return "0" + KG;
        } else {
            return kgWeight + KG;
        }
    }

    /**
     * Converts before formatting: 70 kg is 154.32 lb, rounded to "154lbs".
     */
    public static String kilogramsToPoundsString(Integer kgWeight) {

        if(kgWeight == null || kgWeight == 0) {

            return "0" + LBS;

        } else {

            int lbsConverted = kilogramsToPounds(kgWeight);

            return lbsConverted + LBS;
        }
    }

    public static String poundsToPoundsString(Integer lbsWeight) {

        if(lbsWeight == null || lbsWeight == 0) {

            return "0" + LBS;

        } else {

            return lbsWeight + LBS;
        }
    }

    public static int poundsToKilograms(Integer pounds) {

        if(pounds == null || pounds == 0) {
            return 0;
        } else {
            double poundsDouble = pounds;
            // Rounded to whole kilograms, so a round trip can drift: 150 lb gives 68 kg, which
            // converts back to 150 lb (149.91), but 151 lb also gives 68.49 → 68 kg and comes back
            // as 150.
            double kilograms = poundsDouble / 2.20462;
            return (int)Math.round(kilograms);
        }
    }

    public static int kilogramsToPounds(Integer kilograms) {

        if(kilograms == null || kilograms == 0) {
            return 0;
        } else {
            double kgDouble = kilograms;
            double pounds = kgDouble * 2.20462;
            return (int)Math.round(pounds);
        }
    }

    public static String centimetersToCentimetersString(Integer cmHeight) {

        if(cmHeight == null || cmHeight == 0) {
            // Zero and null both give "0cm".
            return 0 + CM;
        } else {
            return cmHeight + CM;
        }
    }

    public static String centimetersToFeetAndInchesString(Integer cmHeight) {

        if(cmHeight == null || cmHeight == 0) {
            return inchesToFeetAndInchesString(0);
        } else {

            // Rounds to whole inches before splitting out the feet: 180 cm is 70.87 in, rounded to
            // 71, shown as 5'11".
            int inches = centimetersToInches(cmHeight);
            return inchesToFeetAndInchesString(inches);
        }
    }

    public static int feetAndInchesToCentimeter(int feet, int inches) {

        // 5 ft 10 in totals 70 in, and 70 * 2.54 = 177.8 rounds to 178 cm; the string parser below
        // rounds feet and inches separately and gives 177 for the same height.
        int feetInInches = feet * 12;
        int totalInches  = feetInInches + inches;
        return inchesToCentimeters(totalInches);
    }

    public static String inchesToFeetAndInchesString(Integer inches) {

        if(inches == null || inches == 0) {

            return "0" + FT + "0" + IN;

        } else {

            // The integer division runs before the widening to float, so feet already holds whole
            // feet: 70 in gives 5, not 5.83.
            float feet = inches / 12;

            // Below 12 inches the feet part is 0 and the whole count is shown as inches: 8 gives
            // 0'8".
            if(feet < 1) {

                return "0" + FT + inches + IN;

            } else {

                // For 70 in, 70 % 12 = 10, so the result is 5'10".
                int excessInches = inches.intValue() % 12;
                return (int) Math.floor(feet) + FT + excessInches + IN;
            }
        }
    }

    public static int centimeterStringToCentimeters(String cmHeight) {

        if(cmHeight == null) {
            return 0;
        } else {
            // Every "cm" is removed, so "180cm" parses as 180; an empty or non-numeric remainder
            // makes Integer.valueOf throw NumberFormatException.
            String cm = cmHeight.replace(CM, "");

            return Integer.valueOf(cm);
        }
    }

    public static String centimetersStringToFeetAndInchesString(String cmHeight) {

        if(cmHeight == null) {
            return "0" + FT + "0" + IN;
        } else {
            int cm = centimeterStringToCentimeters(cmHeight);
            return centimetersToFeetAndInchesString(cm);
        }
    }

    public static String feetAndInchesStringToCentimetersString(String feetAndInchesStringHeight) {

        if(feetAndInchesStringHeight == null) {
            return "0" + CM;
        } else {
            int cmHeight = feetAndInchesStringToCentimeters(feetAndInchesStringHeight);
            return centimetersToCentimetersString(cmHeight);
        }
    }

    public static int feetAndInchesStringToCentimeters(String feetAndInchesStringHeight) {

        if(feetAndInchesStringHeight == null) {
            return 0;
        } else {
            // The inch mark is dropped first so that splitting on the foot mark leaves plain
            // digits: "5'10"" becomes "5'10" and then ["5", "10"].
            String heightNoQuotes = feetAndInchesStringHeight.replace(IN, "");
            String [] split = heightNoQuotes.split(FT);

            // Feet and inches are rounded to centimeters separately: 60 in is 152.4, rounded to
            // 152, plus 10 in at 25.4, rounded to 25, gives 177.
            int feetInInches = Integer.valueOf(split[0]) * 12;
            int totalHeightInCm = inchesToCentimeters(feetInInches);

            // Text with no inches part, such as "6'", splits to one element and counts feet only.
            if(split.length > 1) {

                int inchesInCm = inchesToCentimeters(Integer.valueOf(split[1]));
                return totalHeightInCm + inchesInCm;

            } else {

                return totalHeightInCm;
            }
        }
    }

    public static int inchesToCentimeters(Integer inches) {
        if(inches == null || inches == 0) {
            return 0;
        } else {
            double inchesDouble = inches;
            double cm = inchesDouble * 2.54;
            return (int)Math.round(cm);
        }
    }

    public static int centimetersToInches(Integer cm) {

        if(cm == null || cm == 0) {
            return 0;
        } else {
            double cmDouble = cm;
            double inches = cmDouble / 2.54;
            return (int)Math.round(inches);
        }
    }

    public static int metersAndCentimetersToCentimeters(int meters, int cm) {
        // 1 m and 75 cm give 175; cm is not range-checked, so values above 99 simply add on.
        return (meters * 100) + cm;
    }


    public static Double degreesToRadians(Double degrees) {
        // The boxed argument is unboxed here, so null throws NullPointerException.
        return degrees * (Math.PI / 180);
    }

    public static Double radiansToDegrees(Double radians) {
        return radians * (180 / Math.PI);
    }

    /**
     * Computes the point reached by travelling distanceKm from coordinate along an initial bearing
     * in degrees clockwise from north, using the spherical destination formula with a 6371 km
     * Earth radius. All three arguments are unboxed, so none may be null. Only latitude and
     * longitude are set on the returned Location; every other field keeps its default.
     */
    public static Location coordinateFromCoords(Location coordinate, Double distanceKm, Double bearing) {


        double radiusEarthKm = 6371;
        // Angular distance in radians: 10 km is 10 / 6371, about 0.00157 rad.
        double distRatio = distanceKm / radiusEarthKm;

        double distRatioSinus = Math.sin(distRatio);
        double distRatioCosinus = Math.cos(distRatio);

        double bearingRad = degreesToRadians(bearing);

        double startLatitudeRad = degreesToRadians(coordinate.getLatitude());
        double startLongitudeRad = degreesToRadians(coordinate.getLongitude());

        double startLatSinus = Math.sin(startLatitudeRad);
        double startLatCosinus = Math.cos(startLatitudeRad);

        // With bearing 0 this reduces to sin(lat + distRatio), so moving due north just adds
        // distRatio to the start latitude.
        double endLatitudeRads = Math.asin((startLatSinus * distRatioCosinus) + (startLatCosinus * distRatioSinus * Math.cos(bearingRad)));

        double endLongitudeRads = startLongitudeRad + Math.atan2(
                Math.sin(bearingRad) * distRatioSinus * startLatCosinus,
                distRatioCosinus - startLatSinus * Math.sin(endLatitudeRads));

        // Normalize longitude to [-PI, PI)
        endLongitudeRads = (endLongitudeRads + Math.PI * 3) % (Math.PI * 2) - Math.PI;

        // GPS_PROVIDER here is only the provider name stored on the new Location.
        Location finalLocation = new Location(LocationManager.GPS_PROVIDER);

        finalLocation.setLatitude(radiansToDegrees(endLatitudeRads));
        finalLocation.setLongitude(radiansToDegrees(endLongitudeRads));

        return finalLocation;
    }

    public static String getLocalizedDate(Date date) {

        // Long date style in the device locale, read on each call so the output follows locale
        // changes.
        DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());

        return df.format(date);
    }

    public static float getAverageSpeed(float distance, int timeTotal) {

        // Converts distance over seconds to km/h with the 3.6 factor, taking timeTotal in
        // milliseconds: 5000 over 1000000 ms is 5000 / 1000 * 3.6 = 18.
        return  distance/(timeTotal/1000) * 3.6f;
    }

    /**
     * Returns only the number: "150lbs" becomes 68 kg, then "68kg", then "68"; an empty string
     * gives "0".
     */
    public static String poundsStringToKilogramsString(String weightString) {

        if(weightString == null) {

            return "0";

        } else {

            int kgConverted = poundsStringToKilograms(weightString);

            return kilogramsToKilogramsString(kgConverted).replace("kg", "");
        }
    }

    /**
     * "70kg" becomes 70, then 154.32 lb rounded to "154lbs", returned as "154".
     */
    public static String kilogramsStringToPoundsString(String weightString) {

        if(weightString == null) {

            return "0";

        } else {

            int kilograms = kilogramsStringToKilograms(weightString);

            return kilogramsToPoundsString(kilograms).replace("lbs", "");
        }
    }

}
