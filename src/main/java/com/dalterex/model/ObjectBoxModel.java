/*
 * Builds the ObjectBox schema for FavoriteModel and FollowModel as bytes and returns a
 * BoxStoreBuilder with both entity infos registered. buildModelBytes sets the model-wide last ids.
 * Then one define method per entity records each property's name, type code, id/uid pair and
 * flags, which must match the Info classes.
 */
package com.dalterex.model;

import io.objectbox.ModelBuilder;

public class ObjectBoxModel {
    private static void defineFavoriteModel(ModelBuilder  mb) {
        ModelBuilder.EntityBuilder entityBuilder = mb.entity("FavoriteModel");
        // Entity id 5 matches FavoriteModelInfo.entityId. The long beside each small id is its
        // uid, and it must stay the same across builds so stored data maps to the same entity.
        entityBuilder.id(5, 1226697597140138906L);
        // Repeats mainId's pair from its id(...) call below, the highest property number here;
        // FollowModel does the same with year's 12.
        entityBuilder.lastPropertyId( 7, 2146225134605387847L);
        // Entity flag 1 is ObjectBox's use-no-arg-constructor flag; both entities declare an empty
        // constructor.
        entityBuilder.flags(1);
        // Type codes follow ObjectBox's PropertyType (6 long, 5 int, 9 String, 1 boolean, 7
        // float), matching each Java field. Property flag 1 marks the id, and flag 4 marks a
        // primitive as not null.
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id",6);
        propertyBuilder.id(1, 5059985054992329163L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("mainId",5);
        propertyBuilder.id( 7, 2146225134605387847L);
        propertyBuilder.flags(4);
        entityBuilder.property("name",9).id(3, 4668536050524428108L);
        entityBuilder.property("icon",9).id(5, 5888627944231749185L);
        entityBuilder.property("website",9).id(6, 2925465314947627732L);
        entityBuilder.entityDone();
    }
    private static void defineFollowModel(ModelBuilder mb) {
        ModelBuilder.EntityBuilder entityBuilder = mb.entity("FollowModel");
        entityBuilder.id(4, 8407183445050544849L);
        entityBuilder.lastPropertyId(12, 6121526646558953448L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 2792830514663747437L);
        propertyBuilder.flags(1);
        propertyBuilder = entityBuilder.property("mainId",6);
        propertyBuilder.id(2,6427198961914769133L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("isSeries", 1);
        propertyBuilder.id( 3,4255058723486042048L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("seriesId", 6);
        propertyBuilder.id(4, 7597387366268985187L);
        propertyBuilder.flags(4);
        entityBuilder.property("nameFa",9).id(5, 726209524863075809L);
        entityBuilder.property("nameEn",9).id(6, 184274448161614194L);
        entityBuilder.property("titleImdb",9).id(7, 8093691197942057874L);
        entityBuilder.property("image",9).id(8, 2389632438805357724L);
        propertyBuilder = entityBuilder.property("dubbed", 1);
        propertyBuilder.id( 9,7254321554351542791L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("subtitled", 1);
        propertyBuilder.id(10, 8034753418259268786L);
        propertyBuilder.flags(4);
        propertyBuilder = entityBuilder.property("imdb",7);
        propertyBuilder.id( 11,7522227195070305704L);
        propertyBuilder.flags(4);
        entityBuilder.property("year",9).id( 12,6121526646558953448L);
        entityBuilder.entityDone();
    }
    public static io.objectbox.BoxStoreBuilder createBoxStore() {
        io.objectbox.BoxStoreBuilder boxStore = new io.objectbox.BoxStoreBuilder(buildModelBytes());
        // Registers the same Info singletons that the cursors read, so the store creates cursors
        // through their factories.
        boxStore.entity(FavoriteModelInfo.entityInfo);boxStore.entity(FollowModelInfo.entityInfo);
        return boxStore;
    }
    private static byte[] buildModelBytes() {
        ModelBuilder  modelBuilder = new ModelBuilder();
        // The last entity id repeats FavoriteModel's pair, the higher of the two entity ids (5
        // over 4). Index and relation ids are 0 because neither entity defines indexes or
        // relations.
        modelBuilder.lastEntityId(5, 1226697597140138906L);modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId( 0, 0L);
        defineFavoriteModel(modelBuilder);
        defineFollowModel(modelBuilder);
        return modelBuilder.build();
    }
}
