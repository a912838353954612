/* Stand-in for Realm's RealmResults: the objects that a query found, in order. */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    public E last() {
        return objects.get(objects.size() - 1);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(new String[]{fieldName}, new Sort[]{Sort.ASCENDING});
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    private RealmResults<E> sort(final String[] fieldNames, final Sort[] sortOrders) {
        List<E> sorted = new ArrayList<>(objects);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E left, E right) {
                for (int i = 0; i < fieldNames.length; i++) {
                    // A null value in a sort field throws NullPointerException here, whereas Realm
                    // sorts such objects rather than failing.
                    int order = ((Comparable<Object>) RealmQuery.valueOf(left, fieldNames[i])).compareTo(RealmQuery.valueOf(right, fieldNames[i]));
                    if (order != 0) {
                        return sortOrders[i] == Sort.ASCENDING ? order : -order;
                    }
                }
                return 0;
            }
        });
        return new RealmResults<>(sorted);
    }
}
