/*
 * Light settings screen with three controls: a status-bar switch for automatic light, a two-sided
 * switch for blinking or normal mode, and a brightness slider. Each control starts from a
 * presenter value and writes changes back to it, then sends an analytics event. inject must be
 * called before the view is created, because onCreateView builds the presenter with the storage
 * contract held at that moment. Resume and pause are forwarded to the presenter, which can push a
 * changed mode back through onLightSettingChanged.
 */
package layout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import bike.smarthalo.app.R;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.presenters.LightViewPresenter;
import bike.smarthalo.app.presenters.presenterContracts.LightViewContract;

import layout.statusBar.StatusBarLayout;
import layout.statusBar.StatusBarSwitch;

public class LightViewFragment extends StatusBarFragment implements StatusBarFragment.IHelpCardListener, LightViewContract.View {

    private final static String TAG = "LightViewFragment";

    private LightViewContract.Presenter presenter;
    private ReactiveStorageContract reactiveStorageContract;

    private SettingsSwitch lightModeSwitch;

    public LightViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_light_view, container, false);
        // The presenter is rebuilt on each view creation with whatever storage contract inject
        // supplied, or null if inject has not been called yet.
        presenter = LightViewPresenter.buildPresenter(view.getContext(), this, reactiveStorageContract);

        // The status-bar switch starts from the stored auto-light flag and reports toggles through
        // statusBarSwitchEventListener. This fragment also receives the help-card clicks.
        initializeStatusBar(view, R.id.lightStatusBar, statusBarSwitchEventListener, presenter.getIsLightAuto(), this);

        lightModeSwitch = (SettingsSwitch)view.findViewById(R.id.lightModeSwitch);
        // The left side of the switch means blinking; the left and right buttons pass true and
        // false below.
        lightModeSwitch.setIsLeft(presenter.getIsLightBlinking());
        lightModeSwitch.setListeners(new SettingsSwitch.SettingButtonEventListener() {
            @Override
            public void onLeftButtonPressed() {
                onBlinkingModeChanged(true);
            }

            @Override
            public void onRightButtonPressed() {
                onBlinkingModeChanged(false);
            }
        });

        ImageView brightnessLow = (ImageView) view.findViewById(R.id.brightnessLow);
        ImageView brightnessHigh = (ImageView) view.findViewById(R.id.brightnessHigh);

        SHDisplayHelper.setIconBlack(brightnessLow);
        SHDisplayHelper.setIconBlack(brightnessHigh);


        SeekBar seekBar = (SeekBar) view.findViewById(R.id.brightness);
        seekBar.setProgress(presenter.getLightBrightness());

        Drawable drawable = seekBar.getProgressDrawable();
        drawable.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.lightYellow, null), PorterDuff.Mode.SRC_IN);
        // Progress changes while dragging are only logged. The value is saved and reported once,
        // when the touch ends.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onBrightnessChanged: " + String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int currentBrightness = seekBar.getProgress();
                LightViewFragment.this.presenter.setLightBrightness(currentBrightness);
                sendLightBrightnessAnalyticsEvent(currentBrightness);
            }
        });


        return view;
    }

    /**
     * Turning the status-bar switch on or off toggles automatic light to match.
     */
    private StatusBarSwitch.StatusBarSwitchEventListener statusBarSwitchEventListener = new StatusBarSwitch.StatusBarSwitchEventListener() {
        @Override
        public boolean onTurnedOn() {
            onNightLightChanged(true);
            return false;
        }
        @Override
        public boolean onTurnedOff() {
            onNightLightChanged(false);
            return false;
        }
    };

    /**
     * Call before onCreateView; the storage contract is read only when the presenter is built
     * there.
     */
    public void inject(ReactiveStorageContract reactiveStorageContract, StatusBarLayout.IOnHelpCardVisibilityChanged helpCardListener) {
        this.reactiveStorageContract = reactiveStorageContract;
        setOnHelpCardVisibilityListener(helpCardListener);
    }

    private void sendLightBrightnessAnalyticsEvent(int brightness) {
        AnalyticsHelper.sendAnalyticsEvent(getContext(),"brightness_changed","light_brightness", brightness);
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

    /**
     * The auto-light flag is saved through the presenter first, then the event is logged with "on"
     * or "off".
     */
    private void onNightLightChanged(boolean turnNightLightOn){
        presenter.toggleAutoLight(turnNightLightOn);
        String autoLightOnOff;
        if(turnNightLightOn) {
            autoLightOnOff = "on";
        }
        else {
            autoLightOnOff = "off";
        }
        AnalyticsHelper.sendAnalyticsEvent(getContext(), "auto_light_toggled", "auto_light_toggled_value", autoLightOnOff);
    }

    /**
     * Same order as for auto light; the analytics value is "blinking" or "normal".
     */
    private void onBlinkingModeChanged(boolean turnBlinkOn){
        presenter.toggleIsBlinking(turnBlinkOn);

        String mode;
        if(turnBlinkOn) {
            mode = "blinking";
        } else {
            mode = "normal";
        }
        AnalyticsHelper.sendAnalyticsEvent(getContext(), "light_mode_changed", "light_mode", mode);
    }

    @Override
    public void onHelpCardClicked() {
        Context context = getContext();
        // getContext returns null while the fragment is detached, so the event is dropped then.
        if(context != null) {
            AnalyticsHelper.sendAnalyticsEvent(context, "light_help_card_clicked");
        }
    }

    @Override
    public void onLightSettingChanged(boolean turnOn) {
        // Presenter callback: true moves the switch to its left side, which is blinking.
        lightModeSwitch.setIsLeft(turnOn, false);
    }
}
