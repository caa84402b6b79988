/*
 * Builds a titled, horizontally scrolling row of small banners for one page block and appends it
 * to the container. The header holds an accent bar and the block's name. Below it, a RecyclerView
 * with a horizontal LinearLayoutManager is fed by SmallBannerAdapter. The adapter binds one
 * item_small_banner view per item, sets its margins by position and loads the small banner image.
 * Tapping an item opens the channel in ActivityIptv or through ActivityMain navigation.
 * AppConfig.loEnabled chooses the opening path, the layout direction, side margins and the name's
 * language.
 */
package com.dalterex.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.ActivityIptv;
import com.dalterex.ActivityMain;
import com.dalterex.Application;
import com.dalterex.R;
import com.dalterex.b0.page.Channel;
import com.dalterex.b0.page.PageBlock;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.AppUtils;
import com.dalterex.utils.GlideProvider;
import com.dalterex.utils.ViewHelper;

public class SmallBannerSection {

    public SmallBannerSection(ActivityMain activity, Context context, ViewGroup listContainer, PageBlock section) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutDirection(AppConfig.loEnabled ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Values pass through ViewHelper.toPixels: 8 on the reading-start side (left, or right
        // when loEnabled is set) and 16 below to separate this section from the next.
        llParams.setMargins(AppConfig.loEnabled ? 0 : ViewHelper.toPixels(8), 0, AppConfig.loEnabled ? ViewHelper.toPixels(8) : 0, ViewHelper.toPixels(16));

        ll.setLayoutParams(llParams);


        RelativeLayout rl = new RelativeLayout(context);
        rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View accentBar = new View(context);
        // A generated id is needed because the title's RIGHT_OF or LEFT_OF rule points at this bar
        // by id.
        accentBar.setId(View.generateViewId());
        accentBar.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));

        RelativeLayout.LayoutParams accentBarParams = new RelativeLayout.LayoutParams(
                AppUtils.scaleDp(2),
                AppUtils.scaleDp(24));

        accentBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accentBarParams.addRule(AppConfig.loEnabled ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        accentBarParams.setMargins(AppConfig.loEnabled ? 0 : AppUtils.scaleDp(8), 0, AppConfig.loEnabled ? AppUtils.scaleDp(16) : 0, 0);

        accentBar.setLayoutParams(accentBarParams);
        rl.addView(accentBar);

        AppCompatTextView textView = new AppCompatTextView(context);
        // The title is the block's Persian name when loEnabled is set, its English name otherwise.
        if (AppConfig.loEnabled) {
            textView.setText(section.getPersianName());
        } else {
            textView.setText(section.getEnglishName());
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(context.getResources().getColor(R.color.text_grey_darker));
        textView.setPadding(AppUtils.scaleDp(16), AppUtils.scaleDp(8), AppUtils.scaleDp(16), AppUtils.scaleDp(8));

        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rParams.setMargins(AppConfig.loEnabled ? 0 : AppUtils.scaleDp(16), 0, AppConfig.loEnabled ? AppUtils.scaleDp(16) : 0, 0);
        // Placing the title beside the bar by id keeps the bar before the text in both reading
        // directions.
        rParams.addRule(AppConfig.loEnabled ? RelativeLayout.LEFT_OF : RelativeLayout.RIGHT_OF, accentBar.getId());
        textView.setTypeface(Application.appTypeface, Typeface.BOLD);
        textView.setLayoutParams(rParams);

        rl.addView(textView);

        ll.addView(rl);

        RecyclerView recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        recyclerViewParams.setMargins(0, 0, 0, 0);
        // The recycler is set to RTL whatever loEnabled is; the layout manager below combines this
        // with its reverse flag.
        recyclerView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        recyclerView.setLayoutParams(recyclerViewParams);
        // In an RTL view, a horizontal LinearLayoutManager flips the reverse flag. With loEnabled
        // set, the flag is false, so the first item is drawn at the right edge. Otherwise the flag
        // is true, the flip cancels it, and the first item starts at the left.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, !AppConfig.loEnabled));
        SmallBannerAdapter adapter = new SmallBannerAdapter(activity, context, section);
        recyclerView.setAdapter(adapter);
        ll.addView(recyclerView);

        listContainer.addView(ll);
    }

    /**
     * Binds each block item to a small banner image; the item count and each item are read from
     * the block's current list.
     */
    public static class SmallBannerAdapter extends RecyclerView.Adapter<SmallBannerAdapter.ImageViewHolder> {
        private final Context context;
        private final PageBlock data;
        private final ActivityMain activity;

        SmallBannerAdapter(ActivityMain activity, Context context, PageBlock data) {
            this.context = context;
            this.activity = activity;
            this.data = data;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching; the RecyclerView adds the view
            // itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_small_banner, parent, false);
            return new ImageViewHolder(itemView);
        }

        /**
         * Holds the image view so binding does not repeat the lookup.
         */
        public static class ImageViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;

            ImageViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.image);
            }
        }

        @Override
        public int getItemCount() {
            return data.getItems().size();
        }

        @Override
        public void onBindViewHolder(ImageViewHolder holder, int position) {
            final Channel channel = data.getItems().get(position);
            // The last item gets 8 dp on both sides and every other item 8 dp on the right only.
            // Between items the gap is 8 dp, and the row gains an extra 8 dp at the last item's
            // left. Both branches reset the margins because holders are recycled across positions.
            if (position == getItemCount()-1) {
                // The cast needs the image's parent in item_small_banner to be a FrameLayout,
                // otherwise it throws ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
                layoutParams.setMargins(AppConfig.dpToPx(8,context), 0, AppConfig.dpToPx(8,context), 0);
                holder.image.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
                layoutParams.setMargins(0, 0, AppConfig.dpToPx(8,context), 0);
                holder.image.setLayoutParams(layoutParams);
            }

            GlideProvider
                    .with(context)
                    .load(channel.getSmallBanner())
                    .into(holder.image);

            // The listener captures this position's channel, so a recycled holder gets a fresh
            // listener on every bind.
            holder.image.setOnClickListener(v -> openItem(channel, v));
        }

        /**
         * With AppConfig.loEnabled set, starts ActivityIptv with the channel's id and icon as "id"
         * and "artwork". Otherwise, navigates ActivityMain to network_detail with the channel name
         * and id.
         */
        private void openItem(Channel channel, View v) {
            if (AppConfig.loEnabled) {
                Intent intent = new Intent(context, ActivityIptv.class);
                intent.putExtra("id", channel.getChannelId());
                intent.putExtra("artwork", channel.getIcon());
                context.startActivity(intent);
            } else {
                activity.navigateToMenu(R.id.network_detail, channel.getChannelName(), channel.getChannelId());
            }
        }
    }
}
