/*
 * Shows and edits a bike alarm: its on/off switch in the status bar, its five-step tap code, its
 * severity switch, and a recap of how often it was triggered. The view model supplies the stored
 * settings. A bound central service supplies the live connection state and trigger counts and
 * receives setting changes. onResume starts the service connection and onPause clears the
 * subscriptions and stops it. Once connected, two subscriptions keep isConnected and the recap
 * text current on the main thread. Each user change first checks isConnected and, when the device
 * is offline, shows a warning instead of sending anything.
 */
package layout;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.ViewModels.AlarmViewModel;
import bike.smarthalo.app.activities.MainActivity;
import bike.smarthalo.app.activities.TapCodeActivity;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.databinding.FragmentAlarmViewBinding;
import bike.smarthalo.app.helpers.SHDialogHelper;
import bike.smarthalo.app.models.AlarmUpdateCallback;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Timer;
import java.util.TimerTask;

import layout.statusBar.StatusBarLayout;
import layout.statusBar.StatusBarSwitch;

public class AlarmViewFragment extends StatusBarFragment implements StatusBarFragment.IHelpCardListener {
    private static final String TAG = "AlarmViewFragment";

    private FragmentAlarmViewBinding binding;
    AlarmViewModel viewModel;

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    public static int TAP_CODE_REQUEST = 1;
    /**
     * Null until the service connects and again after it disconnects; every use below checks it
     * for null first.
     */
    private SHCentralServiceBinder centralService;
    /**
     * Written only by the connection subscription. It stays false until the first value arrives,
     * so actions made before then are refused as offline; after a pause it keeps its last value.
     */
    private boolean isConnected;

    private AutoRebindingServiceConnection centralServiceConnection;
    private CompositeDisposable subscriptions;
    private MainActivity.IFirmwareUpdateContract firmwareUpdateContract;

    public AlarmViewFragment() {}

    @Override
    public  View onCreateView(LayoutInflater inflater,
                                     ViewGroup container,
                                     Bundle savedInstanceState) {
        binding = FragmentAlarmViewBinding.inflate(inflater, container, false);
        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // lives.
        viewModel = ViewModelProviders.of(this).get(AlarmViewModel.class);

        // Only builds the connection object; binding starts in onResume.
        setUpCentralServiceConnection(getContext());

        initializeStatusBar(binding.alarmStatusBar, alarmToggledEventListener, viewModel.getIsAlarmOn(), this);
        ImageView[] imageViews = {binding.tap1, binding.tap2, binding.tap3, binding.tap4, binding.tap5};
        String tapCode = viewModel.getAlarmTapCode();
        // A tap code is drawn only when it has exactly five characters, one per image. 'S' draws a
        // short tap and any other character draws a long one, so "SSLLS" gives short, short, long,
        // long, short. Any other code clears all five images.
        if (tapCode != null && tapCode.length() == imageViews.length) {
            char[] tapCodeChars = tapCode.toCharArray();

            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i].setImageResource(tapCodeChars[i] == 'S' ? R.drawable.tap_short : R.drawable.tap_long);
            }
        } else {
            for (ImageView tapView : imageViews) {
                tapView.setImageDrawable(null);
            }
        }

        // Boxed, so an unset value leaves the switch as inflated. The left side is the less
        // aggressive mode, hence the negation: true (aggressive) gives isLeft false.
        Boolean isAlarmAggressive = viewModel.getIsAlarmAggressive();
        if (isAlarmAggressive != null) {
            binding.severitySwitch.setIsLeft(!isAlarmAggressive);
        }

        binding.changeTapcode.setOnClickListener(view-> prepareSetAlarm());

        binding.severitySwitch.setListeners(getSeverityListener());

        // Created before onResume starts the connection, so onServiceConnected always finds it
        // ready to receive subscriptions.
        subscriptions = new CompositeDisposable();

        return binding.getRoot();
    }

    /**
     * Sets the firmware update contract used by the severity failure dialog, and passes the
     * help-card visibility listener to the base class.
     */
    public void inject(MainActivity.IFirmwareUpdateContract firmwareUpdateContract, StatusBarLayout.IOnHelpCardVisibilityChanged visibilityChanged) {
        this.firmwareUpdateContract = firmwareUpdateContract;

        setOnHelpCardVisibilityListener(visibilityChanged);
    }

    private void setUpCentralServiceConnection(@NonNull Context context) {
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Both subscriptions below are started on this binder; they are made again only
                // when this method runs again.
                centralService = (SHCentralServiceBinder) service;

                subscribeToIsDeviceConnected(centralService);
                subscribeToAlarmTriggersUpdate(centralService);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                centralService = null;
                // Drops the subscriptions tied to the departed binder; isConnected keeps its last
                // value.
                subscriptions.clear();
            }
        }, context);
    }

    @NonNull
    private SettingsSwitch.SettingButtonEventListener getSeverityListener() {
        // Right button maps to aggressive (true) and left button to less aggressive (false),
        // matching the isLeft negation used in onCreateView.
        return new SettingsSwitch.SettingButtonEventListener() {
            //Is the more agressive mode enabled
            @Override
            public void onRightButtonPressed() {
                //notify service
                onSeverityChanged(true);
            }

            //Is the less aggressive mode enabled
            @Override
            public void onLeftButtonPressed() {
                onSeverityChanged(false);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        centralServiceConnection.startServiceConnection();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the service subscriptions before unbinding, so no stream keeps updating fields
        // while the fragment is paused.
        subscriptions.clear();

        centralServiceConnection.stopServiceConnection();
    }

    public void prepareSetAlarm() {
        AnalyticsHelper.sendAnalyticsEvent(getContext(), "tapcode_page_accessed");

        // The tap code screen opens only while the device is connected; otherwise a toast explains
        // why.
        if (isConnected) {
            startActivityForResult(new Intent(getContext(), TapCodeActivity.class), TAP_CODE_REQUEST);
        } else {
            SHDialogHelper.showToast(R.string.alarm_not_connected_tapcode_warning, Toast.LENGTH_SHORT, getActivity());
        }
    }

    /**
     * Returns true when the change is refused because the device is offline, and false after the
     * alarm was marked off and the settings were pushed to the service.
     */
    public boolean onAlarmTurnedOff() {
        sendAlarmToggledAnalyticsEvent(false);

        if (!isConnected) {
            SHDialogHelper.showToast(R.string.alarm_not_connected_warning, Toast.LENGTH_SHORT, getActivity());
            return true;
        }

        viewModel.toggleIsAlarmOn(false);
        updateAlarmSettings();

        return false;
    }

    private void updateAlarmSettings() {
        if (centralService != null) {
            centralService.updateAlarmSettings();
        }
    }

    public void onSeverityChanged(boolean isAggressive) {
        if (!isConnected) {
            // When offline, waits 250 ms on a Timer thread and then warns and resets the switch;
            // the reset itself is posted to the main thread by cancelSeverityToggle.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    SHDialogHelper.showToast(R.string.alarm_not_connected_warning, Toast.LENGTH_SHORT, getActivity());
                    cancelSeverityToggle(isAggressive);
                }
            }, 250);

            return;
        }

        if (centralService != null) {
            // The view model changes only on Success. Any other result reverts the switch. If the
            // service then reports firmware update details, the user is offered a firmware update
            // through firmwareUpdateContract; otherwise only a long toast appears.
            centralService.updateAlarmSeverity(isAggressive, new AlarmUpdateCallback() {
                @Override
                public void onResponse(AlarmUpdateResult result) {
                    if (result == AlarmUpdateResult.Success) {
                        viewModel.toggleIsAlarmAggressive(isAggressive);
                    } else {
                        cancelSeverityToggle(isAggressive);

                        if (centralService != null && centralService.getFirmwareUpdateDetails() != null) {
                            SHDialogHelper.showConfirmationDialog(getContext(),
                                    R.string.alarm_sensitivity_update_firmware,
                                    R.string.alarm_sensitivity_update_firmware_ok,
                                    R.string.alarm_sensitivity_update_firmware_cancel,
                                    new SHDialogHelper.SHDialogOnClick() {
                                        @Override
                                        public void onClick() {
                                            if (firmwareUpdateContract != null) {
                                                firmwareUpdateContract.onFirmwareUpdateClick();
                                            }
                                        }
                                    });
                        } else {
                            SHDialogHelper.showToast(R.string.alarm_sensitivity_update_firmware, Toast.LENGTH_LONG, getActivity());
                        }
                    }
                }
            });
        }
    }

    private void cancelSeverityToggle(boolean isAggressive) {
        Context context = getContext();
        if (context != null) {
            // Posted to the main looper because callers run on a Timer thread or in the service
            // callback. Passing the requested isAggressive as isLeft puts the switch back: a
            // rejected request for aggressive (true) sets the left, less aggressive side.
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Reset last edited severity setting, without calling listeners
                    binding.severitySwitch.setIsLeft(isAggressive, false);
                }
            });
        }
    }

    /**
     * Turns the alarm on only when the tap code is non-empty and the service is bound, returning
     * false. Otherwise it returns true: after a warning toast when offline, or after the
     * no-tap-code dialog, whose confirm button leads to prepareSetAlarm.
     */
    public boolean onAlarmTurnedOn() {
        sendAlarmToggledAnalyticsEvent(true);

        if (!isConnected) {
            SHDialogHelper.showToast(R.string.alarm_not_connected_warning, Toast.LENGTH_SHORT, getActivity());
            return true;
        }

        String alarmTapCode = viewModel.getAlarmTapCode();

        if (alarmTapCode != null && !alarmTapCode.isEmpty() && centralService != null) {
            viewModel.toggleIsAlarmOn(true);
            updateAlarmSettings();

            return false;
        }

        // Show dialog - no tapcode
        SHDialogHelper.showConfirmationDialog(getContext(),
                R.string.alarm_no_code_warning,
                R.string.alarm_no_code_set_my_code,
                R.string.alarm_need_no_tapcode,
                new SHDialogHelper.SHDialogOnClick() {
                    @Override
                    public void onClick() {
                        prepareSetAlarm();
                    }
                });

        return true;
    }

    private void sendAlarmToggledAnalyticsEvent(boolean value) {
        // Logs the switch attempt as "on" or "off" before the connection check, so refused
        // attempts are logged too.
        AnalyticsHelper.sendAnalyticsEvent(
                getContext(),
                "alarm_toggled",
                "alarm_toggled_value",
                value ? "on" : "off");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == TAP_CODE_REQUEST) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {
                // The new code is read back from the view model; the result intent's data is not
                // used.
                String tapCode = viewModel.getAlarmTapCode();

                if (tapCode == null) {
                    return;
                }

                ImageView[] imageViews = {binding.tap1, binding.tap2, binding.tap3, binding.tap4, binding.tap5};
                char[] tapCodeChars = tapCode.toCharArray();

                // Redraws the five tap images as in onCreateView, with 'S' as short and anything
                // else as long.
                for (int i = 0; i < imageViews.length; i++) {
                    imageViews[i].setImageResource(tapCodeChars[i] == 'S' ? R.drawable.tap_short : R.drawable.tap_long);
                }
            }
        }
    }

    private void subscribeToIsDeviceConnected(SHCentralServiceBinder centralService) {
        subscriptions.add(
                centralService.getAndObserveIsDeviceConnected()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isDeviceConnected -> {
                    isConnected = isDeviceConnected;
                }));
    }

    /**
     * Forwards the status bar switch events and returns the handlers' booleans unchanged.
     */
    private StatusBarSwitch.StatusBarSwitchEventListener alarmToggledEventListener = new StatusBarSwitch.StatusBarSwitchEventListener() {

        @Override
        public boolean onTurnedOn() {
            return onAlarmTurnedOn();
        }

        @Override
        public boolean onTurnedOff() {
            return onAlarmTurnedOff();
        }
    };

    private void subscribeToAlarmTriggersUpdate(SHCentralServiceBinder centralService) {
        subscriptions.add(
            Flowable
                .combineLatest(
                    centralService.getAndObserveAlarmTriggersCount(),
                    centralService.getAndObserveIsDeviceConnected(),
                    (triggerCount, isConnected) ->
                        new AlarmTriggerState(triggerCount, isConnected))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( state -> updateRecapText(state))
        );
    }

    private void updateRecapText(AlarmTriggerState state) {
        // Skips updates while the fragment is detached, and skips negative counts.
        if (getContext() == null || !this.isAdded() || state.triggersCount < 0) {
            //it can happen that the fragment is not attached to the context
            return;
        }

        if (state.isConnected) {
            String triggersCountText = "";

            // A count of 1 uses the "once" text and 2 uses the "twice" text. Any other count, 0
            // included, goes into the "many" format; for example, 5 is formatted into
            // alarm_recap_description_many.
            if (state.triggersCount == 1) {
                triggersCountText = getResources().getString(R.string.alarm_recap_description_once);
            } else if (state.triggersCount == 2) {
                triggersCountText = getResources().getString(R.string.alarm_recap_description_twice);
            } else {
                triggersCountText = getResources().getString(R.string.alarm_recap_description_many, state.triggersCount);
            }

            // Masks off the alpha byte and prints the remaining 24 bits as six uppercase hex
            // digits, so an ARGB int 0xFFFF8800 becomes "#FF8800".
            String numberColor = "#" + String.format("%06X", (0xFFFFFF & ContextCompat.getColor(getContext(), R.color.alarmOrange)));

            //Surrounding the alarm number by <b></b> and feeding that into Html.fromHtml makes it bold.
            triggersCountText = "<b><font color=" + numberColor + ">" + triggersCountText + "</font></b>";
            // Html.fromHtml renders the bold, colored count inside the surrounding recap sentence.
            binding.recapDescription.setText(Html.fromHtml(
                    getResources().getString(R.string.alarm_recap_description,triggersCountText)));

            setRecapVisibility(true);
        } else {
            setRecapVisibility(false);
        }
    }

    /**
     * The description and its tile are always shown or hidden together.
     */
    private void setRecapVisibility(boolean visible) {
        if (visible) {
            binding.recapDescription.setVisibility(View.VISIBLE);
            binding.recapTile.setVisibility(View.VISIBLE);
        } else {
            binding.recapDescription.setVisibility(View.GONE);
            binding.recapTile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHelpCardClicked() {
        viewModel.sendHelpCardAnalytics();
    }

    /**
     * Sets the same field as inject without changing the help-card listener.
     */
    public void setFirmwareUpdateContract(MainActivity.IFirmwareUpdateContract firmwareUpdateContract) {
        this.firmwareUpdateContract = firmwareUpdateContract;
    }

    /**
     * Pairs one trigger count with one connection flag, so combineLatest can hand both to
     * updateRecapText in a single value.
     */
    private class AlarmTriggerState {
        int triggersCount;
        boolean isConnected;

        public AlarmTriggerState(int triggersCount, boolean isConnected) {
            this.triggersCount = triggersCount;
            this.isConnected = isConnected;
        }
    }
}
