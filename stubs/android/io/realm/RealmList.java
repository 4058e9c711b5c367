/*
 * Stand-in for Realm's RealmList (Realm is served but its native library cannot run on the host JVM).
 * A list field of a model class, holding linked objects or plain values (String, byte[]). Once its
 * owner is managed, changes need a write transaction and are seen by queries and backlinks at once.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> {

    private final List<E> items = new ArrayList<>();
    private RealmStore realmStore;
    private Class<?> elementClass = Object.class;

    public RealmList() {
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int location, E element) {
        checkWrite();
        items.add(location, element);
        changed();
    }

    @Override
    public E set(int location, E element) {
        checkWrite();
        E old = items.set(location, element);
        changed();
        return old;
    }

    @Override
    public E remove(int location) {
        checkWrite();
        E old = items.remove(location);
        changed();
        return old;
    }

    /** Deletes the object at location from the Realm, which also removes it from this list. */
    public void deleteFromRealm(int location) {
        checkManaged();
        realmStore.checkInTransaction();
        E element = items.get(location);
        if (element instanceof RealmObject) {
            ((RealmObject) element).deleteFromRealm();
        } else {
            remove(location);
        }
    }

    /** Deletes every object of the list from the Realm (a list of values is emptied). */
    public boolean deleteAllFromRealm() {
        checkManaged();
        realmStore.checkInTransaction();
        if (items.isEmpty()) {
            return false;
        }
        for (E element : new ArrayList<>(items)) {
            if (element instanceof RealmObject) {
                if (!((RealmObject) element).realmDeleted) {
                    realmStore.delete((RealmObject) element);
                }
            }
        }
        items.clear();
        changed();
        return true;
    }

    /** Sum of a numeric field over the listed objects: a Long for whole numbers, else a Double. */
    public Number sum(String fieldName) {
        if (!RealmObject.class.isAssignableFrom(elementClass)) {
            throw new IllegalArgumentException("sum() needs a list of objects; this list holds " + elementClass.getSimpleName());
        }
        Field field = RealmStore.schema(elementClass).field(fieldName);
        Class<?> type = field.getType();
        boolean whole = type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
        if (!whole && type != double.class && type != Double.class && type != float.class && type != Float.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number.");
        }
        long wholeSum = 0;
        double realSum = 0;
        for (E element : items) {
            Object value = RealmStore.get(field, element);
            if (value != null) {
                wholeSum += ((Number) value).longValue();
                realSum += ((Number) value).doubleValue();
            }
        }
        return whole ? (Number) wholeSum : (Number) realSum;
    }

    // ---- used by the store ----

    void attach(RealmStore store, Class<?> elementClass) {
        this.realmStore = store;
        this.elementClass = elementClass;
    }

    boolean containsSame(Object object) {
        for (E element : items) {
            if (element == object) {
                return true;
            }
        }
        return false;
    }

    void removeSame(Object object) {
        items.removeIf(element -> element == object);
    }

    List<E> copyItems() {
        return new ArrayList<>(items);
    }

    @SuppressWarnings("unchecked")
    void restoreItems(List<?> saved) {
        items.clear();
        items.addAll((List<E>) saved);
    }

    private void checkManaged() {
        if (realmStore == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
    }

    private void checkWrite() {
        if (realmStore != null) {
            realmStore.checkInTransaction();
        }
    }

    private void changed() {
        modCount++;
        if (realmStore != null) {
            realmStore.listChanged();
        }
    }
}
