/*
 * Update body that nests the entire SHUser under a single user key.
 */
package bike.smarthalo.app.api.requests;

import android.support.annotation.NonNull;

import bike.smarthalo.app.models.SHUser;

public class SHUserUpdateRequest {
    private SHUser user;

    public SHUserUpdateRequest(@NonNull SHUser user) {
        this.user = user;
    }
}
