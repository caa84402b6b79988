/*
 * Stand-in for ObjectBox's native store on machines without its native core (aarch64, where
 * io.objectbox:objectbox-linux has no build): the store is kept in memory. Chosen by the
 * objectbox-standin profile in pom.xml; only the members the app calls.
 * One property of an entity: its field name and its model id, the key its values are stored under.
 */
package io.objectbox;

public class Property<ENTITY> {
    public final int id;
    public final String name;
    public final boolean isId;

    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name) {
        this(entity, ordinal, id, type, name, false, name);
    }

    /**
     * Ordinal, type and dbName are dropped, unlike ObjectBox, whose Property keeps them as fields.
     */
    public Property(EntityInfo<ENTITY> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        this.id = id;
        this.name = name;
        this.isId = isId;
    }
}
