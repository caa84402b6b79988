/*
 * Empty AppGlideModule subclass that registers no components and sets no options of its own.
 */
package com.dalterex.utils;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideApp extends AppGlideModule {
}
