/*
 * Adds a blank full-width View, as tall as the theme's action bar, to a given ViewGroup; the
 * constructor does all the work and the instance keeps no state.
 */
package com.dalterex.View;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ActionBarSpacer {

    public ActionBarSpacer(Context context, ViewGroup viewGroup) {
        final TypedValue typedValue = new TypedValue();
        int actionBarHeight = 0;
        // When the theme does not resolve actionBarSize, the height stays 0 and the spacer takes
        // no vertical space.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }

        View view = new View(context);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight);
        view.setLayoutParams(layoutParams);
        viewGroup.addView(view);
    }
}
