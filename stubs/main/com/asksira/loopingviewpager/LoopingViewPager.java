/*
 * Stand-in for com.asksira.loopingviewpager.LoopingViewPager (LoopingViewPager library; no registry
 * serves it). A ViewPager for a LoopingPagerAdapter: it starts on the first real item and, whenever
 * paging comes to rest on one of the adapter's wrap-around copies, jumps silently to the real item,
 * so paging past the last item continues with the first and back. It auto-scrolls one page at a time
 * when its layout sets autoScroll="true" (interval from scrollInterval in ms, default 5000), pausing
 * while the user drags. With a height that is not exact (wrap_content) it takes the height of its
 * tallest page.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class LoopingViewPager extends ViewPager {
    protected boolean isAutoScroll = false;
    private int interval = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            scheduleAutoScroll();
        }
    };

    public LoopingViewPager(Context context) {
        this(context, null);
    }

    public LoopingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // The layout's app:autoScroll / app:scrollInterval, read by name.
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("autoScroll".equals(name)) {
                    isAutoScroll = attrs.getAttributeBooleanValue(i, isAutoScroll);
                } else if ("scrollInterval".equals(name)) {
                    interval = attrs.getAttributeIntValue(i, interval);
                }
            }
        }
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_DRAGGING) {
                    handler.removeCallbacks(autoScrollTask);
                } else if (state == SCROLL_STATE_IDLE) {
                    jumpOffCopy();
                    scheduleAutoScroll();
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LoopingPagerAdapter && ((LoopingPagerAdapter<?>) adapter).loops()) {
            setCurrentItem(1, false);
        }
        scheduleAutoScroll();
    }

    /** On a wrap-around copy, moves without animation to the real page of the same item. */
    private void jumpOffCopy() {
        if (!(getAdapter() instanceof LoopingPagerAdapter)) {
            return;
        }
        LoopingPagerAdapter<?> adapter = (LoopingPagerAdapter<?>) getAdapter();
        if (!adapter.loops()) {
            return;
        }
        int current = getCurrentItem();
        if (current == 0 || current == adapter.getCount() - 1) {
            setCurrentItem(adapter.toListPosition(current) + 1, false);
        }
    }

    private void scheduleAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
        if (isAutoScroll && interval > 0 && isAttachedToWindow()) {
            handler.postDelayed(autoScrollTask, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass also creates the current pages, which the wrap_content pass then measures.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).isDecor) {
                continue;
            }
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (height > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }
}
