/*
 * Static checks for form input: non-blank text, and email addresses matched against Android's
 * Patterns.EMAIL_ADDRESS, with null always invalid.
 */
package bike.smarthalo.app.helpers;

import android.util.Patterns;

public class SHValidationHelper {

    /**
     * A name field is valid when it holds more than blanks.
     */
    public static boolean validateString(String value) {
        return value != null && !value.trim().isEmpty();
    }

    public static boolean validateEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
