/*
 * Stand-in for com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager
 * (InfiniteCycleViewPager library; no registry serves it). A horizontal ViewPager that cycles
 * endlessly: setAdapter wraps the given PagerAdapter so its pages repeat in both directions (page
 * n of the pager shows item n mod count), the pager starts in the middle of the repeats, and
 * whenever it comes to rest near either end it jumps silently back to the same item in the middle.
 * With fewer than two items nothing repeats.
 */
package com.gigamole.infinitecycleviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class HorizontalInfiniteCycleViewPager extends ViewPager {
    /** How many times the items repeat; the pager recentres long before reaching either end. */
    private static final int REPEATS = 1000;
    private static final int EDGE_REPEATS = 100;

    public HorizontalInfiniteCycleViewPager(Context context) {
        this(context, null);
    }

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == SCROLL_STATE_IDLE) {
                    recentreIfNearEdge();
                }
            }
        });
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        CycleAdapter cycleAdapter = new CycleAdapter(adapter);
        super.setAdapter(cycleAdapter);
        setCurrentItem(cycleAdapter.middle(0), false);
    }

    private void recentreIfNearEdge() {
        if (!(getAdapter() instanceof CycleAdapter)) {
            return;
        }
        CycleAdapter adapter = (CycleAdapter) getAdapter();
        int itemCount = adapter.itemCount();
        if (itemCount < 2) {
            return;
        }
        int current = getCurrentItem();
        int edge = itemCount * EDGE_REPEATS;
        if (current < edge || current >= adapter.getCount() - edge) {
            setCurrentItem(adapter.middle(current % itemCount), false);
        }
    }

    /** Shows the wrapped adapter's items over and over; every call is passed on with the item's index. */
    private static final class CycleAdapter extends PagerAdapter {
        private final PagerAdapter items;

        CycleAdapter(PagerAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int itemCount() {
            return items.getCount();
        }

        /** The page in the middle of the repeats that shows the given item. */
        int middle(int item) {
            int itemCount = itemCount();
            return itemCount < 2 ? item : itemCount * (REPEATS / 2) + item;
        }

        private int item(int position) {
            int itemCount = itemCount();
            return itemCount == 0 ? position : position % itemCount;
        }

        @Override
        public int getCount() {
            int itemCount = itemCount();
            return itemCount < 2 ? itemCount : itemCount * REPEATS;
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            items.startUpdate(container);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return items.instantiateItem(container, item(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            items.destroyItem(container, item(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            items.setPrimaryItem(container, item(position), object);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            items.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return items.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Item indexes are not page indexes, so only "unchanged" can be passed on as it is.
            return items.getItemPosition(object) == POSITION_UNCHANGED ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public float getPageWidth(int position) {
            return items.getPageWidth(item(position));
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return items.getPageTitle(item(position));
        }

        @Nullable
        @Override
        public Parcelable saveState() {
            return items.saveState();
        }

        @Override
        public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
            items.restoreState(state, loader);
        }
    }
}
