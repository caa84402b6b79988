/*
 * Bundles a Fragment with its title and four show flags (back, search, share, filter), read
 * through getters. Nothing in the class changes them after construction.
 */
package com.dalterex.model;

import androidx.fragment.app.Fragment;

public class FragmentHolder {
    private Fragment fragment;
    private String title;
    private boolean showBack, showSearch, showShare, showFilter;

    /**
     * The four booleans are positional: showBack, showSearch, showShare, showFilter.
     */
    public FragmentHolder(Fragment fragment, String title, boolean showBack, boolean showSearch, boolean showShare, boolean showFilter) {
        this.fragment = fragment;
        this.title = title;
        this.showBack = showBack;
        this.showSearch = showSearch;
        this.showShare = showShare;
        this.showFilter = showFilter;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The getters use a "shows" prefix; each returns the matching constructor flag, and
     * showsFilter returns the fourth.
     */
    public boolean showsBack() {
        return showBack;
    }

    public boolean showsFilter() {
        return showFilter;
    }

    public boolean showsSearch() {
        return showSearch;
    }

    public boolean showsShare() {
        return showShare;
    }
}
