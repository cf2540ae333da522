// Stand-in for Realm 5 (io.realm.DynamicRealm): the store as a migration sees it. Not the
// library's code.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmStore store) {
        this.schema = new RealmSchema(store);
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
