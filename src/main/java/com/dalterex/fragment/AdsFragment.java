/*
 * Builds a white, full-screen page whose scrolling vertical column is filled from the server's
 * main page response, with an 8-unit yellow strip along the right edge. onCreateView assembles the
 * views, shows a loading indicator on the outer frame and starts loadAds. The asynchronous
 * callback then either turns each returned block into a banner or section view inside the column,
 * or swaps the indicator for a retry view. A retry click restores the indicator, drops the retry
 * view and calls loadAds again with the same frame and column, so every attempt fills the same
 * place.
 */
package com.dalterex.fragment;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.dalterex.ActivityMain;
import com.dalterex.R;
import com.dalterex.View.ActionBarSpacer;
import com.dalterex.View.BigBanner;
import com.dalterex.View.GenreSection;
import com.dalterex.View.MediumBanner;
import com.dalterex.View.NetworkSectionView;
import com.dalterex.View.SmallBannerSection;
import com.dalterex.b0.page.PageBlock;
import com.dalterex.b0.response.PageResponse;
import com.dalterex.network.ApiCallback;
import com.dalterex.network.RetrofitProvider;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.ViewHelper;

import java.util.List;
import java.util.Objects;

public class AdsFragment extends Fragment {
    /**
     * Set in onCreateView and read by loadAds, its callbacks and addAdBanners, so those only work
     * after onCreateView has run.
     */
    private Context context;
    private ActivityMain activity;

    @SuppressLint("RtlHardcoded")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        activity = (ActivityMain) getActivity();
        // getContext() is null while the fragment is not attached; then no view is built and null
        // is returned.
        if (context != null) {
            FrameLayout holderLayout = new FrameLayout(context);
            holderLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holderLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));

            View verticalLine = new View(context);
            FrameLayout.LayoutParams vLineParam = new FrameLayout.LayoutParams(ViewHelper.toPixels(8), ViewGroup.LayoutParams.MATCH_PARENT);
            // Gravity.RIGHT pins the strip to the physical right edge whatever the layout
            // direction, which is what the RtlHardcoded suppression covers.
            vLineParam.gravity = Gravity.RIGHT;
            verticalLine.setLayoutParams(vLineParam);
            verticalLine.setBackgroundColor(getResources().getColor(R.color.imdb_yellow));

            ScrollView scrollView = new ScrollView(context);
            scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            layout.setPadding(0, AppConfig.dpToPx(16, Objects.requireNonNull(context)), 0, 0);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            // Animates each block view as it is added to the column once the response arrives.
            layout.setLayoutTransition(new LayoutTransition());

            // The indicator goes on holderLayout, the same container the callbacks later pass to
            // removeLoading and addRetryView.
            ViewHelper.addLoadingIndicator(context, holderLayout);

            // The call is enqueued, so this returns at once and the column is attached to the
            // scroll view below before any block can be added.
            loadAds(holderLayout, layout);

            scrollView.addView(layout);

            holderLayout.addView(scrollView);
            holderLayout.addView(verticalLine);

            return holderLayout;
        }

        return null;
    }

    private void loadAds(final ViewGroup container, final LinearLayout layout) {
        try {
            if (context != null) {
                // The app's own versionCode is sent as a string with the request; a lookup failure
                // lands in the catch below, which shows the retry view just like a network error.
                int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                retrofit2.Call<PageResponse> call = RetrofitProvider.getPageApi().getMainPage(AppConfig.authorization,
                        String.valueOf(version), AppConfig.loEnabled);

                call.enqueue(new ApiCallback<PageResponse>() {
                    @Override
                    public void onSuccess(retrofit2.Response<PageResponse> response) {
                        // A response with a null body still counts as success: loading is removed,
                        // nothing is added and no retry view appears.
                        if (response.body() != null)
                            addAdBanners(response.body(), layout);
                        ViewHelper.removeLoading(container);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ViewHelper.removeLoading(container);
                        // Both failure callbacks do the same thing; the new retry listener
                        // captures this frame and column.
                        ViewHelper.addRetryView(context, container, createRetryListener(container, layout));
                    }

                    @Override
                    public void onErrorMessage(int code, final String message) {
                        ViewHelper.removeLoading(container);
                        ViewHelper.addRetryView(context, container, createRetryListener(container, layout));

                    }
                });
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ViewHelper.removeLoading(container);
            ViewHelper.addRetryView(context, container, createRetryListener(container, layout));
        }
    }

    private View.OnClickListener createRetryListener(final ViewGroup container, final LinearLayout layout) {
        return view -> onRetryClick(container, layout, view);
    }

    /**
     * Adds an ActionBarSpacer first, then one view per block in response order. Block types with
     * no case are skipped, and an empty list leaves only the spacer. The created objects are not
     * kept, so whatever lands in layout comes from their constructors. GenreSection is the only
     * one built without activity.
     */
    private void addAdBanners(PageResponse response, LinearLayout layout) {
        List<PageBlock> pageBlocks = response.getBlocks();
        ActionBarSpacer actionBarSpacer = new ActionBarSpacer(context, layout);
        for (PageBlock pageBlock : pageBlocks) {
            switch (pageBlock.getBlockType()) {
                case big_banner:
                    BigBanner bigBanner = new BigBanner(activity, context, layout, pageBlock);
                    break;
                case medium_banner:
                    MediumBanner mediumBanner = new MediumBanner(activity, context, layout, pageBlock);
                    break;
                case small_banner:
                    SmallBannerSection smallBannerSection = new SmallBannerSection(activity, context, layout, pageBlock);
                    break;
                case list:
                    NetworkSectionView networkSectionView = new NetworkSectionView(activity, context, layout, pageBlock);
                    break;
                case category:
                    GenreSection genreSection = new GenreSection(context, layout, pageBlock);
                    break;
            }
        }
    }

    /**
     * The indicator is shown again and the retry view removed before the fresh request, whose
     * callbacks will remove the indicator again.
     */
    private void onRetryClick(final ViewGroup container, final LinearLayout layout, final View view) {
        ViewHelper.addLoadingIndicator(context, container);
        ViewHelper.removeRetry(container);
        loadAds(container, layout);
    }
}
