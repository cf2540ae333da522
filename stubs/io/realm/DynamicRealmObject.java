// Stand-in for Realm 5 (io.realm.DynamicRealmObject): a stored object whose fields a migration sets
// by name; a name the Java class lacks is skipped. Not the library's code.
package io.realm;

import java.lang.reflect.Field;

public class DynamicRealmObject {
    private final RealmObject object;

    DynamicRealmObject(RealmObject object) {
        this.object = object;
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    /**
     * The library throws IllegalArgumentException for a field name the schema lacks, rather than
     * skipping it.
     */
    private void set(String fieldName, Object value) {
        for (Field field : RealmStore.fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                RealmStore.set(field, object, value);
            }
        }
    }
}
