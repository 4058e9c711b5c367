/*
 * Stand-in for Realm's RealmResults (Realm is served but its native library cannot run on the host
 * JVM). A read-only, live list of stored objects: the outcome of a query, a sort of other results, or
 * the backlinks of an object. Its rows are worked out again after each committed change (and on every
 * read inside a write transaction); iterating walks a snapshot of the rows.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final Supplier<List<E>> source;
    private List<E> rows;
    private long rowsVersion;

    RealmResults(RealmStore store, Class<E> clazz, Supplier<List<E>> source) {
        this.store = store;
        this.clazz = clazz;
        this.source = source;
    }

    synchronized List<E> rows() {
        long current = store.version();
        if (rows == null || rowsVersion != current || store.isInTransaction()) {
            rows = source.get();
            rowsVersion = current;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    /** A query over these results only. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(store, clazz, this);
    }

    /** These results in ascending order of the field. */
    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    /** Deletes every object in the results from the Realm; false if there was none. */
    public boolean deleteAllFromRealm() {
        store.checkInTransaction();
        List<E> snapshot = new ArrayList<>(rows());
        if (snapshot.isEmpty()) {
            return false;
        }
        for (E object : snapshot) {
            if (!object.realmDeleted) {
                store.delete(object);
            }
        }
        return true;
    }
}
