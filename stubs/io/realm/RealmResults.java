/*
 * Stand-in for Realm Java's io.realm.RealmResults (the in-memory io.realm replacement in stubs/): the
 * managed objects a query found, in order. Deleting through it removes them from the Realm and from
 * this list.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        items.removeIf(o -> RealmStore.isDeleted(o));
        return items.size();
    }

    public E first() {
        if (size() == 0) throw new IndexOutOfBoundsException("No results were found.");
        return items.get(0);
    }

    public E first(E defaultValue) {
        return size() == 0 ? defaultValue : items.get(0);
    }

    public E last() {
        if (size() == 0) throw new IndexOutOfBoundsException("No results were found.");
        return items.get(items.size() - 1);
    }

    public E last(E defaultValue) {
        return size() == 0 ? defaultValue : items.get(items.size() - 1);
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public boolean isLoaded() {
        return true;
    }

    public boolean isManaged() {
        return true;
    }

    public boolean load() {
        return true;
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, () -> new ArrayList<>(this));
    }

    public RealmResults<E> sort(String fieldName) {
        return where().sort(fieldName).findAll();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return where().sort(fieldName, sortOrder).findAll();
    }

    /** Deletes every object of these results from the Realm; true when there was any. */
    public boolean deleteAllFromRealm() {
        realm.store().checkInTransaction();
        boolean any = size() > 0;
        for (E o : new ArrayList<>(items)) realm.store().delete(o);
        items.clear();
        return any;
    }

    public boolean deleteFirstFromRealm() {
        if (size() == 0) return false;
        realm.store().delete(items.get(0));
        items.remove(0);
        return true;
    }

    public boolean deleteLastFromRealm() {
        if (size() == 0) return false;
        realm.store().delete(items.get(items.size() - 1));
        items.remove(items.size() - 1);
        return true;
    }

    public void deleteFromRealm(int location) {
        realm.store().delete(items.get(location));
        items.remove(location);
    }
}
