/*
 * Writes FollowModel objects into ObjectBox in two native calls, because its five strings exceed
 * the three string slots of a single collect313311 call. Field offsets come from FollowModelInfo
 * property ids, and the nested factory builds this cursor for the store.
 */
package com.dalterex.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class FollowModelCursor extends Cursor<FollowModel>{
    public FollowModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FollowModelInfo.entityInfo, boxStore);
    }

    /**
     * Offsets equal the property ids in FollowModelInfo, from 2 for mainId up to 12 for year, so
     * they must track defineFollowModel.
     */
    private final static FollowModelInfo.FollowModelIdGetter idGetter = FollowModelInfo.idGetter;
    private final static int mainIdOffset = FollowModelInfo.mainId.id;
    private final static int isSeriesOffset = FollowModelInfo.isSeries.id;
    private final static int seriesIdOffset = FollowModelInfo.seriesId.id;
    private final static int nameFaOffset = FollowModelInfo.nameFa.id;
    private final static int nameEnOffset = FollowModelInfo.nameEn.id;
    private final static int titleImdbOffset = FollowModelInfo.titleImdb.id;
    private final static int imageOffset = FollowModelInfo.image.id;
    private final static int dubbedOffset = FollowModelInfo.dubbed.id;
    private final static int subtitledOffset = FollowModelInfo.subtitled.id;
    private final static int imdbOffset = FollowModelInfo.imdb.id;
    private final static int yearOffset = FollowModelInfo.year.id;

    /**
     * The order is fixed: the first call must carry PUT_FLAG_FIRST and id 0, and the second
     * PUT_FLAG_COMPLETE and entity.id. Only the second call returns the key.
     */
    @Override
    public final long put(FollowModel entity) {
        String nameFa = entity.nameFa;
        int nameFaOffset = nameFa != null ? FollowModelCursor.nameFaOffset : 0;
        String nameEn = entity.nameEn;
        int nameEnOffset = nameEn != null ? FollowModelCursor.nameEnOffset : 0;
        String titleImdb = entity.titleImdb;
        int titleImdbOffset = titleImdb != null ? FollowModelCursor.titleImdbOffset : 0;
        String image = entity.image;
        int imageOffset = image != null ? FollowModelCursor.imageOffset : 0;

        // Sends the four name and image strings; a null string gets offset 0 and is skipped.
        collect400000(
                cursor, 0,
                PUT_FLAG_FIRST, nameFaOffset, nameFa, nameEnOffset, nameEn, titleImdbOffset, titleImdb, imageOffset, image);
        String year = entity.year;
        int yearOffset = year != null ? FollowModelCursor.yearOffset : 0;
        // Finishes the object. Year goes in a string slot, mainId and seriesId in numeric slots,
        // the three booleans as 1 or 0, and imdb in the float slot; unused slots are zeroed.
        long id = collect313311(
                cursor, entity.id,
                PUT_FLAG_COMPLETE, yearOffset, year,
                0, null, 0, null,
                0, null,
                FollowModelCursor.mainIdOffset, entity.mainId,
                FollowModelCursor.seriesIdOffset, entity.seriesId,
                FollowModelCursor.isSeriesOffset, entity.isSeries ? 1 : 0,
                FollowModelCursor.dubbedOffset, entity.dubbed ? 1 : 0,
                FollowModelCursor.subtitledOffset, entity.subtitled ? 1 : 0,
                0, 0,
                FollowModelCursor.imdbOffset, entity.imdb, 0, 0);
        // Stores the assigned key, so a later put of this object updates it instead of adding
        // another.
        entity.id = id;
        return id;
    }

    @Override
    public final long getId(FollowModel entity) {
        return idGetter.getId(entity);
    }
    static final class FollowModelCursorFactory implements io.objectbox.internal.CursorFactory<FollowModel> {
        @Override
        public Cursor<FollowModel> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FollowModelCursor(tx, cursor, boxStore);
        }
    }
}
