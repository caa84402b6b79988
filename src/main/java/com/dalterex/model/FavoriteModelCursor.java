/*
 * Writes FavoriteModel objects into ObjectBox. put maps each field to its property id from
 * FavoriteModelInfo, hands all of them to the native store in one call, then stores the returned
 * key back on the object. The nested factory lets the store create this cursor for a transaction
 * through FavoriteModelInfo.cursorFactory.
 */
package com.dalterex.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

/**
 * Cursor implementation for the "FavoriteModel" entity.
 *
 * Note that this is a low-level class: usually you should stick to the Box class.
 */
public final class FavoriteModelCursor extends Cursor<FavoriteModel> {
    /** Return the ID (primary key) of the given entity. */
    private final static FavoriteModelInfo.FavoriteModelIdGetter idGetter = FavoriteModelInfo.idGetter;
    /**
     * Each offset is the property's id, the second Property constructor number: mainId 7, name 3,
     * icon 5, website 6.
     */
    private final static int mainIdOffset = FavoriteModelInfo.mainId.id;
    private final static int nameOffset = FavoriteModelInfo.name.id;
    private final static int iconOffset = FavoriteModelInfo.icon.id;
    private final static int websiteOffset = FavoriteModelInfo.website.id;
    public FavoriteModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FavoriteModelInfo.entityInfo, boxStore);
    }
    @Override public final long put(FavoriteModel entity) {
        String name = entity.name;
        // A null string gets offset 0, the same value passed below for unused slots, so that field
        // is not written.
        int nameOffset = name != null ? FavoriteModelCursor.nameOffset : 0;
        String icon = entity.icon;
        int iconOffset = icon != null ? FavoriteModelCursor.iconOffset : 0;
        String website = entity.website;
        int websiteOffset = website != null ? FavoriteModelCursor.websiteOffset : 0;
        // One call carries both PUT_FLAG_FIRST and PUT_FLAG_COMPLETE because every field fits its
        // slots: three strings, a byte array, then numeric slots where only mainId is filled and
        // the rest are zeroed. An entity.id of 0 asks ObjectBox for a new key.
        long id = collect313311(
                cursor, entity.id,
                PUT_FLAG_FIRST | PUT_FLAG_COMPLETE, nameOffset, name, iconOffset, icon, websiteOffset, website,
                0, null,
                FavoriteModelCursor.mainIdOffset, entity.mainId,
                0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writing the key back makes a later put of the same object update its entry rather than
        // insert another.
        entity.id = id;
        return id;
    }

    @Override public final long getId(FavoriteModel entity) {
        return idGetter.getId(entity);
    }
    static final class FavoriteModelCursorFactory implements io.objectbox.internal.CursorFactory<FavoriteModel> {
        @Override
        public Cursor<FavoriteModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FavoriteModelCursor(tx, cursor, boxStore);
        }
    }
}
