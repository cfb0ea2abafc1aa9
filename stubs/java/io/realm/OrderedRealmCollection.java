/*
 * Stand-in for Realm's io.realm.OrderedRealmCollection (Realm's native engine does not load on a
 * JVM): an ordered collection of stored objects.
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
