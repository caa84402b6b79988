package com.dalterex.model;

import com.dalterex.adapters.FilterAdapter;

/**
 * Pairs a FilterAdapter.FilterType with a title; both fields stay public and mutable.
 */
public class MenuEntry {

    public FilterAdapter.FilterType item;
    public String title;

    public MenuEntry(FilterAdapter.FilterType item, String title) {
        this.item = item;
        this.title = title;
    }
}
