/*
 * Stand-in for Realm's io.realm.RealmQuery (Realm's native engine does not load on a JVM): equalTo
 * conditions on named fields of the in-memory store, max and findAll.
 */
package io.realm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RealmQuery<E> {

    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.put(fieldName, value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        conditions.put(fieldName, value);
        return this;
    }

    public Number max(String fieldName) {
        Number max = null;
        for (E object : matches()) {
            Number value = (Number) Realm.read(object, fieldName);
            if (max == null || value.doubleValue() > max.doubleValue()) {
                max = value;
            }
        }
        return max;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    List<E> matches() {
        List<E> found = new ArrayList<>();
        for (E object : Realm.stored(clazz)) {
            boolean match = true;
            for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                Object value = Realm.read(object, condition.getKey());
                Object wanted = condition.getValue();
                if (value instanceof Number && wanted instanceof Number) {
                    // Numbers are compared by their long values, so a fractional field value
                    // matches its truncated Long; Realm instead rejects a Long condition on a
                    // floating field.
                    match &= ((Number) value).longValue() == ((Number) wanted).longValue();
                } else {
                    match &= wanted == null ? value == null : wanted.equals(value);
                }
            }
            if (match) {
                found.add(object);
            }
        }
        return found;
    }
}
