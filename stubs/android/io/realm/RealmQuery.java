/*
 * Stand-in for Realm's RealmQuery (Realm is served but its native library cannot run on the host JVM).
 * Filters the stored objects of one class, or of earlier results, by reading field values through
 * reflection. A field name may be a path through links, lists and backlinks ("titleInfo.titleCode"):
 * the condition holds when any object reached that way meets it, and a null link gives a null value.
 */
package io.realm;

import io.realm.annotations.LinkingObjects;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Conditions are stored as field paths with predicates and are run over the stored rows each time
 * results are read. Unlike Realm, no method here checks that the Realm is still open or is used on
 * the thread that opened it. A query made before close() can therefore still be evaluated
 * afterwards.
 */
public class RealmQuery<E extends RealmObject> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final RealmResults<E> base;
    private final List<Condition> conditions = new ArrayList<>();
    private Field sortField;

    RealmQuery(RealmStore store, Class<E> clazz, RealmResults<E> base) {
        this.store = store;
        this.clazz = clazz;
        this.base = base;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, v -> value == null ? v == null : v instanceof Number && ((Number) v).longValue() == value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).longValue() > value);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return add(fieldName, v -> v instanceof Number && ((Number) v).longValue() < value);
    }

    /** Both ends included. */
    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return add(fieldName, v -> v instanceof Date
                && ((Date) v).getTime() >= from.getTime() && ((Date) v).getTime() <= to.getTime());
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, Objects::isNull);
    }

    /** Ascending order of the field; nulls come first. */
    public RealmQuery<E> sort(String fieldName) {
        sortField = RealmStore.schema(clazz).field(fieldName);
        return this;
    }

    public RealmResults<E> findAll() {
        List<Condition> fixed = new ArrayList<>(conditions);
        Field order = sortField;
        return new RealmResults<>(store, clazz, () -> evaluate(fixed, order));
    }

    public E findFirst() {
        List<E> found = evaluate(conditions, sortField);
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return evaluate(conditions, null).size();
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        conditions.add(new Condition(path(fieldName), test));
        return this;
    }

    private List<E> evaluate(List<Condition> filters, Field order) {
        List<E> candidates = base == null ? store.rows(clazz) : new ArrayList<>(base.rows());
        List<E> found = new ArrayList<>();
        for (E object : candidates) {
            if (object.realmDeleted) {
                continue;
            }
            boolean match = true;
            for (Condition condition : filters) {
                if (!condition.matches(object)) {
                    match = false;
                    break;
                }
            }
            if (match) {
                found.add(object);
            }
        }
        if (order != null) {
            found.sort((a, b) -> compare(RealmStore.get(order, a), RealmStore.get(order, b)));
        }
        return found;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    /** Resolves "a.b.c" against the schema, refusing unknown fields as Realm does. */
    private List<Field> path(String fieldName) {
        List<Field> steps = new ArrayList<>();
        Class<?> current = clazz;
        String[] names = fieldName.split("\\.");
        for (int i = 0; i < names.length; i++) {
            Field field = RealmStore.schema(current).field(names[i]);
            steps.add(field);
            if (i < names.length - 1) {
                Class<?> type = field.getType();
                if (type == RealmList.class || type == RealmResults.class) {
                    current = RealmStore.elementClass(field);
                } else {
                    current = type;
                }
                if (!RealmObject.class.isAssignableFrom(current)) {
                    throw new IllegalArgumentException("Invalid query: field '" + names[i] + "' in '" + fieldName + "' is not a link.");
                }
            }
        }
        return steps;
    }

    /** One condition: a field path and the test its values must pass. */
    private final class Condition {

        private final List<Field> steps;
        private final Predicate<Object> test;

        Condition(List<Field> steps, Predicate<Object> test) {
            this.steps = steps;
            this.test = test;
        }

        boolean matches(RealmObject object) {
            List<Object> values = new ArrayList<>();
            collect(object, 0, values);
            for (Object value : values) {
                if (test.test(value)) {
                    return true;
                }
            }
            return false;
        }

        private void collect(Object object, int index, List<Object> out) {
            Field field = steps.get(index);
            Object value;
            if (RealmStore.schema(object.getClass()).isBacklink(field)) {
                Class<? extends RealmObject> source = RealmStore.elementClass(field).asSubclass(RealmObject.class);
                Field sourceField = RealmStore.schema(source).field(field.getAnnotation(LinkingObjects.class).value());
                value = store.backlinks((RealmObject) object, source, sourceField);
            } else {
                value = RealmStore.get(field, object);
            }
            if (index == steps.size() - 1) {
                out.add(value);
            } else if (value == null) {
                out.add(null);
            } else if (value instanceof List) {
                for (Object element : (List<?>) value) {
                    collect(element, index + 1, out);
                }
            } else {
                collect(value, index + 1, out);
            }
        }
    }
}
