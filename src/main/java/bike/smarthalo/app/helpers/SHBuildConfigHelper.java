/*
 * Maps the build configuration name to an environment name and answers build-type checks. Because
 * the compared build name is the literal "release", the environment is always Production,
 * isReleaseBuildConfig returns true and isDevelopmentBuildConfig returns false.
 */
package bike.smarthalo.app.helpers;

public class SHBuildConfigHelper {
    private static final String DEVELOPMENT_CONFIG_NAME = "debug";
    private static final String UNIT_TESTING_CONFIG_NAME = "unitTesting";
    private static final String RELEASE_CONFIG_NAME = "release";
    private static final String NIGHTLY_CONFIG_NAME = "nightly";
    
    private static final String BARRACKS_DEVELOPMENT_ENV = "Development";
    private static final String BARRACKS_PRODUCTION_ENV = "Production";

    public static String getCurrentBarracksEnvironmentName() {
        // Stays empty only if the switched name matches none of the four configuration names.
        String ret = "";
        
        // Build type of this build
        switch( "release" ) {
            case DEVELOPMENT_CONFIG_NAME :
            case NIGHTLY_CONFIG_NAME :
            case UNIT_TESTING_CONFIG_NAME :
                ret = BARRACKS_DEVELOPMENT_ENV;
                break;
            case RELEASE_CONFIG_NAME :
                ret = BARRACKS_PRODUCTION_ENV;
                break;
        }
        return ret;
    }

    /**
     * Compares against the literal build name, so only RELEASE_CONFIG_NAME can match.
     */
    private static boolean isBuildConfig( String buildConfig ) {
        return "release".equals( buildConfig );
    }
    public static boolean isReleaseBuildConfig() {
        return( isBuildConfig( RELEASE_CONFIG_NAME ) );
    }
    public static boolean isDevelopmentBuildConfig() {
        return( isBuildConfig( DEVELOPMENT_CONFIG_NAME ) );
    }
}
