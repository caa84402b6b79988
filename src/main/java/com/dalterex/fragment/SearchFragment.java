/*
 * Runs the search screen from the activity's search field, search button and filter button. A
 * search action or button press calls loadPage(1). That call logs an analytics event, counts the
 * search, may load an ad, clears the old results and requests the first page of 10. The results
 * adapter's load-more hook then asks for later pages. The filter dialog sets showTv, showRadio and
 * categoryId, which every request sends, and shows the filter bar while any of them narrows the
 * search. A failed request swaps the loading indicator for a retry view that repeats the same
 * page.
 */
package com.dalterex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.ActivityMain;
import com.dalterex.R;
import com.dalterex.View.ActionBarSpacer;
import com.dalterex.View.FilterDialog;
import com.dalterex.adapters.FilterAdapter;
import com.dalterex.adapters.PagingNetworkAdapter;
import com.dalterex.network.ApiCallback;
import com.dalterex.network.RetrofitProvider;
import com.dalterex.b0.page.Channel;
import com.dalterex.b0.response.NetworksResponse;
import com.dalterex.utils.AdLoader;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.AppPreferences;
import com.dalterex.utils.AppUtils;
import com.dalterex.utils.Logger;
import com.dalterex.utils.ViewHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import retrofit2.Response;

/**
 * The host activity must be ActivityMain, whose search input, buttons and ad hook are used
 * directly.
 */
public class SearchFragment extends Fragment {
    private Context context;
    private ActivityMain activity;
    private LinearLayout contentLayout;
    private PagingNetworkAdapter resultAdapter;
    private RecyclerView filterRecycler;

    public boolean showTv = true;
    public boolean showRadio = true;
    /**
     * -1 means no category filter. applyFilter removes the category chip for it, and the filter
     * bar stays hidden only when it is -1 and both types are shown.
     */
    public int categoryId = -1;
    private FirebaseAnalytics analytics;
    /**
     * The last search request. A new search cancels it, so a late answer adds nothing to the new
     * results.
     */
    private retrofit2.Call<NetworksResponse> searchCall;
    /**
     * Supplies the search count that loadPage increments and checks against
     * AppConfig.searchAdInterval.
     */
    private AppPreferences searchCounter;

    /**
     * Captures the container and the failing page, so the retry view repeats that exact page in
     * the same layout.
     */
    private View.OnClickListener createRetryListener(ViewGroup container, int page) {
        return view -> {
            onRetry(container, page, view);
        };
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getContext();
        // A host other than ActivityMain throws ClassCastException. When getContext() is null, the
        // cast passes and no view is returned.
        activity = (ActivityMain) context;
        if (context != null) {

            analytics = FirebaseAnalytics.getInstance(context);
            searchCounter = new AppPreferences(context);


            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.setMargins(0, 0, ViewHelper.toPixels(8), 0);
            contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
            contentLayout.setLayoutParams(layoutParams);

            // These listeners replace any set on the activity's shared search field and buttons,
            // so searches and filters reach this fragment's adapters.
            activity.searchInput.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
            ActionBarSpacer spacer = new ActionBarSpacer(context, contentLayout);

            filterRecycler = new RecyclerView(context);
            filterRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            filterRecycler.setVisibility(View.GONE);
            filterRecycler.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ViewHelper.toPixels(44)
            ));
            FilterAdapter filterAdapter = new FilterAdapter(this);
            filterRecycler.setLayoutDirection((AppConfig.loEnabled) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            filterRecycler.setAdapter(filterAdapter);
            contentLayout.addView(filterRecycler);

            activity.searchButton.setOnClickListener(this::onSearchButtonClick);
            activity.filterButton.setOnClickListener(v -> showFilterDialog(filterAdapter, v));
            activity.searchInput.requestFocus();
            InputMethodManager imgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imgr != null) imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
            ));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The result list exists before any search, so loadPage can clear and append to
            // resultAdapter from the first request.
            resultAdapter = new PagingNetworkAdapter(activity, context, recyclerView);
            resultAdapter.setLoadMoreListener(this::loadMore);
            recyclerView.setAdapter(resultAdapter);
            contentLayout.addView(recyclerView);


            return contentLayout;
        } else
            return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void hideFilterBar() {
        filterRecycler.setVisibility(View.GONE);
    }


    /**
     * Hides the keyboard and, for page 1 only, starts a new search. It then requests the given
     * page with the current query text and filters. The query is read from the field on every
     * call, so a load-more page uses whatever text the field holds then. Later pages only replace
     * searchCall without cancelling it.
     */
    public void loadPage(int page) {
        Logger.log(Logger.LogLevel.error, "getData");
        activity.searchInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        }
        if (page == 1) {

            // The analytics event records the query text and categoryId, which is -1 when no
            // category is chosen.
            Bundle bundle = new Bundle();
            bundle.putString("search_term", activity.searchInput.getText().toString());
            bundle.putInt("item_category", categoryId);
            analytics.logEvent("search", bundle);

            // The counter is incremented before the modulo check. With AppConfig.searchAdInterval
            // at 3, ads run on the 3rd, 6th and 9th searches. AppConfig.searchAdInterval must be
            // non-zero, or the modulo throws.
            searchCounter.incrementSearchCount();
            ViewHelper.addLoadingIndicator(context, contentLayout);
            if (searchCall != null) {
                searchCall.cancel();
            }
            resultAdapter.clear();

            // Show an ad every AppConfig.searchAdInterval searches
            if ((searchCounter.getSearchCount() % AppConfig.searchAdInterval == 0)
                    && AppConfig.loEnabled) {
                // AppConfig.tsAdType picks the ad: an interstitial through AdLoader or the
                // activity's full native ad. Any other type loads nothing.
                if (AppConfig.tsAdType == AppConfig.AdType.interstitialAd) {
                    AdLoader.loadActivityAd(getActivity());
                } else if (AppConfig.tsAdType == AppConfig.AdType.nativeAd) {
                    activity.loadFullNativeAd();
                }
            }
        }
        if (context != null) {
            searchCall = RetrofitProvider.getPageApi()
                    .searchAdvanced(AppConfig.authorization, activity.searchInput.getText().toString(), showTv, showRadio, categoryId, page, 10, AppConfig.loEnabled);
            searchCall
                    .enqueue(new ApiCallback<NetworksResponse>() {
                        @Override
                        public void onError(Throwable e) {
                            ViewHelper.removeLoading(contentLayout);
                            ViewHelper.addRetryView(context, contentLayout, createRetryListener(contentLayout, page));

                        }

                        @Override
                        public void onErrorMessage(int errorCode, String errorMessage) {
                            ViewHelper.removeLoading(contentLayout);
                            ViewHelper.addRetryView(context, contentLayout, createRetryListener(contentLayout, page));
                        }

                        @Override
                        public void onSuccess(Response<NetworksResponse> response) {
                            NetworksResponse resultResponse = response.body();
                            // A null body or a null network list adds nothing. The indicator is
                            // removed either way, and no retry view is shown.
                            if (resultResponse != null && resultResponse.getNetworks() != null) {
                                showResults(resultResponse.getNetworks());
                            }

                            ViewHelper.removeLoading(contentLayout);
                        }
                    });
        }
    }

    /**
     * Clears the loading state that loadMore set, appends the batch, and calls nextPage once per
     * batch. loadMore then requests whatever page getPage reports.
     */
    private void showResults(List<Channel> items) {
        resultAdapter.removeLoading();
        resultAdapter.addItems(items);
        resultAdapter.nextPage();
    }


    /**
     * Adds the indicator and removes the retry view before repeating the request for the same page
     * in the given container.
     */
    private void onRetry(ViewGroup container, int page, View view) {
        ViewHelper.addLoadingIndicator(context, container);
        ViewHelper.removeRetry(container);
        loadPage(page);

    }

    /**
     * Copies the checkboxes and the chosen category, maps the category name to an id, updates the
     * TV, radio and category chips, and restarts at page 1. Example: TV only with a category
     * chosen gives a TV chip, a category chip labelled by findCategoryName, and a visible filter
     * bar. With both types unchecked, the type chips stay unchanged and both flags are sent as
     * false.
     */
    private void applyFilter(FilterDialog filterDialog, FilterAdapter adapter, View v) {
        showTv = filterDialog.isTvChecked();
        showRadio = filterDialog.isRadioChecked();
        categoryId = AppUtils.findCategoryIdByName(filterDialog.getSelectedCategory());


        if (showRadio && showTv) {
            adapter.removeFilter(FilterAdapter.FilterType.Tv);
            adapter.removeFilter(FilterAdapter.FilterType.Radio);
        } else if (showTv) {
            adapter.addFilter(FilterAdapter.FilterType.Tv, getResources().getString(R.string.tv));
            adapter.removeFilter(FilterAdapter.FilterType.Radio);
        } else if (showRadio) {
            adapter.addFilter(FilterAdapter.FilterType.Radio, getResources().getString(R.string.radio));
            adapter.removeFilter(FilterAdapter.FilterType.Tv);
        }

        if (categoryId == -1) {
            adapter.removeFilter(FilterAdapter.FilterType.Category);
        } else {
            adapter.addFilter(FilterAdapter.FilterType.Category, AppUtils.findCategoryName(categoryId));
        }


        filterDialog.dismiss();
        // Show the active filter bar only when some filter is applied
        if (!(showTv && showRadio && categoryId == -1)) {
            // Visible whenever any filter is active. Hiding the bar is left to hideFilterBar.
            filterRecycler.setVisibility(View.VISIBLE);
        }
        loadPage(1);
    }

    /**
     * Only the keyboard's search action starts a search and is consumed. Other actions return
     * false, so the field handles them as usual.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            loadPage(1);
            return true;
        }
        return false;
    }

    private void onSearchButtonClick(View view) {
        loadPage(1);
    }

    /**
     * Presets the dialog from the current fields, including the list from AppConfig.categories and
     * the position found for categoryId, then hides the keyboard while the dialog is open.
     */
    private void showFilterDialog(FilterAdapter filterAdapter, View view) {
        FilterDialog filterDialog = new FilterDialog(context);
        filterDialog.show();
        filterDialog.setTvChecked(showTv);
        filterDialog.setRadioChecked(showRadio);
        filterDialog.setGenres(AppConfig.categories);
        filterDialog.setSelectedCategory(AppUtils.findPositionById(categoryId));

        filterDialog.setDoneListener((v) -> applyFilter(filterDialog, filterAdapter, v));

        activity.searchInput.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        }
    }

    /**
     * The result adapter's load-more hook calls this. The page comes from resultAdapter.getPage,
     * and a failure shows the retry view for that page.
     */
    private void loadMore() {
        Logger.log(Logger.LogLevel.info, "load more fire from page fragment search");
        resultAdapter.showLoading();
        loadPage(resultAdapter.getPage());

    }

}
