/*
 * Stand-in for Realm Java's io.realm.Realm: a small in-memory replacement (the served library needs
 * native code that does not load on the JVM). A configuration's objects live in a RealmStore for the
 * life of the process; Realm.init starts every store empty, as on a fresh install, so a migration runs
 * only when a store is opened again with a higher schema version. One instance per thread and
 * configuration, counted by getInstance/close, as Realm does.
 */
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;

public class Realm implements Closeable {

    /** The work of executeTransaction. */
    public interface Transaction {
        void execute(Realm realm);
    }

    private static final Map<String, RealmStore> stores = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> instances = ThreadLocal.withInitial(HashMap::new);
    private static RealmConfiguration defaultConfiguration;
    private static Context applicationContext;

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private int references;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        stores.clear();
        RealmStore.forgetAll();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            configuration = defaultConfiguration;
        }
        return getInstance(configuration);
    }

    private static Realm getInstance(RealmConfiguration configuration) {
        Map<String, Realm> mine = instances.get();
        String name = configuration.getRealmFileName();
        Realm realm = mine.get(name);
        RealmStore store = open(configuration);
        // An instance already open for the file is reused even when the new configuration differs.
        // Realm Java throws IllegalArgumentException for a differing configuration on a file that
        // is still open.
        if (realm == null || realm.store != store) {
            // (a store that Realm.init started again needs a new instance)
            realm = new Realm(configuration, store);
            mine.put(name, realm);
        }
        realm.references++;
        return realm;
    }

    private static synchronized RealmStore open(RealmConfiguration c) {
        RealmStore store = stores.computeIfAbsent(c.getRealmFileName(), RealmStore::new);
        byte[] key = c.getEncryptionKey();
        if (store.version < 0) {
            store.version = c.getSchemaVersion();
            store.encryptionKey = key;
            return store;
        }
        if (!java.util.Arrays.equals(store.encryptionKey, key)) {
            throw new IllegalStateException("Realm file decryption failed: wrong encryption key for " + c.getRealmFileName());
        }
        if (c.getSchemaVersion() < store.version) {
            throw new IllegalArgumentException("Provided schema version " + c.getSchemaVersion()
                    + " is less than last set version " + store.version + ".");
        }
        if (c.getSchemaVersion() > store.version) {
            if (c.getMigration() == null) {
                throw new IllegalStateException("Migration is required due to schema version change, but no migration is provided.");
            }
            c.getMigration().migrate(new DynamicRealm(store.schema), store.version, c.getSchemaVersion());
            store.version = c.getSchemaVersion();
        }
        return store;
    }

    /**
     * No thread is checked here, unlike Realm Java, which throws IllegalStateException when close
     * is called from a thread other than the one that opened the instance.
     */
    public void close() {
        if (references <= 0) return;
        if (--references == 0) {
            if (isInTransaction()) cancelTransaction();
            instances.get().remove(configuration.getRealmFileName(), this);
        }
    }

    // ---- transactions

    private boolean isInTransaction() {
        return store.writeLock.isHeldByCurrentThread();
    }

    public void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.begin();
    }

    public void commitTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changes cannot be committed: the Realm is not in a write transaction.");
        }
        store.commit();
    }

    private void cancelTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changes cannot be cancelled: the Realm is not in a write transaction.");
        }
        store.rollback();
    }

    /** Runs the work in a write transaction: committed when it returns, cancelled when it throws. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) cancelTransaction();
            throw e;
        }
        if (isInTransaction()) commitTransaction();
    }

    // ---- objects

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        return store.create(clazz);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        return store.copy(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        return store.copy(object, true);
    }

    /** An unmanaged copy of a managed object and of the objects it links. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return store.detach(realmObject);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz, () -> store.all(clazz));
    }

    RealmStore store() {
        return store;
    }
}
