// Stand-in for Realm 5 (io.realm.RealmList): a list field of a model. Lists of stored objects are
// managed and can delete their items from the store. Not the library's code.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    transient RealmStore store;

    public RealmList() {
    }

    /**
     * Returns void here; Realm's returns whether anything was deleted.
     */
    public void deleteAllFromRealm() {
        if (store == null) {
            throw new IllegalStateException("This method is only available in managed mode.");
        }
        for (E item : this) {
            if (item instanceof RealmObject) {
                store.remove((RealmObject) item);
            }
        }
        clear();
    }
}
