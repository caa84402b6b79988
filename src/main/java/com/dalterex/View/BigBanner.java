/*
 * Builds a square, horizontally cycling banner carousel for one page block and appends it to the
 * given container. The constructor inflates the pager layout and sizes the pager from the screen
 * width. It then hands the block to BigBannerAdapter, which creates one page per item. Each page
 * loads that item's large banner image. Tapping a page either starts ActivityIptv or asks
 * ActivityMain to open the network detail menu, depending on AppConfig.loEnabled.
 */
package com.dalterex.View;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.dalterex.ActivityIptv;
import com.dalterex.ActivityMain;
import com.dalterex.R;
import com.dalterex.b0.page.Channel;
import com.dalterex.b0.page.PageBlock;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.GlideProvider;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

public class BigBanner {
    public BigBanner(ActivityMain activity, Context context, ViewGroup listContainer, PageBlock section) {

        // Inflated without attaching, so the pager and adapter are fully set up before the view is
        // added to the container at the end.
        View view = LayoutInflater.from(context).inflate(R.layout.big_banner_viewpager, listContainer, false);
        HorizontalInfiniteCycleViewPager viewpager = view.findViewById(R.id.viewPager);
        // Width and height both take the display width in pixels, so the pager is square; on a
        // 1080-pixel-wide screen it is 1080 by 1080.
        RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().widthPixels);
        rParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        viewpager.setLayoutParams(rParams);

        BigBannerAdapter adapter = new BigBannerAdapter(activity, context, section);
        viewpager.setAdapter(adapter);

        listContainer.addView(view);
    }


    /**
     * Pager adapter that reads banners.getItems() on every call, so the page count and each page's
     * content come from the block's list as it is at that moment.
     */
    public static class BigBannerAdapter extends PagerAdapter {
        private final LayoutInflater inflater;
        private final Context context;
        private final ActivityMain activity;
        private final PageBlock banners;

        public BigBannerAdapter(ActivityMain activity, Context context, PageBlock banners) {
            this.context = context;
            this.activity = activity;
            inflater = LayoutInflater.from(context);
            this.banners = banners;
        }


        /**
         * The cast relies on instantiateItem having returned the page view itself as the key
         * object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //Destroy view in the viewpager
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return banners.getItems().size();
        }

        /**
         * The inflated view is both added to the pager and returned as the key, which is why
         * isViewFromObject can compare the two directly.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            //Read the corresponding view from layout and populate data to UI
            final View view = inflater.inflate(R.layout.item_big_banner, container, false);
            bindView(activity, view, banners.getItems().get(position));

            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        /**
         * Returning POSITION_NONE marks every page as changed on notifyDataSetChanged, so the
         * pager destroys and rebuilds all pages rather than keeping ones bound to old items.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * Loads the channel's large banner image with a centre crop and makes that image the tap
         * target.
         */
        void bindView(ActivityMain activity, View view, final Channel channel) {
            ImageView image = view.findViewById(R.id.imageView);
            GlideProvider.with(context)
                    .load(channel.getLargeBanner())
                    .centerCrop()
                    .into(image);

            image.setOnClickListener(v -> openItem(channel, activity, v));
        }

        /**
         * With AppConfig.loEnabled set, starts ActivityIptv with the channel id under "id" and its
         * icon under "artwork". Otherwise, navigates ActivityMain to network_detail with the
         * channel name and id.
         */
        private void openItem(Channel channel, ActivityMain activity, View v) {
            if (AppConfig.loEnabled) {
                Intent intent = new Intent(context, ActivityIptv.class);
                intent.putExtra("id", channel.getChannelId());
                intent.putExtra("artwork", channel.getIcon());
                context.startActivity(intent);
            } else {
                activity.navigateToMenu( R.id.network_detail, channel.getChannelName(), channel.getChannelId());
            }
        }
    }
}
