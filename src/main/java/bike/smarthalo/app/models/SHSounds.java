/*
 * Holds the one-byte track ids that play_sound sends to the device, and maps each id to the length
 * of one play. A caller can use that length to start the next play of a track as soon as the last
 * one ends.
 */
package bike.smarthalo.app.models;

/**
 * Ids of the sound tracks stored on the device, in the form play_sound sends them.
 */
public class SHSounds {
    public static final byte[] progress_sound = {0x01};
    public static final byte[] turn_now_sound = {0x02};
    public static final byte[] destination_sound = {0x03};
    public static final byte[] info_sound = {0x04};
    public static final byte[] sms_sound = {0x05};
    public static final byte[] call_sound = {0x06};
    public static final byte[] horn_sound = {0x07};
    public static final byte[] christmas_sound = {0x08};

    /**
     * Length of one play of the track in ms, used to repeat a track right after it ends.
     */
    public static long getTrackDuration(byte[] sound) {
        // Only the first byte is read, so extra bytes are ignored and an empty array throws
        // ArrayIndexOutOfBoundsException; for example, call_sound {0x06} gives 3000.
        switch (sound[0]) {
            case 0x01:
            case 0x04:
                return 500;
            case 0x02:
            case 0x05:
            case 0x07:
                return 1000;
            case 0x03:
                return 2000;
            case 0x06:
                return 3000;
            case 0x08:
                return 6000;
            // Any byte outside 0x01 to 0x08 gives 0 ms instead of throwing.
            default:
                return 0;
        }
    }
}
