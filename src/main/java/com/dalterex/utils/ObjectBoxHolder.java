/*
 * Holds one process-wide ObjectBox store. init builds it from the generated model with the
 * application context, and getStore returns null until init runs.
 */
package com.dalterex.utils;

import android.content.Context;

import com.dalterex.model.ObjectBoxModel;

import io.objectbox.BoxStore;
import io.objectbox.BoxStoreBuilder;

public class ObjectBoxHolder {
    private static BoxStore store;

    public static BoxStore getStore() {
        return store;
    }

    public static void init(Context context) {
        BoxStoreBuilder builder = ObjectBoxModel.createBoxStore();
        builder.androidContext(context.getApplicationContext());
        store = builder.build();
    }
}
