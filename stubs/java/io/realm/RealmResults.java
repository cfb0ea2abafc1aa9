/*
 * Stand-in for Realm's io.realm.RealmResults (Realm's native engine does not load on a JVM): the
 * live result of a query, read again from the in-memory store on every access, as Realm's
 * auto-updating results are.
 */
package io.realm;

import java.util.AbstractList;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;

    RealmResults(RealmQuery<E> query) {
        this.query = query;
    }

    @Override
    public E get(int index) {
        return query.matches().get(index);
    }

    @Override
    public int size() {
        return query.matches().size();
    }
}
