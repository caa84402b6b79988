/*
 * Stand-in for com.veinhorn.scrollgalleryview.ScrollGalleryView (ScrollGalleryView library; no
 * registry serves it). A vertical gallery: a ViewPager with one page per MediaInfo, whose image the
 * entry's MediaLoader loads (loadMedia), and, when a thumbnail size is set, a scrolling strip of
 * thumbnails below it (loadThumbnail); tapping a thumbnail opens its page and the strip follows the
 * current page. With setZoom(true) each page zooms by pinch or double tap and pans by dragging while
 * zoomed; a double tap on a zoomed page fits it again.
 */
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class ScrollGalleryView extends LinearLayout {
    private final List<MediaInfo> media = new ArrayList<>();
    private final ViewPager viewPager;
    private final HorizontalScrollView thumbnailsScroll;
    private final LinearLayout thumbnailsContainer;
    // Kept as given; the pages here are plain views, so no fragments are added to it.
    private FragmentManager fragmentManager;
    private int thumbnailSize;
    private boolean zoomEnabled;

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return media.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ZoomImageView page = new ZoomImageView(getContext(), zoomEnabled);
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(page);
            media.get(position).getLoader().loadMedia(getContext(), page, page::resetZoom);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    };

    public ScrollGalleryView(Context context) {
        this(context, null);
    }

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        viewPager = new GalleryPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        thumbnailsScroll = new HorizontalScrollView(context);
        thumbnailsScroll.setHorizontalScrollBarEnabled(false);
        thumbnailsScroll.setVisibility(GONE);
        thumbnailsContainer = new LinearLayout(context);
        thumbnailsContainer.setOrientation(HORIZONTAL);
        thumbnailsScroll.addView(thumbnailsContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(thumbnailsScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelectedThumbnail(position);
            }
        });
    }

    /** Attaches the page adapter; pages appear once this is set. */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        viewPager.setAdapter(pagerAdapter);
        return this;
    }

    /** Width and height of each thumbnail in pixels; 0 (the default) shows no thumbnails. */
    public ScrollGalleryView setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
        return this;
    }

    /** Turns pinch and double-tap zoom on or off for pages created afterwards. */
    public ScrollGalleryView setZoom(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    /** Appends the entries, in order, as pages (and thumbnails when a size is set). */
    public ScrollGalleryView addMedia(List<MediaInfo> infos) {
        if (infos == null) {
            throw new NullPointerException("Infos may not be null!");
        }
        for (MediaInfo info : infos) {
            media.add(info);
            if (thumbnailSize > 0) {
                addThumbnail(info, media.size() - 1);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        showSelectedThumbnail(viewPager.getCurrentItem());
        return this;
    }

    private void addThumbnail(MediaInfo info, final int position) {
        final ImageView thumbnail = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
        lp.setMargins(10, 10, 10, 10);
        thumbnail.setLayoutParams(lp);
        thumbnail.setScaleType(ImageView.ScaleType.CENTER);
        thumbnail.setOnClickListener(v -> viewPager.setCurrentItem(position, true));
        thumbnailsContainer.addView(thumbnail);
        thumbnailsScroll.setVisibility(VISIBLE);
        info.getLoader().loadThumbnail(getContext(), thumbnail,
                () -> thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER));
    }

    /** Dims the other thumbnails and scrolls the strip so the current one sits in the middle. */
    private void showSelectedThumbnail(int position) {
        int count = thumbnailsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            thumbnailsContainer.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
        if (position < 0 || position >= count) {
            return;
        }
        final View selected = thumbnailsContainer.getChildAt(position);
        thumbnailsScroll.post(() -> thumbnailsScroll.smoothScrollTo(
                selected.getLeft() - (thumbnailsScroll.getWidth() - selected.getWidth()) / 2, 0));
    }

    /** ViewPager that ignores the pointer-index errors a pinch can cause in ViewPager's own handling. */
    private static final class GalleryPager extends ViewPager {
        GalleryPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            try {
                return super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                return false;
            }
        }
    }

    /**
     * Image page that shows its image fitted (FIT_CENTER) and, when zoom is on, switches to a matrix
     * for pinch and double-tap zoom (up to 4x the fitted size) and for dragging while zoomed.
     */
    private static final class ZoomImageView extends ImageView {
        private static final float MAX_ZOOM = 4f;
        private static final float DOUBLE_TAP_ZOOM = 2.5f;

        private final boolean zoomEnabled;
        private final Matrix matrix = new Matrix();
        private final float[] values = new float[9];
        private final ScaleGestureDetector scaleDetector;
        private final GestureDetector gestureDetector;
        private float fitScale = 1f;

        ZoomImageView(Context context, boolean zoomEnabled) {
            super(context);
            this.zoomEnabled = zoomEnabled;
            setScaleType(ScaleType.FIT_CENTER);
            scaleDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                    });
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (isZoomed()) {
                        resetZoom();
                    } else {
                        zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                    }
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (!isZoomed()) {
                        return false;
                    }
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInBoundsAndApply();
                    return true;
                }
            });
        }

        void resetZoom() {
            setScaleType(ScaleType.FIT_CENTER);
        }

        private boolean isZoomed() {
            return getScaleType() == ScaleType.MATRIX && currentScale() > fitScale * 1.01f;
        }

        private float currentScale() {
            matrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        private void zoomBy(float factor, float focusX, float focusY) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return;
            }
            if (getScaleType() != ScaleType.MATRIX) {
                // Start from the fitted position the image is drawn at now.
                matrix.set(getImageMatrix());
                fitScale = currentScale();
                setScaleType(ScaleType.MATRIX);
            }
            float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, currentScale() * factor));
            float step = target / currentScale();
            matrix.postScale(step, step, focusX, focusY);
            if (target <= fitScale * 1.01f) {
                resetZoom();
            } else {
                keepInBoundsAndApply();
            }
        }

        /** Centres the image on an axis where it is smaller than the view, else keeps its edges out. */
        private void keepInBoundsAndApply() {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                return;
            }
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(bounds);
            matrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                    correction(bounds.top, bounds.bottom, getHeight()));
            setImageMatrix(matrix);
        }

        private static float correction(float start, float end, int viewSize) {
            float size = end - start;
            if (size <= viewSize) {
                return (viewSize - size) / 2f - start;
            }
            if (start > 0) {
                return -start;
            }
            if (end < viewSize) {
                return viewSize - end;
            }
            return 0;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!zoomEnabled) {
                return super.onTouchEvent(event);
            }
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            ViewParent parent = getParent();
            if (parent != null) {
                // While zoomed (or pinching) the drag belongs to the image, not to the pager.
                parent.requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
            }
            return true;
        }
    }
}
