package com.dalterex.utils;

import android.content.Context;

import androidx.fragment.app.e_2;

import com.bumptech.glide.c_2;

/**
 * The casts require Glide to be set up to return GlideRequestManager; otherwise they throw
 * ClassCastException.
 */
public final class GlideProvider {
    public static GlideRequestManager with(Context context) {
        return (GlideRequestManager) c_2.t(context);
    }

    public static GlideRequestManager withFragment(e_2 fragment) {
        return (GlideRequestManager) c_2.u(fragment);
    }
}
