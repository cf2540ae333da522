// Stand-in for Realm 5: the in-memory store shared by every Realm opened with one configuration
// name. Objects are kept by class and primary key; a write transaction holds the store's lock and
// a snapshot to roll back to; a commit tells the change listeners which classes and objects it
// changed. Not the library's code.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmMigrationNeededException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

final class RealmStore {
    /**
     * Whether a new value (of a query or object) is worth emitting after a commit.
     */
    interface Change<T> {
        boolean test(T last, T next, Set<RealmObject> changedObjects);
    }

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new LinkedHashMap<>();
    private final List<BiConsumer<Set<Class<?>>, Set<RealmObject>>> listeners = new CopyOnWriteArrayList<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private long schemaVersion = -1;
    private Map<Class<?>, LinkedHashMap<Object, RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;

    /**
     * A new store takes the configuration's version; an existing one at another version is
     * emptied, migrated or refused, as the configuration says.
     */
    static synchronized RealmStore open(RealmConfiguration config) {
        RealmStore store = STORES.computeIfAbsent(config.name, name -> new RealmStore());
        // Only the version number is compared, so a changed model at the same version passes here,
        // where Realm throws RealmMigrationNeededException. A lower configured version is also
        // migrated or emptied here; Realm refuses it with IllegalArgumentException.
        if (store.schemaVersion >= 0 && store.schemaVersion != config.schemaVersion) {
            if (config.deleteRealmIfMigrationNeeded) {
                store.tables.clear();
            } else if (config.migration != null) {
                config.migration.migrate(new DynamicRealm(store), store.schemaVersion, config.schemaVersion);
            } else {
                throw new RealmMigrationNeededException("Migration is required due to schema version change from "
                        + store.schemaVersion + " to " + config.schemaVersion);
            }
        }
        store.schemaVersion = config.schemaVersion;
        return store;
    }

    static synchronized void delete(String name) {
        STORES.remove(name);
    }

    //region Fields by reflection
    /**
     * The stored fields of a model: not static, transient, synthetic or @Ignore.
     */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> type = c; type != RealmObject.class && type != Object.class; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                            || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            return fields;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("A model needs a constructor without arguments: " + clazz.getName(), e);
        }
    }

    private static Object copyValue(Object value) {
        // Byte arrays are shared with the caller here, though Realm keeps its own copy of binary
        // data.
        return value instanceof Date ? new Date(((Date) value).getTime()) : value;
    }
    //endregion

    //region Reads
    synchronized List<RealmObject> all(Class<?> clazz) {
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        return table == null ? new ArrayList<>() : new ArrayList<>(table.values());
    }

    synchronized boolean contains(RealmObject object) {
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        return table != null && table.get(object.realmKey) == object;
    }

    /**
     * A detached deep copy: nested objects and lists are copied too.
     */
    static RealmObject detach(RealmObject source, Map<RealmObject, RealmObject> copies) {
        RealmObject copy = copies.get(source);
        if (copy != null) {
            return copy;
        }
        copy = newInstance(source.getClass());
        copies.put(source, copy);
        for (Field field : fields(source.getClass())) {
            Object value = get(field, source);
            if (value instanceof RealmObject) {
                value = detach((RealmObject) value, copies);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object item : (List<?>) value) {
                    list.add(item instanceof RealmObject ? detach((RealmObject) item, copies) : copyValue(item));
                }
                value = list;
            } else {
                value = copyValue(value);
            }
            set(field, copy, value);
        }
        return copy;
    }
    //endregion

    //region Writes (inside a transaction)
    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Stores a copy of the object under its primary key (an object of a class without one is
     * always added), or, with update, copies its fields into the object already stored there.
     * Nested objects and list items are stored the same way; a stored object passed in keeps
     * its identity. Returns the stored object.
     */
    synchronized RealmObject store(RealmObject source, boolean update, Map<RealmObject, RealmObject> stored) {
        checkInTransaction();
        RealmObject target = stored.get(source);
        if (target != null) {
            return target;
        }
        Class<? extends RealmObject> clazz = source.getClass();
        if (source.realmStore == this && contains(source)) {
            target = source;
        } else {
            LinkedHashMap<Object, RealmObject> table = tables.computeIfAbsent(clazz, c -> new LinkedHashMap<>());
            Field primaryKey = primaryKey(clazz);
            // Realm's copyToRealmOrUpdate throws IllegalArgumentException for a class without a
            // primary key. Here, even with update, such an object is added under a new key.
            Object key = primaryKey == null ? new Object() : get(primaryKey, source);
            target = table.get(key);
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            if (target == null) {
                target = newInstance(clazz);
                target.realmStore = this;
                target.realmKey = key;
                table.put(key, target);
            }
        }
        stored.put(source, target);
        for (Field field : fields(clazz)) {
            Object value = get(field, source);
            if (value instanceof RealmObject) {
                value = store((RealmObject) value, update, stored);
            } else if (RealmList.class.isAssignableFrom(field.getType())) {
                List<?> items = value == null ? Collections.emptyList() : new ArrayList<>((List<?>) value);
                Object current = get(field, target);
                RealmList<Object> list = current instanceof RealmList ? (RealmList<Object>) current : new RealmList<>();
                list.clear();
                list.store = this;
                for (Object item : items) {
                    list.add(item instanceof RealmObject ? store((RealmObject) item, update, stored) : item);
                }
                value = list;
            } else {
                value = copyValue(value);
            }
            set(field, target, value);
        }
        return target;
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        // Removing an object that is no longer stored does nothing here; Realm's deleteFromRealm
        // throws IllegalStateException for a deleted object.
        if (table != null && table.get(object.realmKey) == object) {
            table.remove(object.realmKey);
        }
    }

    synchronized void removeAll(Class<?> clazz) {
        checkInTransaction();
        LinkedHashMap<Object, RealmObject> table = tables.get(clazz);
        if (table != null) {
            table.clear();
        }
    }

    synchronized void removeAll() {
        checkInTransaction();
        for (LinkedHashMap<Object, RealmObject> table : tables.values()) {
            table.clear();
        }
    }
    //endregion

    //region Transactions
    /**
     * One write transaction at a time: others wait for the lock. The snapshot keeps each table
     * and each stored object's field values (and list contents) to roll back to.
     */
    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            savedTables = new LinkedHashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> entry : tables.entrySet()) {
                savedTables.put(entry.getKey(), new LinkedHashMap<>(entry.getValue()));
                for (RealmObject object : entry.getValue().values()) {
                    savedValues.put(object, values(object));
                }
            }
        }
    }

    void commit() {
        Set<Class<?>> changedClasses = new HashSet<>();
        Set<RealmObject> changedObjects = Collections.newSetFromMap(new IdentityHashMap<>());
        synchronized (this) {
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> entry : tables.entrySet()) {
                for (RealmObject object : entry.getValue().values()) {
                    Object[] saved = savedValues.get(object);
                    if (saved == null || !Arrays.equals(saved, values(object))) {
                        changedObjects.add(object);
                        changedClasses.add(entry.getKey());
                    }
                }
            }
            for (Map.Entry<Class<?>, LinkedHashMap<Object, RealmObject>> entry : savedTables.entrySet()) {
                for (RealmObject object : entry.getValue().values()) {
                    if (!contains(object)) {
                        changedObjects.add(object);
                        changedClasses.add(entry.getKey());
                    }
                }
            }
            savedTables = null;
            savedValues = null;
        }
        writeLock.unlock();
        if (!changedClasses.isEmpty()) {
            for (BiConsumer<Set<Class<?>>, Set<RealmObject>> listener : listeners) {
                listener.accept(changedClasses, changedObjects);
            }
        }
    }

    void cancel() {
        synchronized (this) {
            tables.clear();
            tables.putAll(savedTables);
            for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
                List<Field> fields = fields(entry.getKey().getClass());
                Object[] saved = entry.getValue();
                for (int i = 0; i < fields.size(); i++) {
                    set(fields.get(i), entry.getKey(), saved[2 * i]);
                    if (saved[2 * i + 1] != null) {
                        List<Object> list = (List<Object>) saved[2 * i];
                        list.clear();
                        list.addAll((List<?>) saved[2 * i + 1]);
                    }
                }
            }
            savedTables = null;
            savedValues = null;
        }
        writeLock.unlock();
    }

    /**
     * Each field's value, followed by a copy of its contents when it is a list.
     */
    private static Object[] values(RealmObject object) {
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size() * 2];
        for (int i = 0; i < fields.size(); i++) {
            values[2 * i] = get(fields.get(i), object);
            if (values[2 * i] instanceof List) {
                values[2 * i + 1] = new ArrayList<>((List<?>) values[2 * i]);
            }
        }
        return values;
    }
    //endregion

    //region Change notifications
    /**
     * Emits the current value on subscribe, then, after each commit that changed the class, the
     * new value when change says so. Values after a commit are delivered on the subscribing
     * thread's Looper when it has one, else on the committing thread.
     */
    <T> Flowable<T> observe(Class<?> clazz, Supplier<T> current, Change<T> change) {
        return Flowable.create(emitter -> {
            Looper looper = Looper.myLooper();
            Object[] last = {current.get()};
            BiConsumer<Set<Class<?>>, Set<RealmObject>> listener = (classes, objects) -> {
                if (!classes.contains(clazz)) {
                    return;
                }
                Runnable update = () -> {
                    T next = current.get();
                    if (!emitter.isCancelled() && change.test((T) last[0], next, objects)) {
                        last[0] = next;
                        emitter.onNext(next);
                    }
                };
                // On a thread without a Looper the new value is built and emitted on the
                // committing thread here; Realm refuses change listeners on such a thread with
                // IllegalStateException.
                if (looper != null) {
                    new Handler(looper).post(update);
                } else {
                    update.run();
                }
            };
            listeners.add(listener);
            emitter.setCancellable(() -> listeners.remove(listener));
            emitter.onNext((T) last[0]);
        }, BackpressureStrategy.LATEST);
    }
    //endregion
}
