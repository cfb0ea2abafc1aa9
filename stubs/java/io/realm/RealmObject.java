/*
 * Stand-in for Realm's io.realm.RealmObject (Realm's native engine does not load on a JVM): the
 * base of the classes that the in-memory Realm stand-in stores.
 */
package io.realm;

public abstract class RealmObject {
}
