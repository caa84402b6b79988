package com.dalterex.model;

import androidx.fragment.app.Fragment;

/**
 * Has no setters, so the flags cannot change after construction; build a new holder instead.
 */
public class FragmentHolder {
    private Fragment fragment;
    private String tag;
    private boolean active, visible, selected, locked;

    /**
     * The four booleans are positional: active, visible, selected, locked.
     */
    public FragmentHolder(Fragment fragment, String tag, boolean active, boolean visible, boolean selected, boolean locked) {
        this.fragment = fragment;
        this.tag = tag;
        this.active = active;
        this.visible = visible;
        this.selected = selected;
        this.locked = locked;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }
}
