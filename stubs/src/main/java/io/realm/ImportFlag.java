/*
 * Stand-in for io.realm.ImportFlag of Realm Java (in-memory stand-in, see Realm): how objects are
 * copied into a Realm.
 */
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
