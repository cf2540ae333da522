package bike.smarthalo.sdk;

public class SHSDKConfigurationConstants {

    /**
     * The service to launch if an internal user authentication request is required by the SDK
     */
    public static final String SERVICE_TO_LAUNCH_ON_AUTHENTICATION = "bike.smarthalo.app.services.SHCentralService";
}
