package bike.smarthalo.app.models;

/**
 * Enum of alarm states; the TapcodeChanged variants mark states where cached taps can no longer be
 * relied on.
 */
public enum AlarmState {
    Armed, // Alarm is on and ARMED
    Disarmed, // Alarm is on and DISARMED
    Off, // Alarm is off and user can arm it
    WillArm, // Alarm is in the process of arming
    WillDisarm, // Alarm is in the process of disarming
    ArmedTapcodeChanged, // Alarm is on and ARMED, tapcode has been updated, cached taps are not reliable
    WillArmTapcodeChanged, // Alarm will become armed, but tapcode has been updated since attempting to arm.
    WillDisarmTapcodeChanged, // Alarm will become disarmed, but tapcode has been updated since attempting to disarm.
    Invalid // error state
}
