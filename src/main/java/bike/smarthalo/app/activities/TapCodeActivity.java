/*
 * Records a five-tap alarm code from short and long presses on a tap zone and hands it to a
 * presenter to store. Each tap appends "S" or "L" to currentTapcode and fills the next of five
 * bullet images. On the fifth tap a loading dialog opens and the full code goes to the presenter.
 * The presenter answers through onFinish, which sets the result on success and closes the screen
 * after a short delay with a toast.
 */
package bike.smarthalo.app.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.ActivityHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHToolbarHelper;
import bike.smarthalo.app.presenters.TapcodePresenter;
import bike.smarthalo.app.presenters.presenterContracts.TapcodeContract;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

/**
 * This activity handles setting the Alarm TapCode.
 */

public class TapCodeActivity extends AppCompatActivity implements TapcodeContract.View {

    SHCentralServiceBinder centralService;

    /**
     * Grows by one letter per tap, "S" for short and "L" for long, up to five letters; its length
     * is also the index of the next bullet to fill.
     */
    private String currentTapcode = "";
    private RelativeLayout tapCodeDisplay;
    private ImageView tapIndicator;
    private ProgressDialog progressDialog;
    private TapcodeContract.Presenter presenter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_tapcode);

        presenter = TapcodePresenter.buildPresenter(this, this);

        int toolbarColor = ResourcesCompat.getColor(getResources(), R.color.alarmOrange, null);
        SHToolbarHelper.initToolbar(this, R.string.alarm_tapcode_screen_title, toolbarColor);

        ActivityHelper.initializeStatusBar(this);

        // Clear the tap code bullets
        int[] tapIndexL = new int[]{R.id.tap1, R.id.tap2, R.id.tap3, R.id.tap4, R.id.tap5};
        for (int i = 0; i < tapIndexL.length; i++) {
            ImageView imgV = ((ImageView) findViewById(tapIndexL[i]));
            imgV.setImageDrawable(null);
        }

        // Handle tap zone
        ImageView tapZoneBtn = (ImageView) findViewById(R.id.tapzone);

        // The listener reads tapIndicator only when a touch happens, after onCreate has assigned
        // it below. Returning false leaves the event unconsumed, so the click and long-click
        // listeners still fire.
        tapZoneBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    tapIndicator.setVisibility(View.VISIBLE);

                if (event.getAction() == MotionEvent.ACTION_UP)
                    tapIndicator.setVisibility(View.GONE);

                return false;
            }
        });

        tapZoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TapCodeActivity.this.setNewTap(true);
            }
        });

        // Returning true consumes the long press, so Android does not also deliver it as a click
        // and count a second, short tap.
        tapZoneBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TapCodeActivity.this.setNewTap(false);
                return true;
            }
        });

        tapCodeDisplay = (RelativeLayout) findViewById(R.id.tapcode_display);
        tapIndicator = (ImageView) findViewById(R.id.smarthalo_touch_indicator);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onViewResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onViewPaused();
    }

    private void setNewTap(boolean isShort) {
        int[] tapIndexL = new int[]{R.id.tap1, R.id.tap2, R.id.tap3, R.id.tap4, R.id.tap5};

        int currentLength = this.currentTapcode.length();
        // Once five letters exist the check fails and further taps are ignored, since there is no
        // bullet past tap5.
        if (currentLength < tapIndexL.length) {

            int drawableBullet = isShort ? R.drawable.tap_short : R.drawable.tap_long;
            ((ImageView) tapCodeDisplay.findViewById(tapIndexL[currentLength])).setImageResource(drawableBullet);

            this.currentTapcode += isShort ? "S" : "L";
            // Example: after S, S, L, S the code is "SSLS"; one more short tap fills the fifth
            // bullet, makes "SSLSS" and sends it.
            if (this.currentTapcode.length() == 5) {
                // The dialog is kept in a field so onFinish can dismiss it.
                progressDialog = SHDialogHelper.showLoading(this, R.string.alarm_tapcode_waiting, 10000);
                presenter.setTapCode(this.currentTapcode);
            }
        }
    }

    @Override
    public void onFinish(boolean success, int message) {
        TapCodeActivity activity = this;

        // RESULT_OK is set only on success, so the calling screen can tell whether the code was
        // stored.
        if (success) {
            setResult(RESULT_OK);
        }

        // After 500 ms on the main looper the dialog is dismissed, the screen finishes and the
        // toast shows, all on the UI thread. The dialog is checked for null and visibility because
        // it may already be gone.
        new Handler(getMainLooper()).postDelayed(() -> {
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }

            activity.finish();

            SHDialogHelper.showToast(
                    message,
                    Toast.LENGTH_SHORT,
                    activity
            );
        }, 500);
    }
}
