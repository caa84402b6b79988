package com.dalterex.model;

import io.objectbox.i;

public final class FollowModelInfo implements io.objectbox.d_2<FollowModel> {
    public static final i<FollowModel>[] __ALL_PROPERTIES;

    public static final io.objectbox.k.a<FollowModel> cursorFactory = new FollowModelCursor.FollowModelCursorFactory();
    public final static Class<FollowModel> entityClass = FollowModel.class;
    static final FollowModelIdGetter idGetter = new FollowModelIdGetter();
    public final static String entityName = "FollowModel";
    @Override
    public i<FollowModel>[] f() {
        return __ALL_PROPERTIES;
    }

    static final class FollowModelIdGetter implements io.objectbox.k.b<FollowModel> {
        @Override
        public long a(FollowModel object) {
            return object.id;
        }
    }

    /**
     * Matches the first argument of e(...) in ObjectBoxModel.defineFollowModel.
     */
    public final static int entityId = 4;
    /**
     * Must stay above the property fields, which read it while the class initialises; placed
     * lower, they would receive null.
     */
    public static final FollowModelInfo entityInfo = new FollowModelInfo();
    /**
     * The second numbers, 1 to 12, match the first argument of each d(...) call in
     * defineFollowModel, and the first numbers, 0 to 11, follow the order of __ALL_PROPERTIES.
     */
    public final static i<FollowModel> id = new i<FollowModel>(
            entityInfo, 0, 1, long.class, "id", true, "id");
    public final static i<FollowModel> mainId = new i<FollowModel>(
            entityInfo, 1, 2, long.class, "mainId");
    public final static i<FollowModel> isSeries = new i<FollowModel>(
            entityInfo, 2, 3, boolean.class, "isSeries");
    public final static i<FollowModel> seriesId = new i<FollowModel>(
            entityInfo, 3, 4, long.class, "seriesId");
    public final static i<FollowModel> nameFa = new i<FollowModel>(
            entityInfo, 4, 5, String.class, "nameFa");
    public final static i<FollowModel> nameEn = new i<FollowModel>(
            entityInfo, 5, 6, String.class, "nameEn");
    public final static i<FollowModel> titleImdb = new i<FollowModel>(
            entityInfo, 6, 7, String.class, "titleImdb");
    public final static i<FollowModel> image = new i<FollowModel>(
            entityInfo, 7, 8, String.class, "image");
    public final static i<FollowModel> dubbed = new i<FollowModel>(
            entityInfo, 8, 9, boolean.class, "dubbed");
    public final static i<FollowModel> subtitled = new i<FollowModel>(
            entityInfo, 9, 10, boolean.class, "subtitled");
    public final static i<FollowModel> imdb = new i<FollowModel>(
            entityInfo, 10, 11, float.class, "imdb");
    public final static i<FollowModel> year = new i<FollowModel>(
            entityInfo, 11, 12, String.class, "year");
    public Class<FollowModel> m() {
        return entityClass;
    }

    static {
        // Assigned in the static block so the array sees the property fields already set; keep the
        // entries in ordinal order.
        __ALL_PROPERTIES = new i[]{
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
    public int q() {
        return entityId;
    }

    public io.objectbox.k.a<FollowModel> p() {
        return cursorFactory;
    }
    public String o() {
        return entityName;
    }
    public io.objectbox.k.b<FollowModel> c() {
        return idGetter;
    }
}
