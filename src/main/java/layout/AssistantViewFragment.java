/*
 * Shows the assistant settings screen and hands each user change to an AssistantContract
 * presenter, which onCreateView builds with this fragment as its view. The presenter supplies the
 * starting global on/off state, sound state and volume. The status bar switch, the sound switch
 * and the volume slider send user input back to it, and each also sends an analytics event.
 * Turning the assistant on first checks the phone-state permission and toggles the presenter only
 * when that permission is already granted. Two buttons open separate settings activities, and the
 * status bar is re-synced with the presenter whenever the fragment is shown again.
 */
package layout;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import bike.smarthalo.app.R;
import bike.smarthalo.app.activities.AssistantNotificationsActivity;
import bike.smarthalo.app.activities.TouchInputsActivity;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.databinding.FragmentAssistantViewBinding;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.presenters.AssistantPresenter;
import bike.smarthalo.app.presenters.presenterContracts.AssistantContract;

import layout.statusBar.StatusBarLayout;
import layout.statusBar.StatusBarSwitch;

public class AssistantViewFragment extends StatusBarFragment implements
        StatusBarFragment.IHelpCardListener,
        AssistantContract.View {
    private static final String TAG = AssistantViewFragment.class.getSimpleName();
    private FragmentAssistantViewBinding binding;
    private AssistantContract.Presenter presenter;
    /**
     * Given to the status bar in onCreateView. Each callback returns the boolean from the matching
     * handler below, so the switch's reaction depends on those return values.
     */
    private StatusBarSwitch.StatusBarSwitchEventListener assistantEventListener = new StatusBarSwitch.StatusBarSwitchEventListener() {
        @Override
        public boolean onTurnedOn() {
            return onAssistantTurnedOn();
        }

        @Override
        public boolean onTurnedOff() {
            return onAssistantTurnedOff();
        }
    };

    public AssistantViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding and the presenter are both created here. Every listener below uses
        // presenter, so none of them may run before onCreateView.
        binding = FragmentAssistantViewBinding.inflate(inflater, container, false);
        presenter = AssistantPresenter.buildPresenter(getContext(), this);

        View view = binding.getRoot();
        // The bar starts from the presenter's global assisting state. This fragment is passed as
        // the help card listener, so onHelpCardClicked receives the taps.
        initializeStatusBar(view, R.id.assistantStatusBar, assistantEventListener, presenter.getIsAssistingGlobal(), this);
        // The switch's left side means sound off: setIsLeft(true) is used when sound is off, and a
        // left press turns sound off.
        binding.assistantSoundsSwitch.setIsLeft(!presenter.getIsAssistantSoundOn());
        binding.assistantSoundsSwitch.setListeners(getAssistantSoundSwitchListeners());
        binding.assistantVolume.setProgress(presenter.getAssistantVolume());
        // SRC_IN tints only the drawn progress track with assistantBlue and leaves the drawable's
        // transparent areas clear.
        binding.assistantVolume.getProgressDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.assistantBlue, null), PorterDuff.Mode.SRC_IN);
        binding.assistantVolume.setOnSeekBarChangeListener(getVolumeSeekBarListener());

        binding.touchInputPageButton.setOnClickListener(view1 -> AssistantViewFragment.this.showTouchInputPage());
        binding.assistantNotificationsPageButton.setOnClickListener(view1 -> AssistantViewFragment.this.showAssistantNotificationsPage());

        return view;
    }

    /**
     * Forwards the help card visibility listener to the superclass, which owns it.
     */
    public void inject(StatusBarLayout.IOnHelpCardVisibilityChanged listener) {
        setOnHelpCardVisibilityListener(listener);
    }

    private void showTouchInputPage() {
        Context context = getContext();
        // getContext is null while the fragment is detached. The tap is then ignored instead of
        // starting the activity.
        if (null != context){
            context.startActivity(new Intent(context, TouchInputsActivity.class));
        }
    }

    private void showAssistantNotificationsPage() {
        Context context = getContext();
        if (null != context){
            // The event is sent only when a context exists, so it is logged just for navigations
            // that actually start.
            AnalyticsHelper.sendAnalyticsEvent(context, "assistant_settings_accessed");
            startActivity(new Intent(context, AssistantNotificationsActivity.class));
        }
    }

    @NonNull
    private SeekBar.OnSeekBarChangeListener getVolumeSeekBarListener() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only logs. Intermediate values are not stored while the user drags.
                Log.d(TAG, "onAssistantVolumeChanged: new volume " + String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The volume is committed once, when the drag ends: one presenter call, one
                // analytics event and one "assistantVolume" settings update per gesture, however
                // many steps the thumb passed.
                int newVolume = seekBar.getProgress();
                presenter.setAssistantVolume(newVolume);
                sendAssistantVolumeChangedAnalyticsEvent(newVolume);
                UserSettingsManager.updateUserSettings("assistantVolume", newVolume);
            }
        };
    }

    @NonNull
    private SettingsSwitch.SettingButtonEventListener getAssistantSoundSwitchListeners() {
        return new SettingsSwitch.SettingButtonEventListener() {
            @Override
            public void onLeftButtonPressed() {
                // The left button turns sound off and the right turns it on, which matches the
                // setIsLeft mapping made in onCreateView.
                presenter.toggleAssistantSound(false);
                sendAssistantSoundToggledAnalyticsEvent(false);
            }

            @Override
            public void onRightButtonPressed() {
                presenter.toggleAssistantSound(true);
                sendAssistantSoundToggledAnalyticsEvent(true);
            }
        };
    }

    private boolean onAssistantTurnedOn() {
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        // The "on" event is sent before the permission check, so it is logged even when the
        // assistant is not yet switched on.
        sendAssistantToggledAnalyticsEvent(true);
        // With READ_PHONE_STATE already granted, the presenter is toggled at once and false is
        // returned.
        if (SHPermissionsHelper.checkPermissions(getActivity(), permissions)) {
            presenter.toggleIsAssistingGlobal(true);
            return false;
        }

        if (getActivity() != null) {
            // Without the permission, a request is started with the current user settings and true
            // is returned. The presenter is not toggled on this path.
            SHPermissionsHelper.requestCallPermissions(getActivity(), UserSettingsManager.getUserSettings(getContext(), true), true);
        }
        return true;
    }

    private boolean onAssistantTurnedOff() {
        // Turning off needs no permission. The presenter is always toggled, and false is returned
        // as on the granted path.
        presenter.toggleIsAssistingGlobal(false);
        sendAssistantToggledAnalyticsEvent(false);
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible, the bar is reset to the presenter's current state
        // instead of keeping what it showed before it was hidden.
        if (!hidden) statusBar.setStatus(presenter.getIsAssistingGlobal());
    }

    private void sendAssistantSoundToggledAnalyticsEvent(boolean isAssistantSoundOn) {
        String soundOnOff = isAssistantSoundOn ? "on" : "off";
        AnalyticsHelper.sendAnalyticsEvent(getContext(), "assistant_sound_toggled", "assistant_sound_toggled_value", soundOnOff);
    }

    private void sendAssistantToggledAnalyticsEvent(boolean isAssistantOn) {
        String assistantOnOff = isAssistantOn ? "on" : "off";
        AnalyticsHelper.sendAnalyticsEvent(getContext(), "assistant_toggled", "assistant_toggled_value", assistantOnOff);
    }

    private void sendAssistantVolumeChangedAnalyticsEvent(int newVolume) {
        // Unlike the toggle events, the value is sent as the raw int volume, not as an "on"/"off"
        // string.
        AnalyticsHelper.sendAnalyticsEvent(getContext(), "assistant_sound_changed", "assistant_volume", newVolume);
    }

    @Override
    public void onHelpCardClicked() {
        // Help card taps only record analytics here and are skipped when the fragment is detached.
        Context context = getContext();
        if (null != context){
            AnalyticsHelper.sendAnalyticsEvent(context, "assistant_help_card_clicked");
        }
    }
}
