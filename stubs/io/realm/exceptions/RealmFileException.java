// Stand-in for Realm 5 (io.realm.exceptions.RealmFileException): the unreadable-file error. The
// in-memory store has no file, so nothing throws it here. Not the library's code.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {
    /**
     * Realm's also takes a Kind, which is missing here.
     */
    public RealmFileException(String message) {
        super(message);
    }
}
