/*
 * Stand-in for Realm Java's io.realm.DynamicRealm (the in-memory io.realm replacement in stubs/):
 * what a RealmMigration sees, the stored schema.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
