package com.dalterex.model;

import io.objectbox.i;

/**
 * EntityInfo for "FavoriteModel" to provide names and IDs for ObjectBox.
 */
public final class FavoriteModelInfo implements io.objectbox.d_2<FavoriteModel> {
    public static final i<FavoriteModel> __ALL_PROPERTIES[];
    /** Creates cursors for this entity. */
    public static final io.objectbox.k.a<FavoriteModel> cursorFactory = new FavoriteModelCursor.FavoriteModelCursorFactory();
    public final static Class<FavoriteModel> entityClass = FavoriteModel.class;
    public final static String entityName = "FavoriteModel";
    @Override
    public i<FavoriteModel>[] f() {
        return __ALL_PROPERTIES;
    }

    static final class FavoriteModelIdGetter implements io.objectbox.k.b<FavoriteModel> {
        @Override
        public long a(FavoriteModel object) {
            return object.id;
        }
    }

    /** The entity ID, unique per entity. */
    public final static int entityId = 5;
    /**
     * Must stay above the property fields, which read it during static initialisation; placed
     * lower, they would receive null.
     */
    public static final FavoriteModelInfo entityInfo = new FavoriteModelInfo();
    /**
     * The second number of each property (1, 7, 3, 5, 6) matches the first argument of its d(...)
     * call in ObjectBoxModel.defineFavoriteModel; keep both in step.
     */
    public final static i<FavoriteModel> id = new i<FavoriteModel>(
            entityInfo, 0, 1, long.class, "id", true, "id");
    public final static i<FavoriteModel> mainId = new i<FavoriteModel>(
            entityInfo, 1, 7, int.class, "mainId");
    public final static i<FavoriteModel> name = new i<FavoriteModel>(
            entityInfo, 2, 3, String.class, "name");
    public final static i<FavoriteModel> icon = new i<FavoriteModel>(
            entityInfo, 3, 5, String.class, "icon");
    public final static i<FavoriteModel> website = new i<FavoriteModel>(
            entityInfo, 4, 6, String.class, "website");
    public Class<FavoriteModel> m() {
        return entityClass;
    }
    static {
        // Filled here, after the property fields exist, in the order of their first numbers 0 to
        // 4.
        __ALL_PROPERTIES = new i[]{
                id,
                mainId,
                name,
                icon,
                website
        };
    }
    public int q() {
        return entityId;
    }
    public io.objectbox.k.a<FavoriteModel> p() {
        return cursorFactory;
    }
    public String o() {
        return entityName;
    }
    public io.objectbox.k.b<FavoriteModel> c() {
        return idGetter;
    }
    static final FavoriteModelIdGetter idGetter = new FavoriteModelIdGetter();
}
