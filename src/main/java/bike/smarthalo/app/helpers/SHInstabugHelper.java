/*
 * Mirrors device and navigation state into Instabug user attributes, so that bug reports carry the
 * connection status, firmware version and the current, origin and destination locations. Every
 * setter and remover does nothing while Instabug is not enabled. Locations are stored as one
 * "latitude, longitude" string rounded to four decimals.
 */
package bike.smarthalo.app.helpers;

import com.instabug.library.Instabug;

public class SHInstabugHelper {
	public static final String IB_IS_DEVICE_CONNECTED = "IsConnected";
	public static final String IB_FIRMWARE_VERSION = "FirmwareVersion";
	public static final String IB_CURRENT_LOCATION = "Location";
	public static final String IB_ORIGIN_LOCATION = "Origin";
	public static final String IB_DESTINATION_LOCATION = "Destination";

	public static void setConnectionStatus(boolean isConnected) {
		if (Instabug.isEnabled()) {
			Instabug.setUserAttribute(IB_IS_DEVICE_CONNECTED, isConnected ? "true" : "false");
		}
	}

	public static void setIbFirmwareVersion(String firmware) {
		if (Instabug.isEnabled()) {
			Instabug.setUserAttribute(IB_FIRMWARE_VERSION, firmware);
		}
	}

	private static void setLocationKey(String pKey, double latitude, double longitude) {
		if (Instabug.isEnabled()) {
			// String.format uses the default locale, so the decimal separator can differ between
			// devices.
			Instabug.setUserAttribute(pKey, String.format("%.4f", latitude) + ", " + String.format("%.4f", longitude));
		}
	}

	public static void setDestinationLocation(double latitude, double longitude) {
		setLocationKey(IB_DESTINATION_LOCATION, latitude, longitude);
	}

	public static void setCurrentLocation(double latitude, double longitude) {
		setLocationKey(IB_CURRENT_LOCATION, latitude, longitude);
	}

	public static void setOriginLocation(double latitude, double longitude) {
		setLocationKey(IB_ORIGIN_LOCATION, latitude, longitude);
	}

	public static void removeDestinationLocation() {
		if (Instabug.isEnabled()) {
			Instabug.removeUserAttribute(IB_DESTINATION_LOCATION);
		}
	}

	public static void removeOriginLocation() {
		if (Instabug.isEnabled()) {
			Instabug.removeUserAttribute(IB_ORIGIN_LOCATION);
		}
	}
}
