/*
 * Stand-in for Realm Java's io.realm.RealmModel (the in-memory io.realm replacement in stubs/):
 * the marker of a class Realm stores.
 */
package io.realm;

public interface RealmModel {
}
