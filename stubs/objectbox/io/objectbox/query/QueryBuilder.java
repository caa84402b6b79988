/*
 * Stand-in for ObjectBox's native store on machines without its native core (aarch64, where
 * io.objectbox:objectbox-linux has no build): the store is kept in memory. Chosen by the
 * objectbox-standin profile in pom.xml; only the members the app calls.
 * Collects equal conditions (all must hold) for a Query over a Box.
 */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.List;

/**
 * Only ANDed equal conditions; ObjectBox's QueryBuilder also offers or() and other operators.
 */
public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<long[]> equal = new ArrayList<>();

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        equal.add(new long[]{property.id, value});
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(equal));
    }
}
