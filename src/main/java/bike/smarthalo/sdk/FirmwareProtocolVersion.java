/*
 * Keep the constants in release order when adding a protocol.
 */
package bike.smarthalo.sdk;

/**
 * Command protocol spoken by a firmware version, from oldest to newest (see SHFirmwareHelper).
 */
public enum FirmwareProtocolVersion {
    None, V1, V2, V2_1, V3, V6, V7
}
