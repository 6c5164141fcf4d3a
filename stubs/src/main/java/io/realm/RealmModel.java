/*
 * Stand-in for io.realm.RealmModel of Realm Java. Realm's own library is served, but its native
 * part does not load on the JVM, so the io.realm package here is an in-memory stand-in (see
 * Realm).
 */
package io.realm;

/** Marks a class whose objects a Realm stores. */
public interface RealmModel {
}
