/*
 * Stand-in for ObjectBox's native store on machines without its native core (aarch64, where
 * io.objectbox:objectbox-linux has no build): the store is kept in memory. Chosen by the
 * objectbox-standin profile in pom.xml; only the members the app calls.
 * Finds the objects of a Box that meet the conditions, in id order, each time it is asked.
 */
package io.objectbox.query;

import io.objectbox.Box;

import java.util.List;

/**
 * Each call rescans the Box; unlike ObjectBox's Query, it has no close().
 */
public class Query<T> {
    private final Box<T> box;
    private final List<long[]> equal;

    Query(Box<T> box, List<long[]> equal) {
        this.box = box;
        this.equal = equal;
    }

    public T findFirst() {
        List<T> found = box.find(equal);
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return box.find(equal).size();
    }
}
