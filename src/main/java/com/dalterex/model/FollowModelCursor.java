package com.dalterex.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public final class FollowModelCursor extends Cursor<FollowModel>{
    public FollowModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FollowModelInfo.entityInfo, boxStore);
    }

    private final static FollowModelInfo.FollowModelIdGetter idGetter = FollowModelInfo.idGetter;
    private final static int mainIdOffset = FollowModelInfo.mainId.l;
    private final static int isSeriesOffset = FollowModelInfo.isSeries.l;
    private final static int seriesIdOffset = FollowModelInfo.seriesId.l;
    private final static int nameFaOffset = FollowModelInfo.nameFa.l;
    private final static int nameEnOffset = FollowModelInfo.nameEn.l;
    private final static int titleImdbOffset = FollowModelInfo.titleImdb.l;
    private final static int imageOffset = FollowModelInfo.image.l;
    private final static int dubbedOffset = FollowModelInfo.dubbed.l;
    private final static int subtitledOffset = FollowModelInfo.subtitled.l;
    private final static int imdbOffset = FollowModelInfo.imdb.l;
    private final static int yearOffset = FollowModelInfo.year.l;

    @Override
    public final long x0(FollowModel entity) {
        String nameFa = entity.nameFa;
        // A null string is passed with offset 0 in place of its property offset.
        int nameFaOffset = nameFa != null ? FollowModelCursor.nameFaOffset : 0;
        String nameEn = entity.nameEn;
        int nameEnOffset = nameEn != null ? FollowModelCursor.nameEnOffset : 0;
        String titleImdb = entity.titleImdb;
        int titleImdbOffset = titleImdb != null ? FollowModelCursor.titleImdbOffset : 0;
        String image = entity.image;
        int imageOffset = image != null ? FollowModelCursor.imageOffset : 0;

        // This first call carries four of the five strings and gets 0 instead of the entity id;
        // its result is not used.
        collect400000(
                l, 0,
                1, nameFaOffset, nameFa, nameEnOffset, nameEn, titleImdbOffset, titleImdb, imageOffset, image);
        String year = entity.year;
        int yearOffset = year != null ? FollowModelCursor.yearOffset : 0;
        // Only this second call gets entity.id, and its result is kept as the id. Booleans go in
        // as 1 or 0.
        long id = collect313311(
                l, entity.id,
                2, yearOffset, year,
                0, null, 0, null,
                0, null,
                FollowModelCursor.mainIdOffset, entity.mainId,
                FollowModelCursor.seriesIdOffset, entity.seriesId,
                FollowModelCursor.isSeriesOffset, entity.isSeries ? 1 : 0,
                FollowModelCursor.dubbedOffset, entity.dubbed ? 1 : 0,
                FollowModelCursor.subtitledOffset, entity.subtitled ? 1 : 0,
                0, 0,
                FollowModelCursor.imdbOffset, entity.imdb, 0, 0);
        entity.id = id;
        return id;
    }

    @Override
    public final long S(FollowModel entity) {
        // Returns entity.id via the getter from FollowModelInfo.
        return idGetter.a(entity);
    }
    static final class FollowModelCursorFactory implements io.objectbox.k.a<FollowModel> {
        @Override
        public Cursor<FollowModel> a(Transaction tx, long cursor, BoxStore boxStore) {
            return new FollowModelCursor(tx, cursor, boxStore);
        }
    }
}
