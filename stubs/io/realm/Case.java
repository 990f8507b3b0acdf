/*
 * Stand-in for Realm Java's io.realm.Case (the in-memory io.realm replacement in stubs/).
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
