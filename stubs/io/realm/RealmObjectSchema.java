// Stand-in for Realm 5 (io.realm.RealmObjectSchema): one class's field names during a migration.
// Stored objects are plain Java objects, so adding or removing a field only changes the names
// known here; transform runs over the stored objects. Not the library's code.
package io.realm;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class RealmObjectSchema {
    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    private final RealmStore store;
    private final Class<?> clazz;
    private final Set<String> fieldNames = new HashSet<>();

    RealmObjectSchema(RealmStore store, Class<?> clazz) {
        this.store = store;
        this.clazz = clazz;
        if (clazz != null) {
            for (Field field : RealmStore.fields(clazz)) {
                fieldNames.add(field.getName());
            }
        }
    }

    public boolean hasField(String fieldName) {
        return fieldNames.contains(fieldName);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        // The type is ignored here, and an existing name raises no error; Realm throws
        // IllegalArgumentException for a duplicate field.
        fieldNames.add(fieldName);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        fieldNames.add(fieldName);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        fieldNames.add(fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        // An unknown name is ignored here; Realm throws IllegalArgumentException.
        fieldNames.remove(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        fieldNames.remove(currentFieldName);
        fieldNames.add(newFieldName);
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        if (clazz != null) {
            for (RealmObject object : store.all(clazz)) {
                function.apply(new DynamicRealmObject(object));
            }
        }
        return this;
    }
}
