/*
 * Resolves server base URLs from a named setting with a fallback; getApiUrl applies this to the
 * API setting and its built-in default.
 */
package bike.smarthalo.app.helpers;

/**
 * Base URLs of the servers the app talks to. Each one can be replaced by a Java system property
 * or, failing that, an environment variable of the same name (e.g. -DSH_API_URL=http://...), so
 * runs and tests can point the app at other servers; when neither is set the default is used.
 */
public class SHServerSettings {
    public static final String API_URL_SETTING = "SH_API_URL";
    public static final String VALHALLA_URL_SETTING = "SH_VALHALLA_URL";
    public static final String STRAVA_URL_SETTING = "SH_STRAVA_URL";
    public static final String BARRACKS_URL_SETTING = "SH_BARRACKS_URL";
    public static final String FEATURES_URL_SETTING = "SH_FEATURES_URL";

    private static final String API_DEFAULT_URL = "https://api.bikeapp.example/";

    public static String getUrl(String setting, String defaultUrl) {
        // A system property wins over an environment variable, and an empty value in either counts
        // as unset; an empty property with SH_API_URL set in the environment yields the
        // environment value, and both empty yields defaultUrl.
        String url = System.getProperty(setting);
        if (url == null || url.isEmpty()) {
            url = System.getenv(setting);
        }
        return url == null || url.isEmpty() ? defaultUrl : url;
    }

    public static String getApiUrl() {
        return getUrl(API_URL_SETTING, API_DEFAULT_URL);
    }
}
