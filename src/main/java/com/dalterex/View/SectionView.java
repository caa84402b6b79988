/*
 * Builds a titled, horizontally scrolling section of channel tiles, appends it to a given
 * ViewGroup and keeps its adapter in a public field. The constructor stacks a header (accent bar,
 * bold title, "more" label) above a RecyclerView. AppPreferences.isSupported() decides which side
 * the bar and label sit on, and AppConfig.loEnabled decides the title language. SectionAdapter
 * declares three holder classes, but getItemViewType returns 1 for every position, so
 * PageItemHolder is the one built and bound. Each tile opens the main activity's network detail
 * when tapped.
 */
package com.dalterex.View;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.ActivityMain;
import com.dalterex.Application;
import com.dalterex.R;
import com.dalterex.b0.page.Channel;
import com.dalterex.b0.page.PageBlock;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.AppPreferences;
import com.dalterex.utils.GlideProvider;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class SectionView {

    /**
     * The adapter is the only state the object keeps, and it stays reachable after construction.
     */
    public final SectionAdapter adapter;

    public SectionView(Context context, ViewGroup viewGroup, PageBlock pageBlock) {

        // A preferences helper is created per section; only isSupported() is read from it, once
        // for the bar side and once for the label side.
        AppPreferences pref = new AppPreferences(context);

        LinearLayout linearLayout = new LinearLayout(context);

        linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayoutParams.setMargins(0, 0, 0, AppConfig.dpToPx(16, context));

        linearLayout.setLayoutParams(linearLayoutParams);

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        RelativeLayout headerLayout = new RelativeLayout(context);

        headerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        // An id, so the title's LEFT_OF rule can anchor to the bar.
        divider.setId(View.generateViewId());

        divider.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));

        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(AppConfig.dpToPx(2, context), AppConfig.dpToPx(24, context));

        dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // isSupported() puts the bar on the right edge, otherwise on the left; its 16dp right
        // margin is the same either way.
        dividerParams.addRule((pref.isSupported()) ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        dividerParams.setMargins(0, 0, AppConfig.dpToPx(16, context), 0);

        divider.setLayoutParams(dividerParams);

        headerLayout.addView(divider);

        AppCompatTextView textView = new AppCompatTextView(context);

        // Language follows AppConfig.loEnabled while sides follow isSupported(); the two are read
        // independently.
        if (AppConfig.loEnabled)
            textView.setText(pageBlock.getPersianName());
        else
            textView.setText(pageBlock.getEnglishName());

        textView.setTextColor(context.getResources().getColor(R.color.text_grey_darker));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setPadding(AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context), AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context));


        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The title anchors to the left of the bar with a 16dp right margin, whichever side the
        // bar is on.
        textParams.setMargins(0, 0, AppConfig.dpToPx(16, context), 0);

        textParams.addRule(RelativeLayout.LEFT_OF, divider.getId());
        textView.setTypeface(Application.appTypeface, Typeface.BOLD);
        textView.setLayoutParams(textParams);

        headerLayout.addView(textView);


        AppCompatTextView moreTextView = new AppCompatTextView(context);

        moreTextView.setText(context.getResources().getString(R.string.more));

        moreTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        moreTextView.setTextColor(context.getResources().getColor(R.color.text_grey_dark));

        moreTextView.setPadding(AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context), AppConfig.dpToPx(16, context), AppConfig.dpToPx(8, context));

        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The label takes the edge opposite the bar.
        moreParams.addRule((pref.isSupported()) ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        moreTextView.setTypeface(Application.appTypeface);
        moreTextView.setLayoutParams(moreParams);

        headerLayout.addView(moreTextView);

        linearLayout.addView(headerLayout);

        RecyclerView recyclerView = new RecyclerView(context);

        LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        recyclerViewParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        recyclerView.setLayoutParams(recyclerViewParams);

        // reverseLayout is fixed at false here, whatever loEnabled is.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        // Items go in before the adapter is attached, so the first layout pass already has them.
        adapter = new SectionAdapter(context);
        adapter.addItems(pageBlock.getItems());

        recyclerView.setAdapter(adapter);

        linearLayout.addView(recyclerView);

        viewGroup.addView(linearLayout);

    }

    public static class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Channel> items = new ArrayList<>();
        private Context context;

        SectionAdapter(Context context) {
            this.context = context;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Only a PageItemHolder gets data; any other holder is left as inflated.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PageItemHolder) {
                PageItemHolder pageItemHolder = ((PageItemHolder) holder);
                Channel currentItem = this.items.get(position);

                // Both branches set all four margins, which matters because these holders are
                // recycled: a holder last bound as the final tile would otherwise keep its left
                // margin. With 4 channels, positions 0 to 2 get only an 8dp right margin and
                // position 3 gets 8dp on the left and right.
                if (position == getItemCount() - 1) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) pageItemHolder.layout.getLayoutParams();

                    marginLayoutParams.setMargins(AppConfig.dpToPx(8, this.context), 0, AppConfig.dpToPx(8, this.context), 0);

                    pageItemHolder.layout.setLayoutParams(marginLayoutParams);
                } else {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) pageItemHolder.layout.getLayoutParams();

                    marginLayoutParams.setMargins(0, 0, AppConfig.dpToPx(8, this.context), 0);

                    pageItemHolder.layout.setLayoutParams(marginLayoutParams);
                }

                pageItemHolder.title.setText(currentItem.getChannelName());

                // The placeholder shows until the icon loads; no crop transform is applied.
                GlideProvider.with(this.context).load(currentItem.getIcon()).placeholder(R.drawable.icon_holder).into(pageItemHolder.image);


                // The listener is reset on every bind, so a recycled holder always opens the
                // channel it currently shows.
                pageItemHolder.layout.setOnClickListener((view) -> openItem(currentItem, view));
            }
        }

        /**
         * Casts context, so the adapter must be built with an ActivityMain context or a tap throws
         * ClassCastException.
         */
        private void openItem(Channel pageItem, View view) {

            ((ActivityMain) this.context).navigateToMenu(R.id.network_detail, pageItem.getChannelName(), pageItem.getChannelId());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // 1: page item, 2: plain item, anything else: native ad
            if (viewType == 1) {

                // Types 1 and 2 inflate the same item_list layout and differ only in holder class.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);

                return new PageItemHolder(view);

            } else if (viewType == 2) {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);

                return new ItemViewHolder(view);

            } else {


                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.google_native_horizontal_item, parent, false);


                return new AdViewHolder(view);

            }
        }

        /**
         * Appends to the current items and rebinds everything; a null list makes addAll throw
         * NullPointerException.
         */
        void addItems(List<Channel> list) {
            this.items.addAll(list);

            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {

            // Every position reports type 1, which selects the PageItemHolder branch in
            // onCreateViewHolder.
            return 1;

        }


        public static class AdViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public ImageView image;
            NativeAdView adView;

            AdViewHolder(View itemView) {
                super(itemView);


                title = itemView.findViewById(R.id.title);
                image = itemView.findViewById(R.id.image);
                LinearLayout layout = itemView.findViewById(R.id.parent);

                adView = itemView.findViewById(R.id.nativeAdView);


                adView.setHeadlineView(title);
                adView.setIconView(image);


            }
        }

        public static class ItemViewHolder extends RecyclerView.ViewHolder {

            ItemViewHolder(View itemView) {
                super(itemView);
                TextView title = itemView.findViewById(R.id.title);
                ImageView image = itemView.findViewById(R.id.image);
                LinearLayout layout = itemView.findViewById(R.id.parent);

            }
        }

        public static class PageItemHolder extends RecyclerView.ViewHolder {

            public TextView title;
            public ImageView image;
            public LinearLayout layout;

            PageItemHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.title);
                image = itemView.findViewById(R.id.image);
                // R.id.parent must be the inflated root, since onBindViewHolder casts its params
                // to RecyclerView.LayoutParams and attaches the click listener to it.
                layout = itemView.findViewById(R.id.parent);

            }
        }

    }
}
