/*
 * Signup body whose public fields the caller fills in after construction. Only the private
 * language field is set automatically, from the device.
 */
package bike.smarthalo.app.api.requests;

import bike.smarthalo.app.helpers.PhoneInfoHelper;

import java.util.Date;

public class SHUserSignupRequest {
    public String firstName;
    public String lastName;
    public String email;
    public Date dateOfBirth;
    public String password;

    private String language;

    public SHUserSignupRequest() {
        this.language = PhoneInfoHelper.getDeviceLanguage();
    }
}
