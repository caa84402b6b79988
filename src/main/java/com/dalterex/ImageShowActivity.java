/*
 * Shows a zoomable, swipeable gallery of the image strings passed in the "images" intent extra,
 * loading each one through GlideImageLoader.
 */
package com.dalterex;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalterex.utils.GlideImageLoader;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;
import com.veinhorn.scrollgalleryview.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class ImageShowActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_show);

        // This is null when the extra is absent, and the layout then shows an empty gallery.
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");

        if (images != null) {
            // The list is presized to the number of images, with one MediaInfo per string in the
            // same order.
            List<MediaInfo> mediaItems = new ArrayList<>(images.size());
            for (String image : images) {
                mediaItems.add(MediaInfo.mediaLoader(new GlideImageLoader(image)));
            }

            ScrollGalleryView scrollGalleryView = findViewById(R.id.scroll_gallery_view);

            scrollGalleryView.setThumbnailSize(100);
            scrollGalleryView.setZoom(true);
            scrollGalleryView.setFragmentManager(getSupportFragmentManager());

            scrollGalleryView.addMedia(mediaItems);
        }

    }

}
