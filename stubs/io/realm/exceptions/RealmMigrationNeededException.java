// Stand-in for Realm 5 (io.realm.exceptions.RealmMigrationNeededException): thrown when a store is
// opened with another schema version and the configuration gives no way to migrate. Not the
// library's code.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
    /**
     * Realm's also takes the file path, returned by getPath.
     */
    public RealmMigrationNeededException(String message) {
        super(message);
    }
}
