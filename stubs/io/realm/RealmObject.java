/*
 * Stand-in for Realm Java's io.realm.RealmObject (the in-memory io.realm replacement in stubs/): the base
 * of a stored model class. A managed object is one that a Realm stores.
 */
package io.realm;

public abstract class RealmObject implements RealmModel {

    public final void deleteFromRealm() {
        RealmStore store = RealmStore.ownerOf(this);
        if (store == null) {
            throw new IllegalStateException(RealmStore.isDeleted(this)
                    ? "Object is no longer valid to operate on. Was it deleted by another thread?"
                    : "Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.delete(this);
    }
}
