/*
 * Body for the config create/update and delete calls. Here the user id is a String, although those
 * endpoints take an Integer path id.
 */
package bike.smarthalo.app.api.requests;

import android.support.annotation.NonNull;

import java.util.HashMap;

public class SHUserConfigsRequest {
    private String user_id;
    private HashMap<String, String> configs;

    public SHUserConfigsRequest(@NonNull String user_id, @NonNull HashMap<String, String> configs) {
        this.user_id = user_id;
        this.configs = configs;
    }
}
