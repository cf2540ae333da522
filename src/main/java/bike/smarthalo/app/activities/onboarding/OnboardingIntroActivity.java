/*
 * Shows the first onboarding screen with two choices: existing users open LoginActivity, new users
 * open NewUserIntroActivity with a fade, and on creation the screen asks for the Bluetooth
 * permissions the SDK reports as needed.
 */
package bike.smarthalo.app.activities.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.sdk.SHSdkHelpers;

public class OnboardingIntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_intro);
        Button loginButton = findViewById(R.id.login_button);
        Button newUserButton = findViewById(R.id.new_user_button);

        final OnboardingIntroActivity activity = this;

        loginButton.setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        });

        newUserButton.setOnClickListener(v -> {
            NewUserIntroActivity.startActivity(activity);
            // Replaces the default window animation for the launch just requested, so it has to
            // come right after the start call.
            activity.overridePendingTransition(R.anim.app_fade_in, R.anim.app_fade_out);
        });

        SHPermissionsHelper.requestPermissions(this, SHSdkHelpers.getBlePermissions(), SHPermissionsHelper.REQUEST_BLUETOOTH_PERMISSION, R.string.blePermissionRationale, R.style.AlertDialogStyle);
    }
}
