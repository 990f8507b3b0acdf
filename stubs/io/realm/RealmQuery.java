/*
 * Stand-in for Realm Java's io.realm.RealmQuery (the in-memory io.realm replacement in stubs/): conditions
 * on the model's fields by name (read by reflection), all of which must hold, evaluated over the
 * stored objects when a find runs.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Supplier<List<E>> source;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, Supplier<List<E>> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
    }

    private RealmQuery<E> add(String fieldName, Predicate<Object> test) {
        RealmStore.field(clazz, fieldName);
        conditions.add(o -> test.test(RealmStore.value(o, fieldName)));
        return this;
    }

    /** Equal values: numbers by value whatever their type, dates by time. */
    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            boolean real = x instanceof Double || x instanceof Float || y instanceof Double || y instanceof Float;
            return real ? x.doubleValue() == y.doubleValue() : x.longValue() == y.longValue();
        }
        if (a instanceof Date && b instanceof Date) return ((Date) a).getTime() == ((Date) b).getTime();
        return a.equals(b);
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        return add(fieldName, v -> same(v, value));
    }

    public RealmQuery<E> isNull(String fieldName) {
        return add(fieldName, v -> v == null);
    }

    public RealmResults<E> findAll() {
        List<E> out = new ArrayList<>();
        for (E o : source.get()) {
            if (conditions.stream().allMatch(c -> c.test(o))) out.add(o);
        }
        return new RealmResults<>(realm, out);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }
}
