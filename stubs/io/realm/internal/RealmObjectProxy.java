// Stand-in for Realm 5 (io.realm.internal.RealmObjectProxy): the interface of Realm's generated
// model subclasses. No class implements it here, since stored objects are the models themselves.
// Not the library's code.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
