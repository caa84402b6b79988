/*
 * Pairs a FilterAdapter.FilterType with a title in two public fields that any caller may change.
 */
package com.dalterex.model;

import com.dalterex.adapters.FilterAdapter;

public class MenuEntry {

    public FilterAdapter.FilterType filterType;
    public String title;

    public MenuEntry(FilterAdapter.FilterType filterType, String title) {
        this.filterType = filterType;
        this.title = title;
    }
}
