/*
 * Appends a horizontal line to the given container. The line is one dp high, uses the grey_divider
 * colour, and spans the container's width less a 16 dp inset on each side.
 */
package com.dalterex.View;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalterex.R;
import com.dalterex.utils.AppConfig;

public class Divider {
    private View divider;

    public Divider(Context context, ViewGroup listContainer) {

        divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.grey_divider));

        LinearLayout.LayoutParams divLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppConfig.dpToPx(1, context));
        divLayoutParams.setMargins(AppConfig.dpToPx(16, context), 0, AppConfig.dpToPx(16, context), 0);
        divider.setLayoutParams(divLayoutParams);

        listContainer.addView(divider);
    }
}
