package bike.smarthalo.app.helpers;

import java.util.UUID;

public class SHPasswordHelper {

    /**
     * Generate a random password
     * 
     * @return a secure random password.
     */
    public static String getRandomPassword() {
        // A random UUID with its dashes removed, which gives 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
