/*
 * Stand-in for io.realm.internal.RealmObjectProxy of Realm Java (in-memory stand-in, see
 * io.realm.Realm): implemented by the proxy subclass of each model class; a managed object is a
 * proxy bound to its stored row.
 */
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy {

    /** The stored row this object was read from. */
    Row realm$getRow();

    /** An object copied out of a Realm, and the smallest depth it was copied at. */
    class CacheData<E extends RealmModel> {

        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
