/*
 * Stand-in for com.veinhorn.scrollgalleryview.loader.MediaLoader (ScrollGalleryView library; no
 * registry serves it). The contract between ScrollGalleryView and an image source: loadMedia fills a
 * gallery page, loadThumbnail fills a thumbnail, and either may report back through SuccessCallback.
 */
package com.veinhorn.scrollgalleryview.loader;

import android.content.Context;
import android.widget.ImageView;

public interface MediaLoader {

    /** Loads the full image into a gallery page. */
    void loadMedia(Context context, ImageView imageView, SuccessCallback callback);

    /** Loads the small image into a thumbnail. */
    void loadThumbnail(Context context, ImageView thumbnailView, SuccessCallback callback);

    /** Called by a loader once its image is in place. */
    interface SuccessCallback {
        void onSuccess();
    }
}
