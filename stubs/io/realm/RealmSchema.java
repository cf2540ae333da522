// Stand-in for Realm 5 (io.realm.RealmSchema): the classes a migration can see, taken from the
// classes the store holds plus those created during the migration. Not the library's code.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final RealmStore store;
    private final Map<String, RealmObjectSchema> schemas = new HashMap<>();

    RealmSchema(RealmStore store) {
        this.store = store;
        for (Class<?> clazz : store.tables.keySet()) {
            schemas.put(clazz.getSimpleName(), new RealmObjectSchema(store, clazz));
        }
    }

    /**
     * Null when the store holds no class of that name.
     */
    public RealmObjectSchema get(String className) {
        return schemas.get(className);
    }

    public boolean contains(String className) {
        return schemas.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        // An existing name is replaced here; Realm throws IllegalArgumentException when the class
        // already exists.
        RealmObjectSchema schema = new RealmObjectSchema(store, null);
        schemas.put(className, schema);
        return schema;
    }

    /**
     * Drops the class and every stored object of it.
     */
    public void remove(String className) {
        schemas.remove(className);
        store.tables.keySet().removeIf(clazz -> clazz.getSimpleName().equals(className));
    }
}
