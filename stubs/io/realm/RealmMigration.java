// Stand-in for Realm 5 (io.realm.RealmMigration): called when a store is opened with a newer schema
// version. Not the library's code.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
