/*
 * Keeps a row of removable filter chips with at most one chip per FilterType, because addFilter
 * ignores a type already shown and removal finds chips by type. The host fragment, a
 * SearchFragment or PageFragment, decides at bind time which close handler a chip gets; closing a
 * chip changes that fragment's filter fields and reloads page 1. removeFilter drops a chip without
 * touching the fragment. Each list change is paired with a notify call so RecyclerView positions
 * stay in step with the list.
 */
package com.dalterex.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.R;
import com.dalterex.fragment.PageFragment;
import com.dalterex.fragment.SearchFragment;
import com.dalterex.model.MenuEntry;
import com.dalterex.utils.Logger;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Chips in display order; a chip's index here is its adapter position.
     */
    private ArrayList<MenuEntry> filters = new ArrayList<>();
    /**
     * Only SearchFragment and PageFragment hosts get chip text and close handlers in
     * onBindViewHolder.
     */
    private Fragment fragment;

    public enum FilterType {
        Tv, Radio, Category
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView filterText;
        public ViewGroup container;
        View closeButton;

        FilterViewHolder(View v) {
            super(v);
            closeButton = v.findViewById(R.id.close);
            filterText = v.findViewById(R.id.filter);
            container = v.findViewById(R.id.parent);
        }
    }

    /**
     * Closing a chip undoes it on the page. Removing Radio turns TV back on, and removing Tv turns
     * radio back on. It then reloads page 1 and hides the filter bar once no filter remains.
     */
    private void removePageFilter(MenuEntry entry, PageFragment fragment, View view) {
        // Looked up by type, not by the position bound earlier, because removing another chip can
        // shift positions after this listener was set; a second tap on a chip already removed
        // finds -1 and does nothing.
        int index = indexOfFilter(entry.filterType);
        if (index != -1) {
            switch (entry.filterType) {
                case Category:
                    // On a page, a Category chip has no fragment field to reset; it is only
                    // removed and the page reloaded.
                    break;
                case Radio:
                    fragment.showTv = true;
                    break;
                case Tv:
                    fragment.showRadio = true;
                    break;
            }
            // Removed before the size check below, so removing the last filter hides the filter
            // bar.
            removeAt(index);
            fragment.loadPage(1);

            if (filters.size() == 0) {
                fragment.hideFilterBar();
            }
        }
    }

    /**
     * Linear scan returning the first match or -1; since addFilter never adds a type twice, the
     * first match is the only one.
     */
    private int indexOfFilter(FilterType filter) {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).filterType.equals(filter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like removePageFilter, except that removing Category also resets fragment.categoryId to -1.
     */
    private void removeSearchFilter(MenuEntry entry, SearchFragment fragment, View view) {
        int index = indexOfFilter(entry.filterType);
        if (index != -1) {
            switch (entry.filterType) {
                case Category:
                    fragment.categoryId = -1;
                    break;
                case Radio:
                    fragment.showTv = true;
                    break;
                case Tv:
                    fragment.showRadio = true;
                    break;
            }
            removeAt(index);
            fragment.loadPage(1);

            if (filters.size() == 0) {
                fragment.hideFilterBar();
            }
        }
    }

    /**
     * The list entry is removed before notifyItemRemoved so the count RecyclerView reads
     * afterwards already reflects the removal; the index must be in range or remove throws.
     */
    private void removeAt(int index) {
        Logger.log(Logger.LogLevel.error, "remove at position " + index);
        filters.remove(index);
        notifyItemRemoved(index);
    }

    public FilterAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Drops the chip only, leaving fragment fields and reloading to the caller; does nothing when
     * no chip of that type is shown.
     */
    public void removeFilter(FilterType filterType) {
        int pos = indexOfFilter(filterType);
        if (pos != -1) {
            Logger.log(Logger.LogLevel.error, "remove filter " + filterType.toString());
            removeAt(pos);
        }
    }

    @Override
    public int getItemCount() {
        return this.filters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MenuEntry entry = this.filters.get(position);
        FilterViewHolder viewHolder = (FilterViewHolder) holder;
        // Text and the close handler are set only for these two host types; the matching remove
        // method is chosen here so the click updates the right fragment's fields.
        if (this.fragment instanceof SearchFragment) {
            final SearchFragment fragment = (SearchFragment) this.fragment;
            viewHolder.filterText.setText(entry.title);
            viewHolder.closeButton.setOnClickListener(view -> {
                removeSearchFilter(entry, fragment, view);
            });
        } else if (this.fragment instanceof PageFragment) {
            final PageFragment fragment = (PageFragment) this.fragment;
            viewHolder.filterText.setText(entry.title);
            viewHolder.closeButton.setOnClickListener(view -> {
                removePageFilter(entry, fragment, view);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter, parent, false);

        return new FilterViewHolder(v);
    }

    /**
     * A type already present is left as it is, title included: addFilter(Tv, "A") then
     * addFilter(Tv, "B") still shows "A". A new chip is appended, so with two chips shown it is
     * inserted at position 2.
     */
    public void addFilter(FilterType filterType, String title) {
        int pos = indexOfFilter(filterType);
        if (pos == -1) {
            this.filters.add(new MenuEntry(filterType, title));
            Logger.log(Logger.LogLevel.error, "add filter " + filterType.toString() + " at position " + (this.filters.size() - 1));
            notifyItemInserted(this.filters.size() - 1);
        }
    }
}
