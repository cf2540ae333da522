/*
 * Realm-persisted key/value pair for generic app data, with one row per key and neither part
 * allowed to be null.
 */
package bike.smarthalo.app.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;
import io.realm.bike_smarthalo_app_models_SHAppDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class SHAppData extends RealmObject implements bike_smarthalo_app_models_SHAppDataRealmProxyInterface {

    // Use this to store generic app things that are a key/value pair

    public SHAppData() {
        // When Realm creates a managed proxy subclass, this binds it to its Realm context; plain
        // instances skip the step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Primary key, so each stored entry needs a distinct key.
     */
    @PrimaryKey
    @Required
    public String key;

    @Required
    public String value;

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    @Override
    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }
}
