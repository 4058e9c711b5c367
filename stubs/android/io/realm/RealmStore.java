/*
 * Part of the stand-in for Realm (Realm is served but its native library cannot run on the host JVM).
 * The in-memory store behind one configuration name: a table of live objects per model class, shared
 * by every Realm opened with that name in the process. A write transaction holds the store's lock;
 * beginning one records every object's field values so that cancelling puts them back.
 */
package io.realm;

import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, Schema> SCHEMAS = new ConcurrentHashMap<>();

    private final ReentrantLock lock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private volatile long version;
    private Undo undo;

    private RealmStore() {
    }

    static RealmStore of(RealmConfiguration configuration) {
        synchronized (STORES) {
            // Stores are looked up by file name alone, so two configurations that differ only in
            // directory share one store here, while Realm keeps a separate file for each full
            // path.
            return STORES.computeIfAbsent(configuration.getRealmFileName(), name -> new RealmStore());
        }
    }

    /** Grows on every committed or structural change; results re-read their rows when it moves. */
    long version() {
        return version;
    }

    // ---- transactions ----

    void begin() {
        if (lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        lock.lock();
        undo = new Undo();
    }

    void commit() {
        checkInTransaction();
        undo = null;
        version++;
        lock.unlock();
    }

    void cancel() {
        checkInTransaction();
        undo.restore();
        undo = null;
        version++;
        lock.unlock();
    }

    boolean isInTransaction() {
        return lock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // ---- reads ----

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        // Each read takes the store's lock, so a read on another thread waits until a running
        // write transaction commits or is cancelled, whereas Realm's readers never block and see
        // the last committed version.
        lock.lock();
        try {
            List<RealmObject> table = tables.get(clazz);
            return table == null ? new ArrayList<>() : new ArrayList<>((List<E>) table);
        } finally {
            lock.unlock();
        }
    }

    /** Objects of sourceClass whose field links to target, directly or through a RealmList. */
    <E extends RealmObject> List<E> backlinks(RealmObject target, Class<E> sourceClass, Field sourceField) {
        List<E> result = new ArrayList<>();
        if (target.realmDeleted) {
            return result;
        }
        for (E source : rows(sourceClass)) {
            Object value = get(sourceField, source);
            if (value == target || (value instanceof RealmList && ((RealmList<?>) value).containsSame(target))) {
                result.add(source);
            }
        }
        return result;
    }

    // ---- writes (inside a transaction) ----

    <E extends RealmObject> E create(Class<E> clazz, boolean withPrimaryKey, Object primaryKeyValue) {
        Schema schema = schema(clazz);
        if (schema.primaryKey != null && !withPrimaryKey) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        if (schema.primaryKey == null && withPrimaryKey) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key defined.");
        }
        E object;
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an instance of " + clazz.getName(), e);
        }
        if (withPrimaryKey) {
            Object key = coerce(schema.primaryKey.getType(), primaryKeyValue);
            for (RealmObject other : table(clazz)) {
                if (Objects.equals(get(schema.primaryKey, other), key)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                }
            }
            set(schema.primaryKey, object, key);
        }
        object.realmStore = this;
        for (Field field : schema.fields) {
            Object value = get(field, object);
            if (value instanceof RealmList) {
                ((RealmList<?>) value).attach(this, elementClass(field));
            }
        }
        for (Field field : schema.backlinks) {
            Class<? extends RealmObject> sourceClass = elementClass(field).asSubclass(RealmObject.class);
            Field sourceField = schema(sourceClass).field(field.getAnnotation(LinkingObjects.class).value());
            set(field, object, backlinkResults(object, sourceClass, sourceField));
        }
        table(clazz).add(object);
        version++;
        return object;
    }

    private <S extends RealmObject> RealmResults<S> backlinkResults(RealmObject target, Class<S> sourceClass, Field sourceField) {
        return new RealmResults<>(this, sourceClass, () -> backlinks(target, sourceClass, sourceField));
    }

    /** Removes the object; fields that link to it become null and lists drop it. */
    void delete(RealmObject object) {
        List<RealmObject> table = tables.get(object.getClass());
        if (table != null) {
            table.removeIf(row -> row == object);
        }
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                for (Field field : schema(row.getClass()).fields) {
                    Object value = get(field, row);
                    if (value == object) {
                        set(field, row, null);
                    } else if (value instanceof RealmList) {
                        ((RealmList<?>) value).removeSame(object);
                    }
                }
            }
        }
        object.realmDeleted = true;
        version++;
    }

    void deleteAll() {
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject row : rows) {
                row.realmDeleted = true;
            }
            rows.clear();
        }
        version++;
    }

    /** Called by a managed RealmList after it changed. */
    void listChanged() {
        version++;
    }

    private List<RealmObject> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    // ---- schema ----

    static Schema schema(Class<?> clazz) {
        return SCHEMAS.computeIfAbsent(clazz, Schema::new);
    }

    /** The stored fields and links of one model class, read from its declared fields. */
    static final class Schema {

        final Class<?> clazz;
        final List<Field> fields = new ArrayList<>();
        final List<Field> backlinks = new ArrayList<>();
        final Field primaryKey;

        Schema(Class<?> clazz) {
            this.clazz = clazz;
            Field key = null;
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    if (field.isAnnotationPresent(LinkingObjects.class)) {
                        backlinks.add(field);
                        continue;
                    }
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        key = field;
                    }
                    fields.add(field);
                }
            }
            primaryKey = key;
        }

        /** A stored field or backlink by name; an unknown name is refused as Realm does. */
        Field field(String name) {
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            for (Field field : backlinks) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                    + clazz.getSimpleName() + "'.");
        }

        boolean isBacklink(Field field) {
            return backlinks.contains(field);
        }
    }

    /** Element type of a RealmList or RealmResults field, from its generic type. */
    static Class<?> elementClass(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (argument instanceof ParameterizedType) {
                argument = ((ParameterizedType) argument).getRawType();
            }
            if (argument instanceof Class) {
                return (Class<?>) argument;
            }
        }
        return Object.class;
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Converts a primary-key value to the field's type, as Realm accepts any matching number. */
    private static Object coerce(Class<?> type, Object value) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
            if (type == short.class || type == Short.class) {
                return number.shortValue();
            }
            if (type == byte.class || type == Byte.class) {
                return number.byteValue();
            }
        }
        if (value == null && type.isPrimitive()) {
            throw new IllegalArgumentException("Primary key field of type " + type + " cannot be null.");
        }
        if (value != null && !type.isPrimitive() && !type.isInstance(value)) {
            throw new IllegalArgumentException("Primary key value " + value + " does not fit a field of type " + type.getSimpleName());
        }
        return value;
    }

    /** What a transaction found on begin: the tables, and every object's field values and list contents. */
    private final class Undo {

        private final Map<Class<?>, List<RealmObject>> savedTables = new LinkedHashMap<>();
        private final Map<RealmObject, Object[]> savedValues = new IdentityHashMap<>();
        private final Map<RealmList<?>, List<?>> savedLists = new IdentityHashMap<>();

        Undo() {
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                savedTables.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                for (RealmObject row : entry.getValue()) {
                    List<Field> fields = schema(row.getClass()).fields;
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = get(fields.get(i), row);
                        if (values[i] instanceof RealmList) {
                            savedLists.put((RealmList<?>) values[i], ((RealmList<?>) values[i]).copyItems());
                        }
                    }
                    savedValues.put(row, values);
                }
            }
        }

        void restore() {
            for (List<RealmObject> rows : tables.values()) {
                for (RealmObject row : rows) {
                    if (!savedValues.containsKey(row)) {
                        row.realmDeleted = true;
                    }
                }
            }
            tables.clear();
            tables.putAll(savedTables);
            for (Map.Entry<RealmObject, Object[]> entry : savedValues.entrySet()) {
                RealmObject row = entry.getKey();
                List<Field> fields = schema(row.getClass()).fields;
                for (int i = 0; i < fields.size(); i++) {
                    set(fields.get(i), row, entry.getValue()[i]);
                }
                row.realmDeleted = false;
            }
            for (Map.Entry<RealmList<?>, List<?>> entry : savedLists.entrySet()) {
                entry.getKey().restoreItems(entry.getValue());
            }
        }
    }
}
