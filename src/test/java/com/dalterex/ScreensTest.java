/*
 * Robolectric tests for three screens that the other suites do not cover. ImageShowActivity is
 * tested with a list of image URLs and with no extras. RegisterActivity is checked for the texts
 * it shows. A privacy policy page is opened from ActivityMain after a splash start. The recursive
 * find helper collects views of one class, visible or not, and each test picks the views it checks
 * from that list.
 */
package com.dalterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.dalterex.example.Host;
import com.dalterex.example.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The image gallery, the register screen and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The gallery images and the privacy page load from the hosts this rule serves, and the splash
     * start registers against it.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    /** The views of the given class under root, in layout order. */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        // Visits the root before its children, depth first, so list order follows the layout.
        // Hidden views are included. Every call adds to the caller's list and returns that same
        // list.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    @Test
    public void galleryShowsEachImageFromTheServerAndStaysEmptyWithoutThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                .putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(
                        "https://media.dalterex.test/img/large/1.png", "https://media.dalterex.test/img/small/2.png")));
        View gallery = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get()
                .findViewById(R.id.scroll_gallery_view);
        // The first ViewPager found is the main image pager of the gallery view, and its adapter
        // has one page per URL.
        ViewPager pager = find(gallery, ViewPager.class, new ArrayList<>()).get(0);
        assertEquals(2, pager.getAdapter().getCount());
        // Two pages, then two thumbnails: each shows the placeholder (96 x 96) until its image
        // (16:9) has come; a thumbnail is the image cropped to 100 x 100.
        assertTrue(Host.runUntil(() -> {
            List<ImageView> images = find(gallery, ImageView.class, new ArrayList<>());
            return images.size() == 4 && images.stream().allMatch(image -> {
                // Until Glide delivers a bitmap, the drawable may be of another type, which counts
                // as not loaded yet.
                if (!(image.getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
                Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
                return images.indexOf(image) < 2 ? shown.getWidth() * 9 == shown.getHeight() * 16
                        : shown.getWidth() == 100 && shown.getHeight() == 100;
            });
        }, 30_000));

        // Without the images extra the pager gets no adapter at all and no ImageView is created.
        View empty = Robolectric.buildActivity(ImageShowActivity.class).setup().get().findViewById(R.id.scroll_gallery_view);
        assertNull(find(empty, ViewPager.class, new ArrayList<>()).get(0).getAdapter());
        assertTrue(find(empty, ImageView.class, new ArrayList<>()).isEmpty());
    }

    @Test
    public void registerShowsItsLayoutAndThePrivacyItemLoadsItsPage() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The register layout's only visible text is the app name.
        assertEquals(Arrays.asList(register.getString(R.string.app_name)),
                Host.visibleTexts(register.findViewById(android.R.id.content)));

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash has to register a guest first; ActivityMain is then built from the intent the
        // splash starts.
        Intent main = Host.nextStartedActivity(splash, 30_000);
        assertNotNull(main);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class, main).setup().get();
        activity.navigateToMenu(R.id.privacy_policy, "Privacy policy", 0);
        List<WebView> webViews = new ArrayList<>();
        // find adds to the same webViews list on every poll and the wait stops at the first poll
        // that finds one, so get(0) is a WebView inside frame_content.
        assertTrue(Host.runUntil(() -> !find(activity.findViewById(R.id.frame_content), WebView.class, webViews).isEmpty(), 30_000));
        assertEquals("https://streamapp.example/privacy_policy.html", shadowOf(webViews.get(0)).getLastLoadedUrl());
    }
}
