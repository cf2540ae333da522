/*
 * Body carrying only the email whose availability the check endpoint tests.
 */
package bike.smarthalo.app.api.requests;

import android.support.annotation.NonNull;

public class SHUserCheckEmailRequest {
    private String email;

    public SHUserCheckEmailRequest(@NonNull String email)
    {
        this.email = email;
    }
}
