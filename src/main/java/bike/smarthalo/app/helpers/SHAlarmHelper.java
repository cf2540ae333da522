/*
 * Turns the alarm's enabled, armed and disarmed flags into a single AlarmState. In daylight mode
 * it then swaps in the tap-code-changed variant of that state.
 */
package bike.smarthalo.app.helpers;

import bike.smarthalo.app.models.AlarmState;

public class SHAlarmHelper {
    /**
     * The branch order matters. For example, enabled with disarmed set gives Disarmed even when
     * armed is also set. Not enabled, not armed and disarmed gives Off. Not enabled, armed and
     * disarmed matches no branch and stays Invalid.
     */
    public static AlarmState alarmStateChanged( boolean alarmEnabled, boolean armed, boolean disarmed, boolean daylightMode ) {
        AlarmState retVal = AlarmState.Invalid;
        
        if( alarmEnabled && armed && !disarmed ) {
            retVal = AlarmState.Armed;
        } else if( alarmEnabled && disarmed ) {
            retVal = AlarmState.Disarmed;
        } else if( !alarmEnabled && !armed ) {
            retVal = AlarmState.Off;
        } else if( alarmEnabled && !armed && !disarmed ) {
            retVal = AlarmState.WillArm;
        } else if( !alarmEnabled && armed && !disarmed ) {
            retVal = AlarmState.WillDisarm;
        }
        
        // Daylight mode only affects Armed, WillArm and WillDisarm; Disarmed, Off and Invalid pass
        // through unchanged.
        if( retVal == AlarmState.Armed && daylightMode ) {
            retVal = AlarmState.ArmedTapcodeChanged;
        } else if( retVal == AlarmState.WillArm && daylightMode ) {
            retVal = AlarmState.WillArmTapcodeChanged;
        } else if( retVal == AlarmState.WillDisarm && daylightMode ) {
            retVal = AlarmState.WillDisarmTapcodeChanged;
        }
        
        return retVal;
    }
}
