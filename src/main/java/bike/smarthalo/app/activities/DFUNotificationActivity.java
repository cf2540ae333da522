/*
 * A trampoline that never shows a screen of its own. It always finishes in onCreate, and it may
 * first start the update screen.
 */
package bike.smarthalo.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the firmware transfer's progress notification (SHDFUService). When the app is
 * already running, finishing returns the user to the screen on top of its task, normally the
 * update screen. When this is the task's only activity, the update screen is started first with
 * the notification's extras.
 */
public class DFUNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // isTaskRoot is true when no other activity sits below this one in its task. Only then is
        // there no update screen to fall back to.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, DFUActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle extras = getIntent().getExtras();
            // getExtras returns null when the notification's intent carried none, and the update
            // screen then starts without extras.
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
        }

        finish();
    }
}
