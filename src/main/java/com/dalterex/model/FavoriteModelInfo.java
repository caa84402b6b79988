/*
 * Describes the FavoriteModel entity to ObjectBox: entity id and name, five Property descriptors,
 * the cursor factory and the id getter. ObjectBoxModel.createBoxStore registers entityInfo.
 * FavoriteModelCursor reads its field offsets from the property ids and shares idGetter. Every
 * number here must agree with defineFavoriteModel.
 */
package com.dalterex.model;

import io.objectbox.Property;

/**
 * EntityInfo for "FavoriteModel" to provide names and IDs for ObjectBox.
 */
public final class FavoriteModelInfo implements io.objectbox.EntityInfo<FavoriteModel> {
    /**
     * Filled by the static block below in ordinal order, so index i holds the property whose first
     * constructor number is i.
     */
    public static final Property<FavoriteModel> __ALL_PROPERTIES[];
    /** Creates cursors for this entity. */
    public static final io.objectbox.internal.CursorFactory<FavoriteModel> cursorFactory = new FavoriteModelCursor.FavoriteModelCursorFactory();
    public final static Class<FavoriteModel> entityClass = FavoriteModel.class;
    public final static String entityName = "FavoriteModel";
    @Override
    public Property<FavoriteModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * Reads the public id field directly; it stays 0 until the first put assigns a key.
     */
    static final class FavoriteModelIdGetter implements io.objectbox.internal.IdGetter<FavoriteModel> {
        @Override
        public long getId(FavoriteModel object) {
            return object.id;
        }
    }

    /** The entity ID, unique per entity. */
    public final static int entityId = 5;
    /**
     * Must stay ahead of the Property fields, since each passes it to its constructor while static
     * initialization runs top to bottom.
     */
    public static final FavoriteModelInfo entityInfo = new FavoriteModelInfo();
    /**
     * The second number of each property (1, 7, 3, 5, 6) matches the first argument of its id(...)
     * call in ObjectBoxModel.defineFavoriteModel; keep both in step.
     */
    public final static Property<FavoriteModel> id = new Property<FavoriteModel>(
            entityInfo, 0, 1, long.class, "id", true, "id");
    public final static Property<FavoriteModel> mainId = new Property<FavoriteModel>(
            entityInfo, 1, 7, int.class, "mainId");
    public final static Property<FavoriteModel> name = new Property<FavoriteModel>(
            entityInfo, 2, 3, String.class, "name");
    public final static Property<FavoriteModel> icon = new Property<FavoriteModel>(
            entityInfo, 3, 5, String.class, "icon");
    public final static Property<FavoriteModel> website = new Property<FavoriteModel>(
            entityInfo, 4, 6, String.class, "website");
    public Class<FavoriteModel> getEntityClass() {
        return entityClass;
    }
    static {
        // Runs after the Property fields above are set, so the array holds no nulls; its order
        // matches their first numbers, 0 to 4.
        __ALL_PROPERTIES = new Property[]{
                id,
                mainId,
                name,
                icon,
                website
        };
    }
    public int getEntityId() {
        return entityId;
    }
    public io.objectbox.internal.CursorFactory<FavoriteModel> getCursorFactory() {
        return cursorFactory;
    }
    public String getEntityName() {
        return entityName;
    }
    /**
     * The database name equals the entity name "FavoriteModel", the same string
     * defineFavoriteModel passes to mb.entity.
     */
    public String getDbName() {
        return entityName;
    }
    public Property<FavoriteModel> getIdProperty() {
        return id;
    }
    public io.objectbox.internal.IdGetter<FavoriteModel> getIdGetter() {
        return idGetter;
    }
    static final FavoriteModelIdGetter idGetter = new FavoriteModelIdGetter();
}
