/*
 * Describes the FollowModel entity to ObjectBox: entity id, name, twelve Property descriptors, the
 * cursor factory and the id getter. createBoxStore registers entityInfo. FollowModelCursor takes
 * its field offsets from the property ids and its idGetter from here. Every id must agree with
 * defineFollowModel.
 */
package com.dalterex.model;

import io.objectbox.Property;

public final class FollowModelInfo implements io.objectbox.EntityInfo<FollowModel> {
    /**
     * Set in the static block below; getAllProperties returns this same array, so callers share
     * one instance.
     */
    public static final Property<FollowModel>[] __ALL_PROPERTIES;

    public static final io.objectbox.internal.CursorFactory<FollowModel> cursorFactory = new FollowModelCursor.FollowModelCursorFactory();
    public final static Class<FollowModel> entityClass = FollowModel.class;
    /**
     * Shared with FollowModelCursor, which copies the reference into its own static field.
     */
    static final FollowModelIdGetter idGetter = new FollowModelIdGetter();
    public final static String entityName = "FollowModel";
    @Override
    public Property<FollowModel>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    static final class FollowModelIdGetter implements io.objectbox.internal.IdGetter<FollowModel> {
        @Override
        public long getId(FollowModel object) {
            return object.id;
        }
    }

    /**
     * Matches the first argument of id(...) in ObjectBoxModel.defineFollowModel.
     */
    public final static int entityId = 4;
    /**
     * Must precede the Property fields, since each passes it to its constructor during static
     * initialization.
     */
    public static final FollowModelInfo entityInfo = new FollowModelInfo();
    /**
     * The second numbers, 1 to 12, match the first argument of each id(...) call in
     * defineFollowModel, and the first numbers, 0 to 11, follow the order of __ALL_PROPERTIES.
     */
    public final static Property<FollowModel> id = new Property<FollowModel>(
            entityInfo, 0, 1, long.class, "id", true, "id");
    public final static Property<FollowModel> mainId = new Property<FollowModel>(
            entityInfo, 1, 2, long.class, "mainId");
    public final static Property<FollowModel> isSeries = new Property<FollowModel>(
            entityInfo, 2, 3, boolean.class, "isSeries");
    public final static Property<FollowModel> seriesId = new Property<FollowModel>(
            entityInfo, 3, 4, long.class, "seriesId");
    public final static Property<FollowModel> nameFa = new Property<FollowModel>(
            entityInfo, 4, 5, String.class, "nameFa");
    public final static Property<FollowModel> nameEn = new Property<FollowModel>(
            entityInfo, 5, 6, String.class, "nameEn");
    public final static Property<FollowModel> titleImdb = new Property<FollowModel>(
            entityInfo, 6, 7, String.class, "titleImdb");
    public final static Property<FollowModel> image = new Property<FollowModel>(
            entityInfo, 7, 8, String.class, "image");
    public final static Property<FollowModel> dubbed = new Property<FollowModel>(
            entityInfo, 8, 9, boolean.class, "dubbed");
    public final static Property<FollowModel> subtitled = new Property<FollowModel>(
            entityInfo, 9, 10, boolean.class, "subtitled");
    public final static Property<FollowModel> imdb = new Property<FollowModel>(
            entityInfo, 10, 11, float.class, "imdb");
    public final static Property<FollowModel> year = new Property<FollowModel>(
            entityInfo, 11, 12, String.class, "year");
    public Class<FollowModel> getEntityClass() {
        return entityClass;
    }

    static {
        // Runs after all twelve Property fields are initialized. Position i holds the property
        // whose first number is i; for example, index 10 is imdb.
        __ALL_PROPERTIES = new Property[]{
                id,
                mainId,
                isSeries,
                seriesId,
                nameFa,
                nameEn,
                titleImdb,
                image,
                dubbed,
                subtitled,
                imdb,
                year
        };
    }
    public int getEntityId() {
        return entityId;
    }

    public io.objectbox.internal.CursorFactory<FollowModel> getCursorFactory() {
        return cursorFactory;
    }
    public String getEntityName() {
        return entityName;
    }
    /**
     * The table name and the entity name are both "FollowModel", the string defineFollowModel
     * passes to mb.entity.
     */
    public String getDbName() {
        return entityName;
    }
    /**
     * The id property is the only one built with the extra true argument, which marks it as the
     * key.
     */
    public Property<FollowModel> getIdProperty() {
        return id;
    }
    public io.objectbox.internal.IdGetter<FollowModel> getIdGetter() {
        return idGetter;
    }
}
