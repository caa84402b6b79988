package com.dalterex.model;

import io.objectbox.g_2;

public class ObjectBoxModel {
    /**
     * Property numbers here match the second numbers in FavoriteModelInfo; change both together.
     */
    private static void defineFavoriteModel(g_2  mb) {
        g_2.a entityBuilder = mb.c("FavoriteModel");
        entityBuilder.e(5, 1226697597140138906L);
        // Repeats mainId's pair from its d(...) call below, the highest property number here;
        // FollowModel does the same with year's 12.
        entityBuilder.f( 7, 2146225134605387847L);
        entityBuilder.d(1);
        g_2.b propertyBuilder = entityBuilder.g("id",6);
        propertyBuilder.d(1, 5059985054992329163L);
        propertyBuilder.c(1);
        propertyBuilder = entityBuilder.g("mainId",5);
        propertyBuilder.d( 7, 2146225134605387847L);
        propertyBuilder.c(4);
        entityBuilder.g("name",9).d(3, 4668536050524428108L);
        entityBuilder.g("icon",9).d(5, 5888627944231749185L);
        entityBuilder.g("website",9).d(6, 2925465314947627732L);
        entityBuilder.c();
    }
    /**
     * Property numbers 1 to 12 match those in FollowModelInfo; change both together.
     */
    private static void defineFollowModel(g_2 mb) {
        g_2.a entityBuilder = mb.c("FollowModel");
        entityBuilder.e(4, 8407183445050544849L);
        entityBuilder.f(12, 6121526646558953448L);
        entityBuilder.d(1);
        g_2.b propertyBuilder = entityBuilder.g("id", 6);
        propertyBuilder.d(1, 2792830514663747437L);
        propertyBuilder.c(1);
        propertyBuilder = entityBuilder.g("mainId",6);
        propertyBuilder.d(2,6427198961914769133L);
        propertyBuilder.c(4);
        propertyBuilder = entityBuilder.g("isSeries", 1);
        propertyBuilder.d( 3,4255058723486042048L);
        propertyBuilder.c(4);
        propertyBuilder = entityBuilder.g("seriesId", 6);
        propertyBuilder.d(4, 7597387366268985187L);
        propertyBuilder.c(4);
        entityBuilder.g("nameFa",9).d(5, 726209524863075809L);
        entityBuilder.g("nameEn",9).d(6, 184274448161614194L);
        entityBuilder.g("titleImdb",9).d(7, 8093691197942057874L);
        entityBuilder.g("image",9).d(8, 2389632438805357724L);
        propertyBuilder = entityBuilder.g("dubbed", 1);
        propertyBuilder.d( 9,7254321554351542791L);
        propertyBuilder.c(4);
        propertyBuilder = entityBuilder.g("subtitled", 1);
        propertyBuilder.d(10, 8034753418259268786L);
        propertyBuilder.c(4);
        propertyBuilder = entityBuilder.g("imdb",7);
        propertyBuilder.d( 11,7522227195070305704L);
        propertyBuilder.c(4);
        entityBuilder.g("year",9).d( 12,6121526646558953448L);
        entityBuilder.c();
    }
    public static io.objectbox.c_2 createBoxStore() {
        io.objectbox.c_2 boxStore = new io.objectbox.c_2(buildModelBytes());
        // Both entity infos are registered on the store before it is returned.
        boxStore.f(FavoriteModelInfo.entityInfo);boxStore.f(FollowModelInfo.entityInfo);
        return boxStore;
    }
    private static byte[] buildModelBytes() {
        g_2  modelBuilder = new g_2();
        // Repeats FavoriteModel's entity pair, 5 being the higher of the two entity numbers.
        modelBuilder.d(5, 1226697597140138906L);modelBuilder.e(0, 0L);
        modelBuilder.f( 0, 0L);
        defineFavoriteModel(modelBuilder);
        defineFollowModel(modelBuilder);
        return modelBuilder.a();
    }
}
