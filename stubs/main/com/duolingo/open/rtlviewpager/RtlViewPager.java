/*
 * Stand-in for com.duolingo.open:rtl-viewpager (not served by any registry here).
 * A ViewPager that shows its pages right-to-left when its layout direction is RTL: the adapter is
 * wrapped so that page 0 sits at the right end, while every position seen from outside
 * (getAdapter, getCurrentItem, setCurrentItem, page change listeners) stays the adapter's own.
 * Only the members the app (and TabLayout.setupWithViewPager) use are provided.
 */
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class RtlViewPager extends ViewPager {
    /** Whether positions are currently mirrored. Changes only in onRtlPropertiesChanged. */
    private boolean rtl;
    private ReverseAdapter reverseAdapter;
    private final Map<OnPageChangeListener, ReverseOnPageChangeListener> listeners = new HashMap<>();

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (reverseAdapter != null) {
            reverseAdapter.detach();
        }
        reverseAdapter = adapter == null ? null : new ReverseAdapter(adapter);
        super.setAdapter(reverseAdapter);
        if (rtl) {
            super.setCurrentItem(toInternal(0), false);
        }
    }

    /** The adapter the app set, not the reversing wrapper. */
    @Override
    public PagerAdapter getAdapter() {
        return reverseAdapter == null ? super.getAdapter() : reverseAdapter.delegate;
    }

    @Override
    public int getCurrentItem() {
        return toOriginal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toInternal(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toInternal(item), smoothScroll);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        ReverseOnPageChangeListener reverseListener = new ReverseOnPageChangeListener(listener);
        listeners.put(listener, reverseListener);
        super.addOnPageChangeListener(reverseListener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        ReverseOnPageChangeListener reverseListener = listeners.remove(listener);
        if (reverseListener != null) {
            super.removeOnPageChangeListener(reverseListener);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        boolean newRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
        if (newRtl != rtl) {
            int item = getCurrentItem();
            rtl = newRtl;
            rebuild(item);
        }
    }

    /** Drops every page and shows original page item again under the current mapping. */
    private void rebuild(int item) {
        if (reverseAdapter == null) {
            return;
        }
        reverseAdapter.count = reverseAdapter.delegate.getCount();
        reverseAdapter.dropAll = true;
        reverseAdapter.notifyDataSetChanged();
        reverseAdapter.dropAll = false;
        super.setCurrentItem(toInternal(Math.max(0, Math.min(item, reverseAdapter.count - 1))), false);
    }

    private int toInternal(int position) {
        return reverse(position);
    }

    private int toOriginal(int position) {
        return reverse(position);
    }

    /** Mirrors a position when RTL; the mapping is its own inverse. */
    private int reverse(int position) {
        if (!rtl || reverseAdapter == null || reverseAdapter.count <= 0) {
            return position;
        }
        return reverseAdapter.count - 1 - position;
    }

    /** Passes every call to the app's adapter with the position turned back to the original. */
    private class ReverseAdapter extends PagerAdapter {
        final PagerAdapter delegate;
        /** The count the current mapping is based on; updated before the pager is told of changes. */
        int count;
        boolean dropAll;
        /** Original position of each live page object, so pages are destroyed under their own. */
        private final Map<Object, Integer> positions = new IdentityHashMap<>();
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (rtl) {
                    rebuild(getCurrentItem());
                } else {
                    count = delegate.getCount();
                    notifyDataSetChanged();
                }
            }
        };

        ReverseAdapter(PagerAdapter delegate) {
            this.delegate = delegate;
            this.count = delegate.getCount();
            delegate.registerDataSetObserver(observer);
        }

        void detach() {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return delegate.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            delegate.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int original = reverse(position);
            Object object = delegate.instantiateItem(container, original);
            positions.put(object, original);
            return object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Integer original = positions.remove(object);
            delegate.destroyItem(container, original != null ? original : reverse(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            delegate.setPrimaryItem(container, reverse(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            delegate.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            if (dropAll) {
                return POSITION_NONE;
            }
            int position = delegate.getItemPosition(object);
            return position < 0 ? position : reverse(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return delegate.getPageTitle(reverse(position));
        }

        @Override
        public float getPageWidth(int position) {
            return delegate.getPageWidth(reverse(position));
        }

        @Override
        public Parcelable saveState() {
            return delegate.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            delegate.restoreState(state, loader);
        }
    }

    /** Hands listeners original positions; a scroll between two pages is measured from the left one in original order. */
    private class ReverseOnPageChangeListener implements OnPageChangeListener {
        private final OnPageChangeListener listener;

        ReverseOnPageChangeListener(OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!rtl || positionOffset == 0f) {
                listener.onPageScrolled(toOriginal(position), positionOffset, positionOffsetPixels);
                return;
            }
            // Internal position p at offset f lies between original pages count-1-p and
            // count-2-p, at offset 1-f from the latter.
            float pixelsPerPage = positionOffsetPixels / positionOffset;
            float offset = 1f - positionOffset;
            listener.onPageScrolled(toOriginal(position + 1), offset, Math.round(offset * pixelsPerPage));
        }

        @Override
        public void onPageSelected(int position) {
            listener.onPageSelected(toOriginal(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
