/*
 * Realm-persisted record holding a single Strava identifier, which Gson maps from the strava_id
 * JSON key. The realmGet$ and realmSet$ accessors implement Realm's proxy interface, so Realm
 * reads and writes the field through them.
 */
package bike.smarthalo.app.models;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.bike_smarthalo_app_models_FitnessIntegrationsRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class FitnessIntegrations extends RealmObject
        implements bike_smarthalo_app_models_FitnessIntegrationsRealmProxyInterface {
    @SerializedName("strava_id")
    public String stravaId;

    public FitnessIntegrations() {
        // When Realm builds a proxy subclass instance, this lets the proxy attach its object
        // context during construction.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$stravaId() {
        return stravaId;
    }

    @Override
    public void realmSet$stravaId(String stravaId) {
        this.stravaId = stravaId;
    }
}
