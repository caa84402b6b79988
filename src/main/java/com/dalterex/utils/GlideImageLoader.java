package com.dalterex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.q.e_2;
import com.dalterex.R;
import com.veinhorn.scrollgalleryview.g.a;

/**
 * width and height are never assigned in this class, so a() always requests 100 by 100.
 */
public class GlideImageLoader implements a {
    private String imageUrl;
    private Integer width;
    private Integer height;

    public GlideImageLoader(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void a(Context context, ImageView imageView, a.a_2 callback) {
        GlideProvider.with(context)
                .r(imageUrl)
                .U(width == null ? 100 : width, height == null ? 100 : height)
                .V(R.drawable.placeholder_image)
                .cloneRequest()
                .x0(imageView);
    }

    /**
     * Both handlers return false, leaving the image view update to Glide. callback.a() runs only
     * in the handler that receives the Drawable.
     */
    @Override
    public void b(Context context, ImageView imageView, a.a_2 callback) {
        GlideProvider.with(context)
                .r(imageUrl)
                .V(R.drawable.placeholder_image)
                .z0(new e_2<Drawable>() {
                    @Override
                    public boolean a(@Nullable GlideException e, Object model, com.bumptech.glide.q.j.h_2<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean b(Drawable resource, Object model, com.bumptech.glide.q.j.h_2<Drawable> target, com.bumptech.glide.load.a dataSource, boolean isFirstResource) {
                        callback.a();
                        return false;
                    }
                })
                .x0(imageView);
    }
}
