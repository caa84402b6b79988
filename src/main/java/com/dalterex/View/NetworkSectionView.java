/*
 * Builds one horizontally scrolling row of channel tiles and appends it to a page layout: the
 * constructor stacks a header (accent bar, title, "more" link) above a RecyclerView.
 * NetworkAdapter holds the block's channels, binds each one to an item_network tile and sends a
 * tap either to ActivityIptv or to the main activity's network detail menu. AppConfig.loEnabled is
 * read when the row is built, when it is bound and when it is tapped. It picks the name language,
 * the side each header part sits on, the list's item order and the tap target.
 */
package com.dalterex.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.ActivityIptv;
import com.dalterex.ActivityMain;
import com.dalterex.Application;
import com.dalterex.R;
import com.dalterex.fragment.PageFragment.PageSourceType;
import com.dalterex.b0.page.Channel;
import com.dalterex.b0.page.PageBlock;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.AppUtils;
import com.dalterex.utils.GlideProvider;

import java.util.ArrayList;
import java.util.List;

public class NetworkSectionView {

    /**
     * All work happens here and the object keeps no fields, so its only effect is the views added
     * to pageLayout. The "more" listener casts context, so context must be an ActivityMain or a
     * tap throws ClassCastException.
     */
    public NetworkSectionView(ActivityMain activity, Context context, ViewGroup pageLayout, PageBlock pageBlock) {
        LinearLayout sectionLinearLayout = new LinearLayout(context);

        sectionLinearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A 16dp bottom margin separates this section from the next one stacked in pageLayout.
        linearLayoutParams.setMargins(0, 0, 0, AppConfig.dpToPx(16, context));

        sectionLinearLayout.setLayoutParams(linearLayoutParams);

        sectionLinearLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout headerLayout = new RelativeLayout(context);

        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);

        divider.setBackgroundColor(context.getResources().getColor(R.color.imdb_yellow));

        // The bar is 2dp wide and 24dp tall, centred vertically in the header.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(AppConfig.dpToPx(2, context), AppConfig.dpToPx(24, context));

        dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // With loEnabled the bar hugs the right edge with a 16dp right margin; otherwise it hugs
        // the left edge with an 8dp left margin.
        dividerParams.addRule((AppConfig.loEnabled) ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        dividerParams.setMargins((AppConfig.loEnabled) ? 0 : AppConfig.dpToPx(8, context), 0, (AppConfig.loEnabled) ? AppConfig.dpToPx(16, context) : 0, 0);

        divider.setLayoutParams(dividerParams);

        headerLayout.addView(divider);

        AppCompatTextView textView = new AppCompatTextView(context);

        // Persian name when loEnabled, English otherwise; the same choice is made again for the
        // title passed by the "more" link.
        if (AppConfig.loEnabled)
            textView.setText(pageBlock.getPersianName());
        else
            textView.setText(pageBlock.getEnglishName());

        textView.setTextColor(context.getResources().getColor(R.color.text_grey_darker));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setPadding(AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context), AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context));

        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The title's margins mirror the bar's side: 16dp on the right when loEnabled, 16dp on the
        // left otherwise, on top of its 16dp horizontal padding.
        textParams.setMargins((AppConfig.loEnabled) ? 0 : AppConfig.dpToPx(16, context), 0, (AppConfig.loEnabled) ? AppConfig.dpToPx(16, context) : 0, 0);

        if (AppConfig.loEnabled) {

            textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textParams.addRule(RelativeLayout.LEFT_OF, divider.getId());

        } else {
            textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textParams.addRule(RelativeLayout.RIGHT_OF, divider.getId());
        }

        textView.setTypeface(Application.appTypeface, Typeface.BOLD);
        textView.setLayoutParams(textParams);

        headerLayout.addView(textView);


        AppCompatTextView moreTextView = new AppCompatTextView(context);

        moreTextView.setText(context.getResources().getString(R.string.more));

        moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        moreTextView.setTextColor(context.getResources().getColor(R.color.text_grey_dark));

        moreTextView.setPadding(AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context), AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context));

        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The "more" link takes the edge opposite the bar and title.
        moreParams.addRule((AppConfig.loEnabled) ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        moreTextView.setTypeface(Application.appTypeface);
        moreTextView.setLayoutParams(moreParams);

        // A tap opens the block's full page through showNetworkPage, passing the localized name,
        // PageSourceType.Page and the block's page id.
        if (AppConfig.loEnabled)
            moreTextView.setOnClickListener(v -> ((ActivityMain) context).showNetworkPage(pageBlock.getPersianName(), PageSourceType.Page, pageBlock.getPageId()));
        else
            moreTextView.setOnClickListener(v -> ((ActivityMain) context).showNetworkPage(pageBlock.getEnglishName(), PageSourceType.Page, pageBlock.getPageId()));

        headerLayout.addView(moreTextView);

        sectionLinearLayout.addView(headerLayout);

        RecyclerView recyclerView = new RecyclerView(context);

        LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Only the right side of the list gets a gap, 8dp scaled through AppUtils.scaleDp.
        recyclerViewParams.setMargins(0, 0, AppUtils.scaleDp(8), 0);

        recyclerViewParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        recyclerView.setLayoutParams(recyclerViewParams);

        // reverseLayout is !loEnabled. When loEnabled is false, item 0 is placed at the far end
        // and the row fills backwards; when it is true, items run in normal order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, !AppConfig.loEnabled));

        // The items are copied in before the adapter is attached, so the first layout pass already
        // has them.
        NetworkAdapter adapter = new NetworkAdapter(activity, context);
        adapter.addItems(pageBlock.getItems());

        recyclerView.setAdapter(adapter);

        sectionLinearLayout.addView(recyclerView);

        // Sections appear in pageLayout in the order their constructors run.
        pageLayout.addView(sectionLinearLayout);
    }

    /**
     * There is a single view type; every holder is a NetworkViewHolder, which the cast in
     * onBindViewHolder relies on.
     */
    public static class NetworkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Changes only through addItems, which appends, so repeated calls accumulate channels.
         */
        private final List<Channel> items = new ArrayList<>();
        private final Context context;
        private final ActivityMain activity;

        NetworkAdapter(ActivityMain activity, Context context) {
            this.context = context;
            this.activity = activity;
        }

        /**
         * With loEnabled, starts ActivityIptv with the channel id under "id" and the icon under
         * "artwork"; otherwise the activity navigates to network_detail with the channel's name
         * and id.
         */
        private void handleClick(Channel pageItem, View view) {

            if (AppConfig.loEnabled) {
                Intent intent = new Intent(context, ActivityIptv.class);
                intent.putExtra("id", pageItem.getChannelId());
                intent.putExtra("artwork", pageItem.getIcon());
                context.startActivity(intent);
            } else {
                this.activity.navigateToMenu(R.id.network_detail, pageItem.getChannelName(), pageItem.getChannelId());
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            NetworkViewHolder networkHolder = ((NetworkViewHolder) holder);
            Channel currentItem = this.items.get(position);

            // The last tile gets 8dp on both sides and every other tile only 8dp on its right. For
            // example, with 3 channels positions 0 and 1 get (0,0,8,0)dp and position 2 gets
            // (8,0,8,0)dp.
            if (position == getItemCount() - 1) {
                // The cast only works because layout is the item root, whose params the
                // RecyclerView supplies.
                ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) networkHolder.layout.getLayoutParams();

                marginLayoutParams.setMargins(AppConfig.dpToPx(8, this.context), 0, AppConfig.dpToPx(8, this.context), 0);

                networkHolder.layout.setLayoutParams(marginLayoutParams);
            } else {
                ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) networkHolder.layout.getLayoutParams();

                marginLayoutParams.setMargins(0, 0, AppConfig.dpToPx(8, this.context), 0);

                networkHolder.layout.setLayoutParams(marginLayoutParams);
            }

            networkHolder.title.setText(currentItem.getChannelName());

            // The icon loads asynchronously, with icon_holder shown until it arrives, and is
            // cropped to fill the image view.
            GlideProvider.with(this.context).load(currentItem.getIcon()).placeholder(R.drawable.icon_holder).centerCrop().into(networkHolder.image);

            // The listener goes on itemView, the root, which is the same view as `layout`.
            networkHolder.itemView.setOnClickListener((view) -> handleClick(currentItem, view));

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView attaches the item itself; parent is
            // still passed so the root's layout params are built.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_network, parent, false);

            return new NetworkViewHolder(view);
        }

        /**
         * Appends, then rebinds the whole list; a null list makes ArrayList.addAll throw
         * NullPointerException.
         */
        void addItems(List<Channel> list) {
            this.items.addAll(list);

            notifyDataSetChanged();
        }

        public static class NetworkViewHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public AppCompatImageView image;
            public LinearLayout layout;

            NetworkViewHolder(View itemView) {
                super(itemView);
                // A non-recyclable holder is not returned to the pool, so tiles that scroll in are
                // inflated afresh instead of reusing old holders.
                setIsRecyclable(false);
                title = itemView.findViewById(R.id.title);
                image = itemView.findViewById(R.id.image);
                // R.id.parent must be the inflated root, since onBindViewHolder casts its params
                // to RecyclerView.LayoutParams.
                layout = itemView.findViewById(R.id.parent);
                AppCompatTextView type = itemView.findViewById(R.id.type);
                AppCompatTextView imdb = itemView.findViewById(R.id.imdb);
            }
        }

    }
}
