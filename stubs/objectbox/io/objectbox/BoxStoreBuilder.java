/*
 * Stand-in for ObjectBox's native store on machines without its native core (aarch64, where
 * io.objectbox:objectbox-linux has no build): the store is kept in memory. Chosen by the
 * objectbox-standin profile in pom.xml; only the members the app calls.
 * Collects the entities and builds a BoxStore with an empty Box for each.
 */
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    private final List<EntityInfo<?>> entities = new ArrayList<>();

    /**
     * The model bytes are ignored here, unlike ObjectBox, which builds its native store from them.
     */
    public BoxStoreBuilder(byte[] model) {
    }

    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStore build() {
        return new BoxStore(entities);
    }
}
