package com.dalterex.utils;

import android.content.Context;

import com.dalterex.model.MyObjectBox;

import io.objectbox.BoxStore;
import io.objectbox.c_2;

/**
 * getStore returns null until init has run. Calling init again builds a new store and replaces the
 * reference.
 */
public class ObjectBoxHolder {
    private static BoxStore store;

    public static BoxStore getStore() {
        return store;
    }

    public static void init(Context context) {
        c_2 builder = MyObjectBox.builder();
        // Using the application context keeps the store from holding on to an activity.
        builder.a(context.getApplicationContext());
        store = builder.b();
    }
}
