// Stand-in for Realm 5 (io.realm.RealmObject): base of the stored models. An object returned by a
// query is the stored object itself ("managed"); a model made with new is unmanaged. Fields here
// are transient so Gson and the store's copies skip them. Not the library's code.
package io.realm;

import io.reactivex.Flowable;
import io.realm.internal.ManagableObject;

public abstract class RealmObject implements ManagableObject {
    transient RealmStore realmStore;
    transient Object realmKey;

    /**
     * False once a managed object has been deleted; an unmanaged object is always valid.
     */
    @Override
    public final boolean isValid() {
        // Closing the Realm has no effect on this here; in Realm an object also becomes invalid
        // once its Realm is closed.
        return realmStore == null || realmStore.contains(this);
    }

    @Override
    public boolean isManaged() {
        return realmStore != null;
    }

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realmStore.remove(this);
    }

    /**
     * This object now, then again after each commit that changes or deletes it.
     */
    public final <E extends RealmObject> Flowable<E> asFlowable() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Cannot create Observables from unmanaged RealmObjects");
        }
        E self = (E) this;
        return realmStore.observe(getClass(), () -> self, (last, next, changed) -> changed.contains(next));
    }
}
