/*
 * Collects user, phone, app-build and device-serial details into a single Android Bundle under
 * fixed string keys. Each group is added only when its source object is not null.
 */
package bike.smarthalo.app.helpers;

import android.os.Bundle;

import bike.smarthalo.app.models.HardwareInformation;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.sdk.models.SHDeviceSerials;

public class SHBarracksHelper {

    public static Bundle getBarracksBundle( SHUser user, SHDeviceSerials halo, HardwareInformation information ) {
        Bundle bundle = new Bundle();

        // Without a user, the email and auth-level keys are left out entirely rather than set to
        // null.
        if( user != null ) {
            bundle.putString( "userEmail", user.realmGet$email() );
            bundle.putString( "authLevel", user.realmGet$authLevel() );
        }

        bundle.putString( "OS", "Android" );
        bundle.putString( "osVersion", PhoneInfoHelper.getAndroidVersion() );
        bundle.putString( "phoneModel", PhoneInfoHelper.getPhoneVersion() );
        // The version and build number are fixed literals here, not read from the package.
        bundle.putString( "version", "1.12.0" );
        bundle.putInt( "build", 397 );
        bundle.putString( "configuration", SHBuildConfigHelper.getCurrentBarracksEnvironmentName() );

        if( halo != null ) {
            bundle.putString( "productSerial", halo.product );
            bundle.putString( "pcbaSerial", halo.pcba );
            // The lock serial is added only when present, while the product and PCBA serials are
            // written as they are whenever halo is non-null.
            if( halo.lock != null ) {
                bundle.putString( "lockSerial", halo.lock );
            }
        }
        
        if( information != null ) {
            bundle.putString( "hardwareVersion", information.hardwareVersion );
            bundle.putString( "accelerometer", information.accelerometer );
        }

        return bundle;
    }
}
