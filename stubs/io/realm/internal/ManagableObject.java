// Stand-in for Realm 5 (io.realm.internal.ManagableObject): an object that may belong to a store.
// Not the library's code.
package io.realm.internal;

public interface ManagableObject {
    boolean isManaged();

    boolean isValid();
}
