/*
 * Stand-in for ObjectBox's native store on machines without its native core (aarch64, where
 * io.objectbox:objectbox-linux has no build): the store is kept in memory. Chosen by the
 * objectbox-standin profile in pom.xml; only the members the app calls.
 * Reads an entity's id.
 */
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
