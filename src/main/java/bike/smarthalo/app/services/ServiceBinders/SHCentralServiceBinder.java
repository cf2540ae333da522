/*
 * Gives clients of a bound SHCentralService a Binder whose methods each pass straight through to
 * the service, holding no state beyond the service reference. Commands for navigation display,
 * lights, sounds, the alarm, goals and device management call service methods directly, in some
 * cases under different names. Queries come back either as single values or as Flowables. Most of
 * the Flowables come from the service's device state coordinator, and callers subscribe to them to
 * follow changes.
 */
package bike.smarthalo.app.services.ServiceBinders;

import android.os.Binder;
import android.support.annotation.Nullable;

import bike.smarthalo.app.models.AlarmUpdateCallback;
import bike.smarthalo.app.models.DeviceInformation;
import bike.smarthalo.app.models.DeviceState;
import bike.smarthalo.app.models.FirmwareUpdateState;
import bike.smarthalo.app.models.NavAngleTurns;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.services.SHCentralService;
import bike.smarthalo.sdk.CmdCallback;
import bike.smarthalo.sdk.models.SHColour;
import bike.smarthalo.sdk.models.SHDeviceSerials;

import io.barracks.ota.client.api.UpdateDetails;
import io.reactivex.Flowable;

import java.util.ArrayList;

public class SHCentralServiceBinder extends Binder {
	/**
	 * Every method reads this reference, so the binder only works while the service it was built
	 * with is still usable.
	 */
	private SHCentralService centralService;

	public SHCentralServiceBinder(SHCentralService centralService) {
		this.centralService = centralService;
	}

	public Flowable<String> requestBootloader() { return this.centralService.requestBootloader(); }

	public String getBootloaderAddress() { return this.centralService.getBootloaderAddress(); }

	/**
	 * Forwards to the service's playSound, with volume, loop and sound id passed through
	 * unchanged.
	 */
	public void playTrack(int volume, int loop, byte[] soundId) { this.centralService.playSound(volume, loop, soundId); }

	public void setIsNavigating(boolean isNavigatingTbT) { this.centralService.setIsNavigating(isNavigatingTbT); }

	public void navAngle(SHColour currentColour, int startAngle, int geometry) {
        this.centralService.navAngle(currentColour, startAngle, geometry);
    }

	public void navAngleQuick(SHColour rightColour, NavAngleTurns rightTurns, SHColour leftColour, NavAngleTurns leftTurns) {
        this.centralService.navAngleQuick(rightColour, rightTurns, leftColour, leftTurns);
    }

	public void nav(SHColour currentColour, int startZone, int geometry) {
        this.centralService.nav(currentColour, startZone, geometry);
    }

	/**
	 * The nav_ and navAngle methods pass colours, angles and zones through unchanged; any range
	 * checks happen in the service.
	 */
	public void nav_off() { this.centralService.nav_off(); }

	public void nav_pointer(SHColour currentColour, int startAngle) { this.centralService.nav_pointer(currentColour, startAngle); }

	public void nav_pointer_off() { this.centralService.nav_pointer_off(); }

	public void nav_pointer_standby(int startAngle) { this.centralService.nav_pointer_standby(startAngle); }

	public void nav_compass(int startAngle, int offset) { this.centralService.nav_compass(startAngle, offset); }

	public void nav_live_direction(SHColour currentColour, int startZone) { this.centralService.nav_live_direction(currentColour, startZone); }

	public void nav_roundabout(ArrayList<Integer> exits, int tbt_index, boolean clockwise, int activeZone) {
        this.centralService.nav_roundabout(exits, tbt_index, clockwise, activeZone);
    }

	public void nav_compass_off() { this.centralService.nav_compass_off(); }

	public void toggleNavBreathing(boolean startBreathing) { this.centralService.toggleNavBreathing(startBreathing); }

	public void reroute() { this.centralService.reroute(); }

	public void removeGoalProgress(boolean useSpeedometer) { this.centralService.removeGoalProgress(useSpeedometer); }

	/**
	 * Maps to the service's navStart.
	 */
	public void startNavigation() { this.centralService.navStart(); }

	/**
	 * Only turns off the navigation-start display flag in the service; it does not call a separate
	 * stop routine.
	 */
	public void stoppedNavigation() { this.centralService.setDisplayNavigationStart(false); }

	public void onDestinationReached() {
		this.centralService.onDestinationReached();
	}

	/**
	 * Updates all device light settings, not just the front light, despite the binder method's
	 * name.
	 */
	public void updateFrontLightSettings() { this.centralService.updateDeviceLightSettings(); }

	public void updateFrontLightMode(boolean isAutoLightOn) { this.centralService.updateFrontLightMode(isAutoLightOn); }

	public void playErrorAnimation() { this.centralService.playErrorAnimation(); }

	/**
	 * Both arguments may be null and are forwarded as they are, so the service decides what a null
	 * value means.
	 */
	public void updateTouchSoundsSettings(@Nullable Integer volume, @Nullable Boolean isEnabled) { this.centralService.updateTouchSoundState(volume, isEnabled); }

	/**
	 * All four arguments to updateAlarmState are null here, so no code, severity or callback is
	 * supplied and the service falls back to its own alarm state. The related methods fill one
	 * argument each, the code in the first position and the severity in the third.
	 */
	public void updateAlarmSettings(){this.centralService.updateAlarmState(null, null, null, null);}
	public void updateAlarmTapCode(String alarmCode, AlarmUpdateCallback alarmUpdateCallback){this.centralService.updateAlarmState(alarmCode, null, null, alarmUpdateCallback);}

	public void sendLogoAnimation() { this.centralService.sendLogoAnimation(); }

	public void forgetDevice(CmdCallback unbindListener) { this.centralService.forgetDevice(unbindListener); }

	/**
	 * The coordinator is fetched from the service on every call, so these methods always use the
	 * service's current coordinator.
	 */
	public void updateUserHasDevice(boolean hasDevice){this.centralService.getDeviceStateCoordinator().updateHasDevice(hasDevice);}

	public Flowable<Integer> getAndObserveAlarmTriggersCount(){return this.centralService.getDeviceStateCoordinator().getAndObserveAlarmTriggersCount();}
	public void updateAlarmSeverity(boolean isHighSeverity, AlarmUpdateCallback alarmUpdateCallback){this.centralService.updateAlarmState(null, null, isHighSeverity, alarmUpdateCallback);}
	public Flowable<Boolean> getAndObserveIsDeviceConnected(){return this.centralService.getDeviceStateCoordinator().getAndObserveDeviceConnection();}
	public void onFitnessTrackingToggledOff(){this.centralService.onFitnessTrackingToggledOff();}
	public Flowable<Boolean> getAndObserveHasBikeLocation(){return this.centralService.getDeviceStateCoordinator().getAndObserveHasBikeLocation();}

	public Flowable<FirmwareUpdateState> getAndObserveFirmwareUpdateState(){return this.centralService.getDeviceStateCoordinator().getAndObserveFirmwareUpdateState();}
	/**
	 * Finishing a DFU resets the coordinator's firmware update state to None, and subscribers of
	 * getAndObserveFirmwareUpdateState see that change.
	 */
	public void completeDFU(){this.centralService.getDeviceStateCoordinator().updateFirmwareUpdateState(FirmwareUpdateState.None);}
	public Flowable<Boolean> getAndObserveUserHasDevice() { return this.centralService.getDeviceStateCoordinator().getAndObserveHasDevice(); }
	public Flowable<Boolean> getAndObserveIsDeviceLowBattery() { return this.centralService.getDeviceStateCoordinator().getAndObserveIsDeviceLowBattery(); }
	public Flowable<Boolean> getAndObserveHasNotification() { return this.centralService.getDeviceStateCoordinator().getAndObserveHasNotification(); }
	/**
	 * Returns the service's Boolean as it is, without unboxing or a default.
	 */
	public Boolean getIsConnected() { return this.centralService.getIsConnected(); }
	public String getFirmwareVersion() { return this.centralService.getFirmwareVersion(); }
	public Boolean areTouchInputsSupported() { return this.centralService.areTouchInputsSupported(); }
	public Flowable<DeviceState> getAndObserveDeviceState() { return this.centralService.getDeviceStateCoordinator().getAndObserveDeviceState(); }

	public Flowable<DeviceInformation> getAndObserveDeviceInformation() { return this.centralService.getDeviceStateCoordinator().getAndObserveDeviceInformation(); }

	public UpdateDetails getFirmwareUpdateDetails() { return this.centralService.getUpdateDetails(); }

	/**
	 * Backed by the service's getDeviceId_2.
	 */
	public String getDeviceId() { return this.centralService.getDeviceId_2(); }

	public void showGoalIntroAnimation(boolean isUsingSpeedometer) { this.centralService.showGoalIntroAnimation(isUsingSpeedometer); }

	public void updateUserGoal() {
		this.centralService.updateUserGoal();
	}


	public SHRide getCurrentRide() {
		return this.centralService.getCurrentRide();
	}
	public SHGoal getCurrentGoal(){ return this.centralService.getCurrentGoal();}
	public void logout() { this.centralService.logout();	}

	public void toggleTouchSounds(boolean useSounds) { this.centralService.toggleTouchSounds(useSounds); }

	public void requireExternalCommandForLight(boolean shouldRequire) { this.centralService.requireExternalCommandForLight(shouldRequire); }

	public void showChargeState() {	this.centralService.showChargeState(); }

	public void showTurnByTurnIntro(int turn) {	this.centralService.showTurnByTurnIntro(turn); }

	public void showPointerIntro(SHColour navigationColour, int angle, int zone) { this.centralService.showPointerIntro(navigationColour, angle, zone); }

	public void showStandbyPointerIntro(SHColour navigationColour, int angle) { this.centralService.showStandbyPointerIntro(navigationColour, angle); }

	public void getDeviceSerials(SHDeviceSerials.DeviceSerialsInterface callback) { this.centralService.getDeviceSerials(callback); }

	/**
	 * Comes from the service itself rather than from the device state coordinator.
	 */
	public Flowable<Boolean> getAndObserveTrackingState() { return this.centralService.getAndObserveTrackingState(); }
}
