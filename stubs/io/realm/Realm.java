// Stand-in for Realm 5 (io.realm.Realm): one open handle on the in-memory store of the default
// configuration. Handles share the store, so a commit through one is seen by all. Not the
// library's code.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {
    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private static final ExecutorService ASYNC_WRITES = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile RealmConfiguration defaultConfiguration;

    final RealmStore store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(RealmStore store) {
        this.store = store;
    }

    //region Configuration
    public static void init(Context context) {
        // The context is not checked here; the library's init throws IllegalArgumentException when
        // it is null.
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    /**
     * Null before init.
     */
    public static RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Throws RealmMigrationNeededException when the store is at another schema version and the
     * configuration neither migrates nor deletes it.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = defaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        // A new handle per call; the library gives a thread one reference-counted instance, shut
        // only when every getDefaultInstance has had its close.
        return new Realm(RealmStore.open(configuration));
    }

    /**
     * Drops the store and all its data.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        // Open handles do not stop this here; the library throws IllegalStateException while any
        // instance on the file is open.
        RealmStore.delete(configuration.name);
        return true;
    }
    //endregion

    //region Reads
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * A detached deep copy of a stored object, still readable after close. Typed by the caller
     * (not by the argument) so that realm::copyFromRealm can map a Flowable of RealmObject, as
     * RealmObject.asFlowable gives in a chain, to the model's type.
     */
    public <E extends RealmObject> E copyFromRealm(RealmObject realmObject) {
        if (!realmObject.isManaged() || !realmObject.isValid()) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return (E) RealmStore.detach(realmObject, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        IdentityHashMap<RealmObject, RealmObject> copied = new IdentityHashMap<>();
        // The single-object check is not made here; the library's list overload throws
        // IllegalArgumentException for an unmanaged or invalid object.
        for (E object : realmObjects) {
            copies.add((E) RealmStore.detach(object, copied));
        }
        return copies;
    }
    //endregion

    //region Writes
    public void beginTransaction() {
        checkOpen();
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.commit();
    }

    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        store.cancel();
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    /**
     * Stores the object (and the objects it holds) under its primary key, replacing what is
     * stored there; returns the stored object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        return (E) store.store(object, true, new IdentityHashMap<>());
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        return copy(objects, true);
    }

    /**
     * Like copyToRealmOrUpdate, but a primary key already stored is an error.
     */
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        return copy(objects, false);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        store.removeAll(clazz);
    }

    public void deleteAll() {
        checkInTransaction();
        store.removeAll();
    }

    /**
     * Runs the transaction on a background thread with its own Realm; the callback then runs on
     * this thread's Looper (or on the background thread when this thread has none).
     */
    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        checkOpen();
        // With callbacks and no Looper the library throws IllegalStateException here instead of
        // delivering them on the background thread.
        Looper looper = Looper.myLooper();
        ASYNC_WRITES.execute(() -> {
            Realm backgroundRealm = new Realm(store);
            Throwable failure = null;
            try {
                backgroundRealm.beginTransaction();
                transaction.execute(backgroundRealm);
                backgroundRealm.commitTransaction();
            } catch (Throwable e) {
                failure = e;
            } finally {
                backgroundRealm.close();
            }
            Throwable error = failure;
            Runnable callback = () -> {
                if (error == null && onSuccess != null) {
                    onSuccess.onSuccess();
                } else if (error != null && onError != null) {
                    onError.onError(error);
                }
            };
            if (looper != null) {
                new Handler(looper).post(callback);
            } else {
                callback.run();
            }
        });
    }

    private <E extends RealmObject> List<E> copy(Iterable<E> objects, boolean update) {
        checkInTransaction();
        List<E> stored = new ArrayList<>();
        IdentityHashMap<RealmObject, RealmObject> done = new IdentityHashMap<>();
        for (E object : objects) {
            stored.add((E) store.store(object, update, done));
        }
        return stored;
    }
    //endregion

    //region Lifecycle
    public boolean isClosed() {
        return closed;
    }

    /**
     * Rolls back a transaction left open; closing twice is harmless.
     */
    public void close() {
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
    }

    private void checkOpen() {
        // Only closing is checked; the library also throws IllegalStateException when the handle
        // is used from a thread other than its own.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
    //endregion
}
