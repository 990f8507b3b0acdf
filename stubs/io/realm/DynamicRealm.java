/*
 * Stand-in for Realm Java's io.realm.DynamicRealm (the in-memory io.realm replacement in stubs/):
 * what a RealmMigration sees, the stored schema and its version.
 */
package io.realm;

public class DynamicRealm {

    private final RealmSchema schema;
    private final long version;

    DynamicRealm(RealmSchema schema, long version) {
        this.schema = schema;
        this.version = version;
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public long getVersion() {
        return version;
    }

    public void close() {
    }
}
