/*
 * Stand-in for Realm Java's io.realm.RealmResults (the in-memory io.realm replacement in stubs/): the
 * managed objects a query found, in stored order. Deleting through it removes them from the Realm
 * and from this list.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> items;

    RealmResults(Realm realm, List<E> items) {
        this.realm = realm;
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        items.removeIf(RealmStore::isDeleted);
        return items.size();
    }

    /** Deletes every object of these results from the Realm; true when there was any. */
    public boolean deleteAllFromRealm() {
        realm.store().checkInTransaction();
        boolean any = size() > 0;
        for (E o : items) realm.store().delete(o);
        items.clear();
        return any;
    }
}
