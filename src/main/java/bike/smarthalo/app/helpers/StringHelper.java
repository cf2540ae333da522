/*
 * Checks that a string is non-null and non-empty; whitespace-only strings count.
 */
package bike.smarthalo.app.helpers;

public class StringHelper {

    public static boolean hasValue(String value) {
        return value != null && !value.isEmpty();
    }
}
