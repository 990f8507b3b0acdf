/*
 * Part of the in-memory io.realm replacement in stubs/ (stands in for a Realm file): the stored objects
 * of one configuration, by class, and the write lock a transaction holds. The stored objects are the
 * managed ones; copyToRealm stores a copy of its argument. A transaction keeps a snapshot of the tables
 * and of each managed object's fields, so cancelTransaction rolls both back.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.UnaryOperator;

class RealmStore {

    /** Which store holds each managed object; objects deleted from a store are remembered as such. */
    private static final Map<Object, RealmStore> managed = new IdentityHashMap<>();
    private static final Map<Object, Boolean> deleted = new IdentityHashMap<>();
    private static final Map<Class<?>, List<Field>> fieldCache = new ConcurrentHashMap<>();

    final String name;
    final RealmSchema schema = new RealmSchema();
    final ReentrantLock writeLock = new ReentrantLock();
    long version = -1;
    byte[] encryptionKey;

    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private Snapshot snapshot;

    RealmStore(String name) {
        this.name = name;
    }

    static synchronized void forgetAll() {
        managed.clear();
        deleted.clear();
    }

    static synchronized RealmStore ownerOf(Object o) {
        return managed.get(o);
    }

    static synchronized boolean isDeleted(Object o) {
        return deleted.containsKey(o);
    }

    // ---- reads

    synchronized <E> List<E> all(Class<E> clazz) {
        List<Object> t = tables.get(clazz);
        List<E> out = new ArrayList<>();
        if (t != null) {
            for (Object o : t) out.add(clazz.cast(o));
        }
        return out;
    }

    // ---- writes (the caller holds the write lock)

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    synchronized <E> E create(Class<E> clazz) {
        checkInTransaction();
        if (primaryKeyField(clazz) != null) {
            // This stub throws IllegalArgumentException here, while Realm Java throws
            // RealmException with the same message.
            throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        E o = newInstance(clazz);
        add(o);
        return o;
    }

    /** Stores a copy of o (and of the objects it links), or with update refreshes the stored one of the same primary key. */
    @SuppressWarnings("unchecked")
    synchronized <E> E copy(E o, boolean update) {
        checkInTransaction();
        if (o == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        if (ownerOf(o) == this) return o;
        Class<E> clazz = (Class<E>) o.getClass();
        Field pk = primaryKeyField(clazz);
        if (update && pk == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + clazz);
        }
        E existing = pk == null ? null : findByKey(clazz, get(pk, o));
        if (existing != null && !update) {
            // This stub reports a duplicate primary key with IllegalArgumentException, while Realm
            // Java's copyToRealm throws RealmPrimaryKeyConstraintException.
            throw new IllegalArgumentException("Primary key value already exists: " + get(pk, o));
        }
        E target = existing != null ? existing : newInstance(clazz);
        if (existing == null) add(target);
        for (Field f : fields(clazz)) {
            set(f, target, copyValue(get(f, o), update));
        }
        return target;
    }

    private Object copyValue(Object v, boolean update) {
        return copyValue(v, o -> copy(o, update && primaryKeyField(o.getClass()) != null));
    }

    /** A copy of a field's value; linked objects are copied by copyModel. */
    private static Object copyValue(Object v, UnaryOperator<Object> copyModel) {
        if (v instanceof RealmModel) return copyModel.apply(v);
        if (v instanceof Date) return new Date(((Date) v).getTime());
        if (v instanceof byte[]) return ((byte[]) v).clone();
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object e : (List<?>) v) out.add(copyValue(e, copyModel));
            return out;
        }
        return v;
    }

    /** An unmanaged copy of a managed object, and of the objects it links. */
    @SuppressWarnings("unchecked")
    synchronized <E> E detach(E o) {
        if (ownerOf(o) != this) throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        E copy = newInstance((Class<E>) o.getClass());
        for (Field f : fields(o.getClass())) {
            set(f, copy, copyValue(get(f, o), this::detach));
        }
        return copy;
    }

    synchronized void delete(Object o) {
        checkInTransaction();
        List<Object> t = tables.get(o.getClass());
        if (t != null) t.removeIf(x -> x == o);
        synchronized (RealmStore.class) {
            managed.remove(o);
            deleted.put(o, Boolean.TRUE);
        }
    }

    private void add(Object o) {
        tables.computeIfAbsent(o.getClass(), k -> new ArrayList<>()).add(o);
        synchronized (RealmStore.class) {
            managed.put(o, this);
            deleted.remove(o);
        }
    }

    private <E> E findByKey(Class<E> clazz, Object key) {
        Field pk = primaryKeyField(clazz);
        for (E e : all(clazz)) {
            if (RealmQuery.same(get(pk, e), key)) return e;
        }
        return null;
    }

    // ---- transactions

    private static class Snapshot {
        Map<Class<?>, List<Object>> tables = new HashMap<>();
        Map<Object, Object[]> values = new IdentityHashMap<>();
        Map<Object, RealmStore> managed;
        Map<Object, Boolean> deleted;
    }

    void begin() {
        writeLock.lock();
        synchronized (this) {
            Snapshot s = new Snapshot();
            for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) {
                s.tables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (Object o : e.getValue()) {
                    List<Field> fs = fields(o.getClass());
                    Object[] vals = new Object[fs.size()];
                    for (int i = 0; i < vals.length; i++) vals[i] = get(fs.get(i), o);
                    s.values.put(o, vals);
                }
            }
            synchronized (RealmStore.class) {
                s.managed = new IdentityHashMap<>(managed);
                s.deleted = new IdentityHashMap<>(deleted);
            }
            snapshot = s;
        }
    }

    void commit() {
        synchronized (this) {
            snapshot = null;
        }
        writeLock.unlock();
    }

    void rollback() {
        synchronized (this) {
            Snapshot s = snapshot;
            tables.clear();
            tables.putAll(s.tables);
            for (Map.Entry<Object, Object[]> e : s.values.entrySet()) {
                List<Field> fs = fields(e.getKey().getClass());
                for (int i = 0; i < fs.size(); i++) set(fs.get(i), e.getKey(), e.getValue()[i]);
            }
            synchronized (RealmStore.class) {
                managed.clear();
                managed.putAll(s.managed);
                deleted.clear();
                deleted.putAll(s.deleted);
            }
            snapshot = null;
        }
        writeLock.unlock();
    }

    // ---- reflection over the model classes

    /** The stored fields of a model class: not static, not transient, up to RealmObject. */
    static List<Field> fields(Class<?> clazz) {
        return fieldCache.computeIfAbsent(clazz, c -> {
            List<Field> out = new ArrayList<>();
            for (Class<?> k = c; k != null && k != Object.class && k != RealmObject.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    out.add(f);
                }
            }
            return out;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Field primaryKeyField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    /** The value of an object's field. */
    static Object value(Object o, String name) {
        return get(field(o.getClass(), name), o);
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object v) {
        try {
            if (v == null && f.getType().isPrimitive()) return;
            if (v instanceof Number && f.getType() != v.getClass()) v = convert((Number) v, f.getType());
            if (v instanceof List && !f.getType().isInstance(v)) {
                @SuppressWarnings("unchecked")
                Collection<Object> list = (Collection<Object>) newInstance(f.getType());
                list.addAll((List<?>) v);
                v = list;
            }
            f.set(o, v);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object convert(Number n, Class<?> type) {
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        if (type == float.class || type == Float.class) return n.floatValue();
        if (type == short.class || type == Short.class) return n.shortValue();
        if (type == byte.class || type == Byte.class) return n.byteValue();
        return n;
    }

    static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Realm model " + clazz.getName() + " needs a constructor without arguments", e);
        }
    }
}
