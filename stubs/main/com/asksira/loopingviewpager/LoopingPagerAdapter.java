/*
 * Stand-in for com.asksira.loopingviewpager.LoopingPagerAdapter (LoopingViewPager library; no
 * registry serves it). A view PagerAdapter over a list: subclasses inflate and bind one view per
 * item. When infinite and holding two or more items, the pages are the list with a copy of the last
 * item in front and a copy of the first item behind, so LoopingViewPager can wrap around; subclasses
 * always receive the item's list position.
 */
package com.asksira.loopingviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class LoopingPagerAdapter<T> extends PagerAdapter {
    protected Context context;
    protected ArrayList<T> itemList;
    protected boolean isInfinite;

    public LoopingPagerAdapter(Context context, ArrayList<T> itemList, boolean isInfinite) {
        this.context = context;
        this.itemList = itemList;
        this.isInfinite = isInfinite;
    }

    /** Creates the page view for the item at listPosition. */
    protected abstract View inflateView(int viewType, ViewGroup container, int listPosition);

    /** Fills a page view with the item at listPosition. */
    protected abstract void bindView(View convertView, int listPosition, int viewType);

    int getListCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /** True when the pages carry the two wrap-around copies. */
    boolean loops() {
        return isInfinite && getListCount() > 1;
    }

    /** Page index to list position: the front copy is the last item, the back copy the first. */
    int toListPosition(int position) {
        if (!loops()) {
            return position;
        }
        int count = getListCount();
        if (position == 0) {
            return count - 1;
        }
        if (position == count + 1) {
            return 0;
        }
        return position - 1;
    }

    @Override
    public int getCount() {
        return loops() ? getListCount() + 2 : getListCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int listPosition = toListPosition(position);
        View view = inflateView(0, container, listPosition);
        bindView(view, listPosition, 0);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt on notifyDataSetChanged, since the copies move when the list changes.
        return POSITION_NONE;
    }
}
