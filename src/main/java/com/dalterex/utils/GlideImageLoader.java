/*
 * Loads one image URL into ImageViews for a scroll gallery through the app's Glide wrapper. The
 * thumbnail is a 100 by 100 center-cropped image, and the full image reports a successful load
 * through the gallery callback. Both requests show a placeholder drawable while loading.
 */
package com.dalterex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.dalterex.R;
import com.veinhorn.scrollgalleryview.loader.MediaLoader;

/**
 * width and height are never assigned in this class, so loadThumbnail() always requests 100 by 100.
 */
public class GlideImageLoader implements MediaLoader {
    /**
     * Set once in the constructor and reused by both load methods.
     */
    private String imageUrl;
    private Integer width;
    private Integer height;

    public GlideImageLoader(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public void loadThumbnail(Context context, ImageView imageView, MediaLoader.SuccessCallback callback) {
        // override runs before centerCrop, so the crop targets the 100 by 100 size; this method
        // never calls the callback.
        GlideProvider.with(context)
                .load(imageUrl)
                .override(width == null ? 100 : width, height == null ? 100 : height)
                .placeholder(R.drawable.placeholder_image)
                .centerCrop()
                .into(imageView);
    }

    /**
     * Both handlers return false, leaving the image view update to Glide. callback.onSuccess() runs only
     * in the handler that receives the Drawable.
     */
    @Override
    public void loadMedia(Context context, ImageView imageView, MediaLoader.SuccessCallback callback) {
        // No size override here, so Glide sizes the request from the ImageView.
        GlideProvider.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder_image)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        callback.onSuccess();
                        return false;
                    }
                })
                .into(imageView);
    }
}
