// Stand-in for Realm 5 (io.realm.RealmQuery): conditions on one model class, run over the stored
// objects of that class in the order they were first stored. Not the library's code.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, this::select);
    }

    /**
     * The first match, or null.
     */
    public E findFirst() {
        List<E> matches = select();
        return matches.isEmpty() ? null : matches.get(0);
    }

    private RealmQuery<E> equal(String fieldName, Object value) {
        Field field = RealmStore.field(clazz, fieldName);
        // A value whose type differs from the field's, such as a String against an int field, just
        // matches nothing here; Realm throws IllegalArgumentException on the mismatch.
        conditions.add(object -> {
            Object fieldValue = RealmStore.get(field, object);
            // Whole numbers compare by value whatever their boxed types (an int field to a Long).
            if (fieldValue instanceof Number && value instanceof Number) {
                return ((Number) fieldValue).longValue() == ((Number) value).longValue()
                        && ((Number) fieldValue).doubleValue() == ((Number) value).doubleValue();
            }
            return Objects.equals(fieldValue, value);
        });
        return this;
    }

    private List<E> select() {
        List<E> matches = new ArrayList<>();
        for (RealmObject object : realm.store.all(clazz)) {
            if (conditions.stream().allMatch(condition -> condition.test(object))) {
                matches.add(clazz.cast(object));
            }
        }
        return matches;
    }
}
