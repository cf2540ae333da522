// Stand-in for Realm 5 (io.realm.RealmResults): the stored objects a query matched, as a List.
// It keeps its query so asFlowable can run it again after a commit. Not the library's code.
package io.realm;

import io.reactivex.Flowable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final transient Realm realm;
    private final transient Class<E> clazz;
    private final transient Supplier<List<E>> query;

    RealmResults(Realm realm, Class<E> clazz, Supplier<List<E>> query) {
        // A snapshot taken once; Realm's results update themselves after commits on a Looper
        // thread.
        super(query.get());
        this.realm = realm;
        this.clazz = clazz;
        this.query = query;
    }

    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return get(0);
    }

    /**
     * New results in the given order; nulls come last when descending.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Field field = RealmStore.field(clazz, fieldName);
        Comparator<E> order = Comparator.comparing(object -> (Comparable<Object>) RealmStore.get(field, object),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        Comparator<E> sorted = sortOrder == Sort.DESCENDING ? order.reversed() : order;
        return new RealmResults<>(realm, clazz, () -> {
            List<E> objects = query.get();
            objects.sort(sorted);
            return objects;
        });
    }

    /**
     * Deletes every object here from the store (inside a transaction) and empties the results.
     */
    public boolean deleteAllFromRealm() {
        for (E object : this) {
            realm.store.remove(object);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    /**
     * These results now, then again after each commit that changes which objects match or
     * changes one of them.
     */
    public Flowable<RealmResults<E>> asFlowable() {
        // Each emission is a new snapshot here; Realm emits the same live RealmResults instance.
        return realm.store.observe(clazz, () -> new RealmResults<>(realm, clazz, query), (last, next, changed) -> {
            if (last.size() != next.size()) {
                return true;
            }
            for (int i = 0; i < next.size(); i++) {
                if (last.get(i) != next.get(i) || changed.contains(next.get(i))) {
                    return true;
                }
            }
            return false;
        });
    }
}
