/*
 * Both factories return Glide's request manager for the context or activity, cast to
 * GlideRequestManager so calls chain on GlideRequestBuilder.
 */
package com.dalterex.utils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideProvider {
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager withActivity(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }
}
