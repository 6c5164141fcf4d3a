/*
 * Stand-in for io.realm.exceptions.RealmException of Realm Java (in-memory stand-in, see
 * io.realm.Realm).
 */
package io.realm.exceptions;

public class RealmException extends RuntimeException {

    public RealmException(String message) {
        super(message);
    }

    public RealmException(String message, Throwable cause) {
        super(message, cause);
    }
}
