/*
 * Email request body that also records the phone's language, read once at construction.
 */
package bike.smarthalo.app.api.requests;

import bike.smarthalo.app.helpers.PhoneInfoHelper;

public class SHUserEmailRequest {
    private String email;
    private String language;

    public SHUserEmailRequest(String email) {
        this.email = email;
        this.language = PhoneInfoHelper.getDeviceLanguage();
    }
}
