/*
 * Stand-in for Realm Java's io.realm.Sort (the in-memory io.realm replacement in stubs/).
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
