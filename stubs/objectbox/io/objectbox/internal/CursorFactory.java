/*
 * Stand-in for ObjectBox's native store on machines without its native core (aarch64, where
 * io.objectbox:objectbox-linux has no build): the store is kept in memory. Chosen by the
 * objectbox-standin profile in pom.xml; only the members the app calls.
 * Makes an entity's generated Cursor.
 */
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
