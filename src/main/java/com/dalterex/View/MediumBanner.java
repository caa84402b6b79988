/*
 * Builds a looping carousel of medium banners for one page block and appends it to the container.
 * The constructor copies the block's items into a new list and inflates the pager. It gives the
 * pager full width with 16 dp above and below, then attaches MediumBannerAdapter in infinite mode.
 * The adapter inflates a page per position and loads that item's medium banner with GlideProvider.
 * Tapping a page opens the channel either in ActivityIptv or through ActivityMain, chosen by
 * AppConfig.loEnabled.
 */
package com.dalterex.View;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.dalterex.ActivityIptv;
import com.dalterex.ActivityMain;
import com.dalterex.R;
import com.dalterex.b0.page.Channel;
import com.dalterex.b0.page.PageBlock;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.GlideProvider;

import java.util.ArrayList;

public class MediumBanner {

    public MediumBanner (ActivityMain activity, Context context, ViewGroup listContainer, PageBlock section){

        View view = LayoutInflater.from(context).inflate(R.layout.medium_banner_viewpager, listContainer, false);
        LoopingViewPager viewpager = view.findViewById(R.id.loopingViewPager);

        // Copying gives the adapter its own list, so later changes to the block's list do not
        // reach the pager.
        ArrayList<Channel> channels = new ArrayList<>(section.getItems());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,AppConfig.dpToPx(16,context),0,AppConfig.dpToPx(16,context));
        viewpager.setLayoutParams(layoutParams);
        // The final true puts the adapter in looping mode.
        MediumBannerAdapter adapter = new MediumBannerAdapter(activity, context, section, channels, true);
        viewpager.setAdapter(adapter);

        listContainer.addView(view);
    }

    public static class MediumBannerAdapter extends com.asksira.loopingviewpager.LoopingPagerAdapter<Channel>{
        /**
         * The same list handed to the superclass; bindView and openItem index into it by position.
         */
        ArrayList<Channel> items;
        ActivityMain activity;

        MediumBannerAdapter(ActivityMain activity, Context context, PageBlock section, ArrayList<Channel> items, boolean isInfinite) {
            super(context, items, isInfinite);
            this.items = items;
            this.activity = activity;
        }

        @Override
        protected View inflateView(int position, ViewGroup container, int viewType) {
            return LayoutInflater.from(context).inflate(R.layout.item_medium_banner, container, false);
        }

        /**
         * Uses position directly as an index into items and loads that item's medium banner image
         * without cropping options.
         */
        @Override
        protected void bindView(View view, int position, int viewType) {
            ImageView image = view.findViewById(R.id.image);
            GlideProvider
                    .with(context)
                    .load(items.get(position).getMediumBanner())
                    .into(image);
            // The listener captures the position, so openItem reads the item at that index when
            // the tap happens.
            image.setOnClickListener(v -> openItem(position , v));
        }

        /**
         * With AppConfig.loEnabled set, starts ActivityIptv with the item's id and icon as "id"
         * and "artwork". Otherwise, navigates ActivityMain to network_detail with the item's name
         * and id.
         */
        private void openItem(int position, View v) {
            if (AppConfig.loEnabled) {
                Intent intent = new Intent(context, ActivityIptv.class);
                intent.putExtra("id", items.get(position).getChannelId());
                intent.putExtra("artwork", items.get(position).getIcon());
                context.startActivity(intent);
            } else {
                activity.navigateToMenu(R.id.network_detail, items.get(position).getChannelName(), items.get(position).getChannelId());
            }
        }
    }
}
