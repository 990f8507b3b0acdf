/*
 * Stand-in for Realm Java's io.realm.FieldAttribute (the in-memory io.realm replacement in stubs/).
 */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
