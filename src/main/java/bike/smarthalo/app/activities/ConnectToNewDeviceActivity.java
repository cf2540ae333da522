/*
 * Shows the pairing instructions and, once the user confirms they have read them, opens the scan
 * results screen and closes itself.
 */
package bike.smarthalo.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;

public class ConnectToNewDeviceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_to_new_device);

        SHToolbarHelper.initToolbar(this, R.string.pairing);

        ActivityHelper.initializeStatusBar(this);

        // Make the user confirm to be sure to go next
        FrameLayout connectButton = findViewById(R.id.confirm_understand_tuto);
        // Confirming is the only way forward from this screen to scanning for a device.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ConnectToNewDeviceActivity.this, ScanResultsActivity.class);
                startActivity(i);
                // Finishing here removes this screen from the back stack, so going back from the
                // scan results does not return to the instructions.
                finish();
            }
        });
    }

}
