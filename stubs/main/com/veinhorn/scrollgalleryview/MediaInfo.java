/*
 * Stand-in for com.veinhorn.scrollgalleryview.MediaInfo (ScrollGalleryView library; no registry
 * serves it). One gallery entry: it holds the MediaLoader that fills the entry's page and thumbnail.
 */
package com.veinhorn.scrollgalleryview;

import com.veinhorn.scrollgalleryview.loader.MediaLoader;

public class MediaInfo {
    private final MediaLoader loader;

    private MediaInfo(MediaLoader loader) {
        this.loader = loader;
    }

    public static MediaInfo mediaLoader(MediaLoader mediaLoader) {
        return new MediaInfo(mediaLoader);
    }

    public MediaLoader getLoader() {
        return loader;
    }
}
