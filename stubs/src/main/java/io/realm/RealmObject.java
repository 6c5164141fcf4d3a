/*
 * Stand-in for io.realm.RealmObject of Realm Java (in-memory stand-in, see Realm): the base class
 * of stored model classes.
 */
package io.realm;

/**
 * Empty here, unlike Realm's class, which has isValid, deleteFromRealm and more.
 */
public abstract class RealmObject implements RealmModel {
}
