/*
 * Wraps the Realm database the app uses for key-value items and saved locations.
 * getDefaultInstance checks the default configuration's schema version and, when it is missing or
 * stale, rebuilds it through a fallback chain. The chain first tries a plain open, then a
 * migration with SHRealmMigration, then a configuration that deletes data needing migration; a
 * file or argument error instead deletes the file and retries. Items are SHAppData rows looked up
 * by key, and the item helpers call Realm.getDefaultInstance() directly, so they use whatever
 * default configuration is set. logout wipes all Realm data, stops services, clears preferences
 * and opens the choose-action screen.
 */
package bike.smarthalo.app.managers.storageManagers;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.SHRoutingHelper;
import bike.smarthalo.app.helpers.SHServiceHelper;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.SHAppData;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.realmMigrations.SHRealmMigration;
import bike.smarthalo.app.services.SHCentralService;
import bike.smarthalo.app.services.SHDirectionService;
import bike.smarthalo.sdk.SHDeviceServiceStartHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.exceptions.RealmFileException;
import io.realm.exceptions.RealmMigrationNeededException;

public class AppStorageManager {
    private static final String TAG = "AppStorageManager";
    /**
     * Raising this number makes getDefaultInstance rebuild the configuration. A database on disk
     * at a lower version then fails the plain open with RealmMigrationNeededException and goes
     * through SHRealmMigration.
     */
    public static final int CURRENT_REALM_SCHEMA_VERSION = 13;

    //region Static Variables
    public static final String HAS_SENT_CRITICAL_BATTERY_NOTIF_KEY = "HAS_SENT_CRITICAL_BATTERY_NOTIF_KEY";
    public static final String HAS_SENT_LOW_BATTERY_NOTIF_KEY = "HAS_SENT_LOW_BATTERY_NOTIF_KEY";
    public static final String NUMBER_OF_SESSIONS_TODAY_KEY = "NUMBER_OF_SESSIONS_TODAY_KEY";
    public static final String LAST_SESSIONS_START_KEY = "LAST_SESSIONS_START_KEY";
    public static final String HAS_DOWNLOADED_PAST_RIDES = "HAS_DOWNLOADED_PAST_RIDES";
    public static final String HAS_COMPLETED_INSTALL_INSTRUCTIONS = "HAS_COMPLETED_INSTALL_INSTRUCTIONS";
    /**
     * The stored key text differs from the constant's name. Rows already saved use this text, so
     * changing it would make getItem miss them.
     */
    public static final String HAS_REFUSED_NOTIFICATIONS_PERMISSIONS = "HAS_REQUESTED_NOTIFICATIONS_PERMISSIONS";
    public static final String NEVER_REMIND_ME_COMPASS_MODE_TIP_KEY = "NEVER_REMIND_ME_COMPASS_MODE_TIP_KEY";
    public static final String POSTPONED_FIRMWARE_UPDATE_TIME = "POSTPONED_FIRMWARE_UPDATE_TIME";
    public static final String LAST_SELECTED_ROUTE_TYPE = "LAST_SELECTED_ROUTE_TYPE";
    public static final String LAST_DISPLAYED_FEATURE_DEMO_VERSION = "LAST_DISPLAYED_FEATURE_DEMO_VERSION";
    //endregion

    public interface RealmAsyncTransactionInterface {
        /**
         * Receives true after the async transaction commits and false when it fails. Realm
         * delivers both to the thread that started the transaction.
         */
        void onComplete(boolean success);
    }

    //region:: Setup
    public static Realm getDefaultInstance() {
        // Only the schema version is compared. A default configuration already at 13 is used as
        // is, while null or any other version, say 12, goes through loadDefaultRealmConfig, which
        // installs a fresh version-13 configuration.
        RealmConfiguration realmConfiguration = Realm.getDefaultConfiguration();
        if (realmConfiguration == null || realmConfiguration.getSchemaVersion() != CURRENT_REALM_SCHEMA_VERSION) {
            return loadDefaultRealmConfig();
        } else {
            return Realm.getDefaultInstance();
        }
    }

    /**
     * This is the last resort after a failed migration. deleteRealmIfMigrationNeeded discards the
     * stored data instead of migrating it, and any exception from this open is not caught here.
     */
    private static Realm recoverRealm() {
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .schemaVersion(CURRENT_REALM_SCHEMA_VERSION)
                .build();

        Realm.setDefaultConfiguration(config);
        return Realm.getDefaultInstance();
    }

    private static Realm loadDefaultRealmConfig() {
        Realm realm;
        try {
            // The first attempt opens without a migration. If the file's schema is older, Realm
            // throws RealmMigrationNeededException, which is handled below.
            RealmConfiguration config = new RealmConfiguration.Builder()
                    .schemaVersion(AppStorageManager.CURRENT_REALM_SCHEMA_VERSION)
                    .build();
            Realm.setDefaultConfiguration(config);
            realm = Realm.getDefaultInstance();
        } catch (RealmMigrationNeededException e) {
            realm = migrateRealm();
        } catch (IllegalArgumentException | RealmFileException e) {
            // Deletes the file of the current default configuration. The recursive call then runs
            // the whole chain again on an empty database.
            Realm.deleteRealm(Realm.getDefaultConfiguration());
            realm = loadDefaultRealmConfig();
        }
        return realm;
    }

    private static Realm migrateRealm() {
        Realm realm;
        try {
            // Uses the same version but attaches SHRealmMigration, so the old schema is upgraded
            // in place.
            RealmConfiguration config = new RealmConfiguration.Builder()
                    .schemaVersion(AppStorageManager.CURRENT_REALM_SCHEMA_VERSION)
                    .migration(new SHRealmMigration())
                    .build();
            Realm.setDefaultConfiguration(config);
            realm = Realm.getDefaultInstance();
        } catch (RuntimeException e) {
            realm = recoverRealm();
        }
        return realm;
    }
    //endregion

    //region:: Get and Set data
    public static String getJwt() {
        // Returns null when no "jwt" row exists or when the read fails.
        return getItem("jwt");
    }

    /**
     * Writes on the caller's thread. Returns true once the commit succeeds and false on any
     * exception.
     */
    public static Boolean setItemSync(String key, String value) {
        Realm realm = Realm.getDefaultInstance();

        try {
            SHAppData shAppData = new SHAppData();
            shAppData.key = key;
            shAppData.value = value;

            realm.beginTransaction();

            // Upserts by primary key, so saving an existing key replaces its value rather than
            // adding a second row.
            realm.copyToRealmOrUpdate(shAppData);
            realm.commitTransaction();
            realm.close();
            return true;
        } catch (Exception e) {
            // Cancels the open transaction before closing, so the failed write leaves no partial
            // change and the instance is not left open.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }

            if (!realm.isClosed()) {
                realm.close();
            }
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The Realm opened here only starts the transaction, and the row is written on a background
     * Realm. This instance stays open until the success or error callback closes it. Realm needs a
     * Looper on the calling thread for async transactions, and callback may be null.
     */
    public static void setItemAsync(String key, String value, RealmAsyncTransactionInterface callback) {
        Realm realm = Realm.getDefaultInstance();

        //Run Async
        realm.executeTransactionAsync(backgroundRealm -> {
            SHAppData shAppData = new SHAppData();
            shAppData.key = key;
            shAppData.value = value;

            backgroundRealm.copyToRealmOrUpdate(shAppData);
        }, () -> {
            realm.close();
            Log.d(TAG, "onSuccess: Updated item " + key);
            if (callback != null) {
                callback.onComplete(true);
            }
        }, error -> {
            realm.close();

            Log.d(TAG, "onFailure: Failed to update item " + key);
            if (callback != null) {
                callback.onComplete(false);
            }
        });
    }

    /**
     * Returns the first matching row's value, or null when no row matches. It also returns null
     * after any exception.
     */
    public static String getItem(String key) {

        Realm realm = Realm.getDefaultInstance();

        try {
            RealmResults<SHAppData> data = realm.where(SHAppData.class).equalTo("key", key).findAll();
            String item = null;
            if (data.size() > 0) {
                // The value is copied out before close because a managed Realm object cannot be
                // read once its Realm is closed.
                item = data.get(0).value;
            }
            realm.close();
            return item;
        } catch (Exception e) {
            if (!realm.isClosed()) {
                realm.close();
            }

            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes every row with the key. Returns true even when no row matched, and false when an
     * exception is thrown.
     */
    public static Boolean removeItem(String key) {
        try {
            Realm realm = Realm.getDefaultInstance();
            RealmResults<SHAppData> results = realm.where(SHAppData.class).equalTo("key", key).findAll();
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void deleteLocation(String objectId) {
        Realm realm = Realm.getDefaultInstance();
        // Matches the location's "key" field against objectId; with no match, nothing is written.
        SHLocation shLocation = realm.where(SHLocation.class).equalTo("key", objectId).findFirst();
        if (shLocation != null) {
            try {
                realm.beginTransaction();
                shLocation.deleteFromRealm();
                realm.commitTransaction();
                realm.close();
            } catch (Exception e) {
                if (realm.isInTransaction()) {
                    realm.cancelTransaction();
                }

                if (!realm.isClosed()) {
                    realm.close();
                }
                e.printStackTrace();
            }
        }
    }

    //endregion

    //region:: Wrap-Up
    public static void logout(final Context context, final RealmAsyncTransactionInterface callback) {
        // Uses the checked getDefaultInstance, so a missing or stale default configuration is
        // rebuilt before the wipe.
        final Realm r = getDefaultInstance();

        // deleteAll empties every Realm table, including the jwt and other key-value rows and the
        // saved locations.
        r.executeTransactionAsync(backgroundRealm -> backgroundRealm.deleteAll(), () -> {
            r.close();
            // Services are stopped and the device logout is requested only after the wipe commits.
            // On failure, nothing is stopped.
            SHServiceHelper.stopServiceIfRunning(SHDirectionService.class, context);
            SHServiceHelper.stopServiceIfRunning(SHCentralService.class, context);

            SHDeviceServiceStartHelper.requestLogout(context);

            // commit() writes synchronously, so the preferences file named after TAG is empty
            // before the next screen launches.
            context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().clear().commit();

            SHRoutingHelper.launchChooseActionActivity(context);

            if (callback != null) {
                callback.onComplete(true);
            }
        }, (error) -> {
            r.close();
            error.printStackTrace();
            // Failure keeps the user logged in: the transaction rolled back, the error is shown as
            // a toast, and the callback gets false.
            Toast.makeText(context, R.string.logoutError, Toast.LENGTH_LONG).show();
            if (callback != null) {
                callback.onComplete(false);
            }
        });
    }
    //endregion

    public static AlternateRouteType getLastSelectedRouteType() {
        // Falls back to Recommended when nothing was stored. Stored text that names no
        // AlternateRouteType constant makes valueOf throw IllegalArgumentException.
        String value = getItem(LAST_SELECTED_ROUTE_TYPE);
        if (value != null) {
            return AlternateRouteType.valueOf(AlternateRouteType.class, value);
        }
        return AlternateRouteType.Recommended;
    }

    public static void setLastSelectedRouteType(AlternateRouteType alternateRouteType) {
        // valueOf reads the constant name back, so this relies on the enum's toString returning
        // that name. The write is synchronous and its result is ignored.
        setItemSync(LAST_SELECTED_ROUTE_TYPE, alternateRouteType.toString());
    }
}
