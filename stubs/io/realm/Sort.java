// Stand-in for Realm 5 (io.realm.Sort): sort order for RealmResults.sort. Not the library's code.
package io.realm;

public enum Sort {
    /**
     * Realm's Sort also has ASCENDING.
     */
    DESCENDING
}
