/*
 * Login body holding the email and password exactly as given, both annotated non-null.
 */
package bike.smarthalo.app.api.requests;

import android.support.annotation.NonNull;

public class SHUserLoginRequest {
    private String email;
    private String password;

    public SHUserLoginRequest(@NonNull String email, @NonNull String password) {
        this.email = email;
        this.password = password;
    }
}
