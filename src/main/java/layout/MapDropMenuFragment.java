/*
 * Fills the drop menu container from DropMenuFragment with map navigation settings: a compass or
 * turn-by-turn mode switch, a metric or imperial units switch, a sound on/off switch and a volume
 * slider. Each control reads its starting value from a MapSettingsContract presenter and sends
 * user changes back through it, with analytics events for volume, sound and units changes. The
 * storage passed to inject is read only when onCreateView builds the presenter, so inject has to
 * come first for the presenter to receive it. The presenter calls back into
 * onNavigationModeChanged and toggleIsNavigationModeEnabled to update the mode switch, and it is
 * told when the fragment resumes and pauses.
 */
package layout;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import bike.smarthalo.app.R;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.presenters.MapSettingsPresenter;
import bike.smarthalo.app.presenters.presenterContracts.MapSettingsContract;

public class MapDropMenuFragment extends DropMenuFragment implements MapSettingsContract.View {
    private static String TAG = "MapDropMenuFragment";
    private ReactiveStorageContract reactiveStorageContract;
    private MapSettingsContract.Presenter presenter;
    /**
     * Kept as a field so toggleIsNavigationModeEnabled can reach the mode switch; it is assigned
     * in setupModeButton, so it stays null until onCreateView has run.
     */
    SettingsSwitch navigationModeSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup container1 = (ViewGroup) view.findViewById(R.id.drop_menu_container);
        // Inflated with no parent and attached by addView below, so layout attributes on this
        // layout's root are not applied by the inflater.
        View mapDropMenu = inflater.inflate(R.layout.layout_map_drop_menu, null);

        // Built before the setup calls below because each of them reads its switch's starting
        // state from the presenter.
        presenter = MapSettingsPresenter.buildPresenter(view.getContext(), this, reactiveStorageContract);

        container1.addView(mapDropMenu);

        setupModeButton(mapDropMenu);
        setupUnitsButton(mapDropMenu);
        setupSoundButton(mapDropMenu);

        // Looked up from the whole fragment view, which already holds the map menu added above.
        ImageView soundLeft = (ImageView) view.findViewById(R.id.navigation_sound_low);
        ImageView soundRight = (ImageView) view.findViewById(R.id.navigation_sound_high);

        SHDisplayHelper.setIconWhite(soundLeft);
        SHDisplayHelper.setIconWhite(soundRight);

        SeekBar navigationVolume = (SeekBar) view.findViewById(R.id.navigationVolume);
        navigationVolume.setProgress(presenter.getNavigationVolume());
        navigationVolume.getProgressDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.navigationGreen, null), PorterDuff.Mode.SRC_IN);
        navigationVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only logs; nothing is saved while the thumb is still moving.
                Log.d(TAG, "onProgressChanged: new volume " + String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Saving and analytics happen once, when the thumb is released, so a drag from 20 to
            // 70 sends a single event with 70 instead of one per step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar){
                int progress = seekBar.getProgress();
                sendNavigationVolumeAnalyticsEvent(progress);
                presenter.setNavigationVolume(progress);
            }
        });

        return view;
    }

    public void inject(ReactiveStorageContract reactiveStorageContract, DropMenuInterface subscriber) {
        this.reactiveStorageContract = reactiveStorageContract;
        addSubscriber(subscriber);
    }

    private void sendNavigationVolumeAnalyticsEvent(int volume) {
        AnalyticsHelper.sendAnalyticsEvent(getActivity(), "nav_volume_changed", "nav_volume", volume);
    }

    //region Navigation Drop Menu

    private void setupModeButton(View v) {
        TextView textView = (TextView) v.findViewById(R.id.navigation_mode_title_id);

        navigationModeSwitch = (SettingsSwitch) v.findViewById(R.id.navigationModeSwitch);
        // The left side means turn-by-turn, so compass mode true gives setIsLeft(false).
        navigationModeSwitch.setIsLeft(!presenter.getIsNavCompassMode());
        navigationModeSwitch.setListeners(new SettingsSwitch.SettingButtonEventListener() {
            @Override
            public void onLeftButtonPressed() {
                onSelectTurnByTurnNav();
            }

            @Override
            public void onRightButtonPressed() {
                onSelectCompassNav();
            }
        });
    }

    /**
     * Saves compass mode first, then shows the tip unless the never-remind flag is set; the
     * callback given to the dialog sets that flag, so later selections skip the tip.
     */
    private void onSelectCompassNav() {
        presenter.toggleNavigationMode(true);
        if(!presenter.shouldNeverRemindCompassModeTip()){
            SHDialogHelper.showConfirmationDialog(getContext(), R.string.map_compass_mode_tip_title, R.string.map_compass_mode_tip_description, R.string.map_compass_mode_tip_ok,
                    R.string.map_compass_mode_tip_dont_show_again, null, new SHDialogHelper.SHDialogOnClick() {
                        @Override
                        public void onClick() {
                            presenter.setNeverRemindMeCompassMode();
                        }
                    });
        }
    }

    private void onSelectTurnByTurnNav() {
        presenter.toggleNavigationMode(false);
    }

    private void setupUnitsButton(View v) {
        SettingsSwitch distanceUnitSwitch = (SettingsSwitch) v.findViewById(R.id.distanceUnitSwitch);
        // The left side means metric, so getIsMetric true selects the left side.
        distanceUnitSwitch.setIsLeft(presenter.getIsMetric());
        distanceUnitSwitch.setListeners(new SettingsSwitch.SettingButtonEventListener() {
            @Override
            public void onLeftButtonPressed() {
                setDistanceMetric(true);
            }

            @Override
            public void onRightButtonPressed() {
                setDistanceMetric(false);
            }
        });
    }

    private void setupSoundButton(View v) {
        SettingsSwitch soundSwitch = (SettingsSwitch) v.findViewById(R.id.soundSwitch);
        // The left side means sound off, so sound on gives setIsLeft(false).
        soundSwitch.setIsLeft(!presenter.getIsNavSoundOn());
        soundSwitch.setListeners(new SettingsSwitch.SettingButtonEventListener() {
            @Override
            public void onLeftButtonPressed() {
                setNavigationSounds(false);
            }

            @Override
            public void onRightButtonPressed() {
                setNavigationSounds(true);
            }
        });
    }

    private void setNavigationSounds(boolean soundOn) {

        // The analytics value is the string "on" or "off", and it is sent before the presenter
        // applies the change.
        String navigationSoundValue = soundOn ? "on" : "off";
        AnalyticsHelper.sendAnalyticsEvent(getActivity(), "nav_sounds_toggled", "nav_sounds_toggled_value", navigationSoundValue);

        presenter.toggleNavigationSound(soundOn);
    }

    private void setDistanceMetric(boolean isMetric) {
        // The analytics unit is "km" for metric and "mi" otherwise.
        presenter.updateUserUnit(isMetric);

        String unit = isMetric ? "km" : "mi";
        AnalyticsHelper.sendAnalyticsEvent(getActivity(), "distance_units_toggled", "distance_units", unit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards lifecycle so the presenter can start and stop its own work with the fragment.
        presenter.onViewResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onViewPaused();
    }

    //endregion

    @Override
    public void onNavigationModeChanged(final boolean isNavCompassMode) {
        View v = getView();

        // The view can be null when the presenter reports after the view is gone, and then the
        // update is skipped.
        if (v != null) {
            SettingsSwitch navigationModeSwitch = (SettingsSwitch) v.findViewById(R.id.navigationModeSwitch);
            navigationModeSwitch.setIsLeft(!isNavCompassMode, false);
        }
    }

    @Override
    public void toggleIsNavigationModeEnabled(boolean isEnabled, boolean isCompass) {
        // Enabling passes the left-side value, keeping turn-by-turn on the left as in
        // setupModeButton; this uses the field, so it needs onCreateView to have run.
        if (isEnabled) {
            navigationModeSwitch.enableSwitch(!isCompass);
        } else {
            navigationModeSwitch.disableSwitch();
        }
    }
}
