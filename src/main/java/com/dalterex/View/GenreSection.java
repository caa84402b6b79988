/*
 * Builds a genres section in code and appends it to the given container. It has a header row with
 * a narrow yellow bar and a bold title, then one clickable row per block item. Each row shows the
 * channel name, an arrow icon on the far side and a thin bottom line. Tapping a row asks the
 * hosting ActivityMain to show the network page for that channel as a Category source.
 * AppConfig.loEnabled mirrors the layout: it sets RTL direction and swaps the side of the bar,
 * text, margins and arrow.
 */
package com.dalterex.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalterex.ActivityMain;
import com.dalterex.Application;
import com.dalterex.R;
import com.dalterex.fragment.PageFragment;
import com.dalterex.b0.page.Channel;
import com.dalterex.b0.page.PageBlock;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.AppUtils;
import com.dalterex.utils.ViewHelper;

public class GenreSection {

    public GenreSection(Context context, ViewGroup listContainer, PageBlock section) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 16 scaled-dp bottom margin separates this section from whatever is added after it.
        llParams.setMargins(0,0,0,AppUtils.scaleDp(16));
        ll.setLayoutParams(llParams);
        ll.setLayoutDirection(AppConfig.loEnabled ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));


        View yellowDot = new View(context);
        // A generated id is needed because the title's RIGHT_OF or LEFT_OF rule refers to this bar
        // by id.
        yellowDot.setId(View.generateViewId());
        yellowDot.setBackgroundColor(context.getResources().getColor(R.color.imdb_yellow));

        RelativeLayout.LayoutParams yellowDotParams = new RelativeLayout.LayoutParams(
                AppUtils.scaleDp(2),
                AppUtils.scaleDp(24));

        yellowDotParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The bar sits on the reading-start edge. It is on the left with an 8 scaled-dp left
        // margin, or when loEnabled is set, on the right with a 16 scaled-dp right margin.
        yellowDotParams.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        yellowDotParams.setMargins(AppConfig.loEnabled ? 0 : AppUtils.scaleDp(8), 0, AppConfig.loEnabled ? AppUtils.scaleDp(16) : 0, 0);

        yellowDot.setLayoutParams(yellowDotParams);
        relativeLayout.addView(yellowDot);

        AppCompatTextView textView = new AppCompatTextView(context);
        textView.setText(context.getResources().getString(R.string.genres));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.text_grey_darker));
        textView.setPadding(AppUtils.scaleDp(16), AppUtils.scaleDp(8), AppUtils.scaleDp(16), AppUtils.scaleDp(8));

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Physical left and right margins are swapped by hand because setMargins does not follow
        // layout direction.
        rParams.setMargins(AppConfig.loEnabled ? 0 : AppUtils.scaleDp(16), 0, AppConfig.loEnabled ? AppUtils.scaleDp(16) : 0, 0);
        // Placing the title beside the bar by id keeps the bar ahead of the text in reading order
        // in both directions.
        rParams.addRule(AppConfig.loEnabled ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, yellowDot.getId());
        textView.setTypeface(Application.appTypeface, Typeface.BOLD);
        textView.setLayoutParams(rParams);

        relativeLayout.addView(textView);

        ll.addView(relativeLayout);

        LinearLayout genresContainer = new LinearLayout(context);
        genresContainer.setOrientation(LinearLayout.VERTICAL);
        genresContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // One row per block item, in list order; an empty list leaves only the header.
        for (Channel channel : section.getItems()) {
            RelativeLayout rlItem = new RelativeLayout(context);
            rlItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            AppCompatTextView textViewItem = new AppCompatTextView(context);
            RelativeLayout.LayoutParams rItemParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The name sits on the reading-start side, inset 16 by ViewHelper.toPixels on that
            // side only.
            rItemParams.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
            rItemParams.setMargins(AppConfig.loEnabled ? 0 : ViewHelper.toPixels(16), 0, AppConfig.loEnabled? ViewHelper.toPixels(16):0, 0);

            textViewItem.setLayoutParams(rItemParams);
            textViewItem.setText(channel.getChannelName());
            textViewItem.setTypeface(Application.appTypeface, Typeface.BOLD);
            textViewItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textViewItem.setPadding(0, ViewHelper.toPixels(12), 0, ViewHelper.toPixels(12));

            AppCompatImageView imageView = new AppCompatImageView(context);
            RelativeLayout.LayoutParams rImageParams = new RelativeLayout.LayoutParams(
                    ViewHelper.toPixels(24),
                    ViewHelper.toPixels(24));

            // The arrow sits on the opposite edge to the name, inset 16 on that side.
            rImageParams.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
            rImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rImageParams.setMargins(AppConfig.loEnabled ? ViewHelper.toPixels(16) : 0, 0, AppConfig.loEnabled? 0 : ViewHelper.toPixels(16), 0);
            imageView.setLayoutParams(rImageParams);
            imageView.setPadding(ViewHelper.toPixels(2), ViewHelper.toPixels(2), ViewHelper.toPixels(2), ViewHelper.toPixels(2));
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icc_arrow_right_24dp));
            // The same arrow drawable is turned 180 degrees when loEnabled is set, so it points
            // the other way in the mirrored layout.
            imageView.setRotation(AppConfig.loEnabled? 180:0);

            View divider = new View(context);
            RelativeLayout.LayoutParams rDividerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    ViewHelper.toPixels(1));

            // Pinned to the row's bottom, the line separates consecutive rows; added last, it is
            // drawn over the text and arrow where they overlap.
            rDividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            divider.setBackgroundColor(context.getResources().getColor(R.color.text_grey_lightest));
            divider.setLayoutParams(rDividerParams);

            rlItem.addView(textViewItem);
            rlItem.addView(imageView);
            rlItem.addView(divider);

            if (AppConfig.loEnabled) {
                // The context is cast to ActivityMain when the row is tapped, so a context of any
                // other type throws ClassCastException at that moment.
                rlItem.setOnClickListener(v -> ((ActivityMain)context).showNetworkPage(channel.getChannelName(), PageFragment.PageSourceType.Category, channel.getChannelId()));
            } else {
                rlItem.setOnClickListener(v -> ((ActivityMain)context).showNetworkPage(channel.getChannelName(), PageFragment.PageSourceType.Category, channel.getChannelId()));
            }

            genresContainer.addView(rlItem);
        }

        ll.addView(genresContainer);

        // The section is appended only after all rows are built.
        listContainer.addView(ll);
    }
}
