/*
 * Stand-in for ObjectBox's native store on machines without its native core (aarch64, where
 * io.objectbox:objectbox-linux has no build): the store is kept in memory. Chosen by the
 * objectbox-standin profile in pom.xml; only the members the app calls.
 * The objects of one entity, as rows of property id -> value in id order. put runs the entity's
 * generated cursor, which stores the row and writes the id back into the object; reads make
 * objects with the no-argument constructor and set their fields by property name.
 */
package io.objectbox;

import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();
    private long lastId;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    public synchronized long put(T entity) {
        Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(), Cursor.nextHandle(), store);
        try {
            return cursor.put(entity);
        } finally {
            cursor.close();
        }
    }

    long store(long id, Map<Integer, Object> values) {
        if (id == 0) id = ++lastId;
        else lastId = Math.max(lastId, id);
        Map<Integer, Object> row = new HashMap<>(values);
        for (Property<T> property : info.getAllProperties()) if (property.isId) row.put(property.id, id);
        rows.put(id, row);
        return id;
    }

    public synchronized List<T> getAll() {
        return find(Collections.emptyList());
    }

    public synchronized long count() {
        return rows.size();
    }

    public synchronized boolean remove(T entity) {
        return rows.remove(info.getIdGetter().getId(entity)) != null;
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** For Query: the objects, in id order, whose properties (by id) equal each {property id, value} pair. */
    public synchronized List<T> find(List<long[]> equal) {
        List<T> found = new ArrayList<>();
        rows:
        for (Map<Integer, Object> row : rows.values()) {
            for (long[] condition : equal) {
                Object value = row.get((int) condition[0]);
                if (!(value instanceof Number) || ((Number) value).longValue() != condition[1]) continue rows;
            }
            found.add(read(row));
        }
        return found;
    }

    private T read(Map<Integer, Object> row) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Object value = row.get(property.id);
                if (value == null) continue;
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                Class<?> type = field.getType();
                if (type == boolean.class) value = ((Number) value).longValue() != 0;
                else if (type == int.class) value = ((Number) value).intValue();
                else if (type == long.class) value = ((Number) value).longValue();
                field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
