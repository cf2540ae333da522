/*
 * Compares dotted firmware version strings and maps a device's firmware version to the highest
 * protocol level it meets. getCurrentFirmwareProtocolVersion tries the protocol thresholds from
 * newest to oldest through isFirmwareVersionSufficient and returns the first level met, or None.
 * The isProtocolNCompatible checks then take that enum value and accept it when it is level N or
 * later. Every method is static and no state is shared.
 */
package bike.smarthalo.sdk;

public class SHFirmwareHelper {

    public static final String PROTOCOL_1_VERSION = "1.1.0.0";
    public static final String PROTOCOL_2_VERSION = "1.2.0.0";
    public static final String PROTOCOL_2_1_VERSION = "1.2.1.0";
    public static final String PROTOCOL_3_VERSION = "1.3.0.0";
    public static final String PROTOCOL_6_VERSION = "1.6.0.0";
    public static final String PROTOCOL_7_VERSION = "1.7.0.0";

    public static boolean isFirmwareVersionSufficient(String deviceFirmwareVersion, String minimumFirmwareVersion) {
        // A null or empty string on either side gives false rather than an exception.
        if (deviceFirmwareVersion == null || deviceFirmwareVersion.isEmpty()) {
            return false;
        }

        if (minimumFirmwareVersion == null || minimumFirmwareVersion.isEmpty()) {
            return false;
        }

        String[] minVersionParts = minimumFirmwareVersion.split("\\.");
        String[] deviceVersionParts = deviceFirmwareVersion.split("\\.");

        if (deviceVersionParts.length < minVersionParts.length) {
            return false;
        }

        // A non-zero fourth component always counts as sufficient
        if (deviceVersionParts.length == 4 && Integer.valueOf(deviceVersionParts[3]) > 0) {
            return true;
        }

        boolean isSufficient = false;
        for (int i = 0; i < minVersionParts.length; i++) {
            int minVersionPart = Integer.valueOf(minVersionParts[i]);
            int deviceVersionPart = Integer.valueOf(deviceVersionParts[i]);

            if (deviceVersionPart > minVersionPart) {
                isSufficient = true;
                break;
            } else if (deviceVersionPart < minVersionPart) {
                isSufficient = false;
                break;
            } else if (deviceVersionPart == minVersionPart) {
                isSufficient = true;
            }
        }

        return isSufficient;
    }

    public static FirmwareProtocolVersion getCurrentFirmwareProtocolVersion(String deviceFirmwareVersion) {
        // The newest threshold is tried first because a version that meets a higher threshold also
        // meets every lower one.
        if (isFirmwareVersionSufficient(deviceFirmwareVersion, PROTOCOL_7_VERSION)) {
            return FirmwareProtocolVersion.V7;
        } else if (isFirmwareVersionSufficient(deviceFirmwareVersion, PROTOCOL_6_VERSION)) {
            return FirmwareProtocolVersion.V6;
        }  else if (isFirmwareVersionSufficient(deviceFirmwareVersion, PROTOCOL_3_VERSION)) {
            return FirmwareProtocolVersion.V3;
        } else if (isFirmwareVersionSufficient(deviceFirmwareVersion, PROTOCOL_2_1_VERSION)) {
            return FirmwareProtocolVersion.V2_1;
        } else if (isFirmwareVersionSufficient(deviceFirmwareVersion, PROTOCOL_2_VERSION)) {
            return FirmwareProtocolVersion.V2;
        } else if (isFirmwareVersionSufficient(deviceFirmwareVersion, PROTOCOL_1_VERSION)) {
            return FirmwareProtocolVersion.V1;
        } else {
            // Also returned for null, empty or unparsable-length input and for versions below
            // 1.1.0.0.
            return FirmwareProtocolVersion.None;
        }
    }

    public static boolean isProtocol2Compatible(FirmwareProtocolVersion protocolVersion) {
        // Accepts V2 and every later level. None, V1 and null give false.
        return protocolVersion == FirmwareProtocolVersion.V7 || protocolVersion == FirmwareProtocolVersion.V6 || protocolVersion == FirmwareProtocolVersion.V3 || protocolVersion == FirmwareProtocolVersion.V2_1 || protocolVersion == FirmwareProtocolVersion.V2;
    }

    public static boolean isProtocol2_1Compatible(FirmwareProtocolVersion protocolVersion) {
        return protocolVersion == FirmwareProtocolVersion.V7 || protocolVersion == FirmwareProtocolVersion.V6 || protocolVersion == FirmwareProtocolVersion.V3 || protocolVersion == FirmwareProtocolVersion.V2_1;
    }

    public static boolean isProtocol3Compatible(FirmwareProtocolVersion protocolVersion) {
        return protocolVersion == FirmwareProtocolVersion.V7 || protocolVersion == FirmwareProtocolVersion.V6 || protocolVersion == FirmwareProtocolVersion.V3;
    }

    public static boolean isProtocol6Compatible(FirmwareProtocolVersion protocolVersion) {
        return protocolVersion == FirmwareProtocolVersion.V7 || protocolVersion == FirmwareProtocolVersion.V6;
    }

    public static boolean isProtocol7Compatible(FirmwareProtocolVersion protocolVersion) {
        // Only the newest level passes, and null gives false.
        return protocolVersion == FirmwareProtocolVersion.V7;
    }

}
