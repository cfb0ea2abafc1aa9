/*
 * Stand-in for Realm's io.realm.Realm: Realm's native engine is built for Android devices only and
 * does not load on a JVM. An in-memory store shared by every instance: transactions, copyToRealm,
 * createObject with the @PrimaryKey value, where() queries. Each commit tells the auto-updating
 * adapters, as Realm's change notifications do.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    private static final List<Runnable> LISTENERS = new ArrayList<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Takes no write lock, and writes outside a transaction are not refused, unlike Realm.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        for (Runnable listener : new ArrayList<>(LISTENERS)) {
            listener.run();
        }
    }

    /**
     * Runs the transaction at once on the calling thread, unlike Realm, which runs it on a
     * background thread.
     */
    public void executeTransactionAsync(Transaction transaction) {
        beginTransaction();
        transaction.execute(this);
        commitTransaction();
    }

    public void close() {
    }

    /**
     * Stores the given object itself and returns it, where Realm returns a managed copy.
     */
    public <E> E copyToRealm(E object) {
        Object key = primaryKey(object);
        for (Object stored : stored(object.getClass())) {
            if (key != null && key.equals(primaryKey(stored))) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
        }
        STORE.get(object.getClass()).add(object);
        return object;
    }

    public <E> E createObject(Class<E> clazz, Object primaryKeyValue) {
        try {
            E object = clazz.newInstance();
            Field key = primaryKeyField(clazz);
            if (key != null) {
                key.set(object, primaryKeyValue);
            }
            return copyToRealm(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    static void addChangeListener(Runnable listener) {
        LISTENERS.add(listener);
    }

    static void removeChangeListener(Runnable listener) {
        LISTENERS.remove(listener);
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> stored(Class<E> clazz) {
        List<Object> objects = STORE.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            STORE.put(clazz, objects);
        }
        return (List<E>) objects;
    }

    static Object read(Object object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass(), e);
        }
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        return null;
    }

    private static Object primaryKey(Object object) {
        Field key = primaryKeyField(object.getClass());
        return key == null ? null : read(object, key.getName());
    }
}
