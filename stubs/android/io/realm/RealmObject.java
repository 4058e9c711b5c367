/*
 * Stand-in for Realm's RealmObject (Realm is served but its native library cannot run on the host
 * JVM). Base class of the stored entities. An object made by Realm.createObject is managed: it is
 * the stored row itself, so its fields are read and written directly, and deleteFromRealm removes it
 * from the in-memory store.
 */
package io.realm;

public abstract class RealmObject {

    /** Store holding this object, or null while it is unmanaged. */
    RealmStore realmStore;
    /** Set once the object has been deleted from its store. */
    boolean realmDeleted;

    public RealmObject() {
    }

    /**
     * Deletes this object from its Realm; links to it from other objects become null and lists drop
     * it. Must run inside a write transaction.
     */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (realmDeleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realmStore.checkInTransaction();
        realmStore.delete(this);
    }
}
