/*
 * Shows one content screen, either a page or a category listing, chosen by the source type and id
 * stored in the fragment arguments. onCreateView builds the layout, adds a hidden horizontal
 * filter bar for categories, and starts loading page 1. Each answer goes either into a paged
 * RecyclerView, which the adapter's load-more hook extends, or into a scrolling column of
 * sections. A failed request swaps the loading indicator for a retry view that asks for the same
 * page again. The filter dialog sets showTv and showRadio, which later category requests send, and
 * restarts from page 1.
 */
package com.dalterex.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.ActivityMain;
import com.dalterex.R;
import com.dalterex.View.ActionBarSpacer;
import com.dalterex.View.Divider;
import com.dalterex.View.SectionView;
import com.dalterex.View.SimpleFilterDialog;
import com.dalterex.adapters.FilterAdapter;
import com.dalterex.adapters.NetworkListAdapter;
import com.dalterex.network.ApiCallback;
import com.dalterex.network.RetrofitProvider;
import com.dalterex.b0.page.Channel;
import com.dalterex.b0.page.PageBlock;
import com.dalterex.b0.response.PageResponse;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.Logger;
import com.dalterex.utils.ViewHelper;

import java.util.List;
import java.util.Objects;

import retrofit2.Response;

/**
 * The host activity must be ActivityMain, because onCreateView casts the context to it and uses
 * its filter button and search input.
 */
public class PageFragment extends Fragment {
    public enum PageSourceType {
        Page,
        Category
    }

    private ActivityMain activity;
    private int sourceId;
    private FrameLayout frameLayout;
    private LinearLayout contentLayout;
    private Context context;
    private NetworkListAdapter pageAdapter;
    private RecyclerView pageRecycler;
    /**
     * The last category request. A new page 1 cancels it, so a late answer for an earlier filter
     * adds nothing.
     */
    private retrofit2.Call<PageResponse> categoryCall;
    private PageSourceType pageSource;
    private RecyclerView filterRecycler;

    /**
     * Both start true, so the first category request asks for TV and radio items. applyFilter
     * overwrites them from the dialog before reloading.
     */
    public boolean showTv = true;
    public boolean showRadio = true;

    /**
     * The source goes into the arguments Bundle, so onCreateView reads it back even when the
     * fragment is recreated from its arguments.
     */
    public static PageFragment newInstance(PageSourceType pageSource, int sourceId) {
        Bundle args = new Bundle();
        args.putSerializable("pageSource", pageSource);
        args.putInt("sourceId", sourceId);

        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments, pageSource stays null, so loadPage sends nothing and no filter bar is
     * built. A missing sourceId key reads as 0.
     */
    private void readArguments(Bundle args) {
        if (args != null) {
            pageSource = (PageSourceType) args.getSerializable("pageSource");
            sourceId = args.getInt("sourceId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // A host other than ActivityMain throws ClassCastException here. When getContext() is
        // null, the cast of null passes and the method returns null below.
        context = getContext();
        activity = (ActivityMain) context;

        readArguments(getArguments());

        if (context != null) {
            frameLayout = new FrameLayout(context);
            frameLayout.setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT

            );
            layoutParams.setMargins(0, 0, ViewHelper.toPixels(8), 0);
            frameLayout.setLayoutParams(layoutParams);

            contentLayout = new LinearLayout(context);
            // A new view gets its own list, so page 1 builds it again in this layout.
            pageRecycler = null;
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


            ActionBarSpacer spacer = new ActionBarSpacer(context, contentLayout);


            if (pageSource == PageSourceType.Category) {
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


                // This replaces any earlier listener on the activity's shared filter button, so
                // the dialog feeds this fragment's filter adapter.
                activity.filterGlobalButton.setOnClickListener((v) -> showFilterDialog(filterAdapter, v));
            }


            frameLayout.addView(contentLayout);
            // The request callbacks remove this indicator whether the answer succeeds or fails.
            ViewHelper.addLoadingIndicator(context, frameLayout);
            loadPage(1);

            return frameLayout;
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
        Logger.log(Logger.LogLevel.info, "page fragment on pause");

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
     * Requests one page of 10 items for the current source and renders the answer. Page 1 starts a
     * listing, and higher pages append through the list adapter. Nothing is sent without a context
     * or a source type. Every callback removes the loading indicator, and both error paths add a
     * retry view bound to the same page.
     */
    public void loadPage(int page) {

        Logger.log(Logger.LogLevel.info, "load page : " + page);
        if (context != null) {
            if (pageSource == PageSourceType.Page) {
                RetrofitProvider.getPageApi()
                        .getPageById(AppConfig.authorization, sourceId, page, 10, AppConfig.loEnabled)
                        .enqueue(new ApiCallback<PageResponse>() {
                            @Override
                            public void onError(Throwable e) {
                                ViewHelper.removeLoading(frameLayout);
                                ViewHelper.addRetryView(context, frameLayout, createRetryListener(page));
                            }

                            @Override
                            public void onErrorMessage(int errorCode, String errorMessage) {
                                ViewHelper.removeLoading(frameLayout);
                                ViewHelper.addRetryView(context, frameLayout, createRetryListener(page));
                            }

                            @Override
                            public void onSuccess(Response<PageResponse> response) {
                                PageResponse pageResponse = response.body();
                                if (pageResponse != null) {
                                    // A list answer feeds the paged RecyclerView. A complicate
                                    // answer adds a new ScrollView of blocks each time it arrives.
                                    // A null body or any other type only clears the indicator.
                                    if (pageResponse.getPageType() == PageResponse.PageType.list) {
                                        addListSections(contentLayout, pageResponse.getItems(), page);
                                    } else if (pageResponse.getPageType() == PageResponse.PageType.complicate) {
                                        addComplicateSections(contentLayout, pageResponse.getBlocks());
                                    }
                                }
                                ViewHelper.removeLoading(frameLayout);

                            }
                        });

            } else if (pageSource == PageSourceType.Category) {
                // Only page 1 cancels the call in flight. A load-more request just replaces the
                // stored call.
                if (page == 1 && categoryCall != null) {
                    categoryCall.cancel();
                }
                // The tv and radio flags are read when the request is built, so a filter change
                // takes effect through the loadPage(1) that applyFilter makes.
                categoryCall = RetrofitProvider.getPageApi()
                        .getCategoryPage(AppConfig.authorization, sourceId, showTv, showRadio, page, 10, AppConfig.loEnabled);
                categoryCall
                        .enqueue(new ApiCallback<PageResponse>() {
                            @Override
                            public void onError(Throwable e) {
                                ViewHelper.removeLoading(frameLayout);
                                ViewHelper.addRetryView(context, frameLayout, createRetryListener(page));
                            }

                            @Override
                            public void onErrorMessage(int errorCode, String errorMessage) {
                                ViewHelper.removeLoading(frameLayout);
                                ViewHelper.addRetryView(context, frameLayout, createRetryListener(page));
                            }

                            @Override
                            public void onSuccess(Response<PageResponse> response) {
                                PageResponse pageResponse = response.body();
                                if (pageResponse != null) {
                                    // Category screens render list answers only. A block-based
                                    // answer is dropped, and only the indicator is removed.
                                    if (pageResponse.getPageType() == PageResponse.PageType.list) {
                                        addListSections(contentLayout, pageResponse.getItems(), page);
                                    }

                                }
                                ViewHelper.removeLoading(frameLayout);
                            }
                        });
            }
        }
    }

    /**
     * Captures the failing page number, so a retry after page 3 fails asks for page 3 again rather
     * than restarting.
     */
    private View.OnClickListener createRetryListener(int page) {
        return view -> {
            onRetry(page, view);
        };
    }

    /**
     * Builds a vertical column inside a ScrollView and adds it to rootView. Only blocks of type
     * list are rendered, each as a SectionView followed by a Divider, and both are given the
     * column as parent. Other block types are skipped, and an empty list still adds an empty
     * scroll area. requireNonNull would throw without a context, but loadPage starts requests only
     * when context is set.
     */
    private void addComplicateSections(ViewGroup rootView, List<PageBlock> blocks) {


        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                )
        );


        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(0, AppConfig.dpToPx(16, Objects.requireNonNull(context)), 0, 0);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        for (PageBlock pageBlock : blocks) {

            if (pageBlock.getBlockType() == PageBlock.BlockType.list) {
                SectionView sectionView = new SectionView(context, linearLayout, pageBlock);
                Divider divider = new Divider(context, linearLayout);
            }
        }

        scrollView.addView(linearLayout);
        rootView.addView(scrollView);
    }

    /**
     * Appends a batch to the paged list. The first page-1 answer creates the RecyclerView, its
     * adapter and the load-more hook, and adds them to rootView. A later page-1 answer, as after a
     * filter change, clears the existing adapter instead. Example: page 1 builds the list, then
     * loadMore asks for the page that getPage reports, and that answer is appended here.
     */
    private void addListSections(ViewGroup rootView, List<Channel> items, int page) {
        if (page == 1) {
            if (pageRecycler == null) {
                pageRecycler = new RecyclerView(context);
                pageRecycler.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                LinearLayoutManager lm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                pageRecycler.setLayoutManager(lm);
                pageAdapter = new NetworkListAdapter(activity, context, pageRecycler);
                pageAdapter.setLoadMoreListener(this::loadMore);
                pageRecycler.setAdapter(pageAdapter);
                rootView.addView(pageRecycler);
            } else {
                // The onSuccess callback removes this indicator again right after this method
                // returns.
                ViewHelper.addLoadingIndicator(context, frameLayout);
                pageAdapter.clear();
            }
        }
        // Clears the loading state that loadMore set with showLoading before appending. nextPage
        // then runs once per received batch.
        pageAdapter.removeLoading();
        pageAdapter.addItems(items);

        pageAdapter.nextPage();
    }


    /**
     * Shows the indicator and removes the retry view before asking for the same page, so only one
     * of them is on screen while the request runs.
     */
    private void onRetry(int page, View view) {
        ViewHelper.addLoadingIndicator(context, frameLayout);
        ViewHelper.removeRetry(frameLayout);
        loadPage(page);
    }

    /**
     * The list adapter's load-more hook calls this. If the request fails, the frame's retry view
     * replaces the indicator.
     */
    private void loadMore() {
        Logger.log(Logger.LogLevel.info, "load more fire from page fragment");
        pageAdapter.showLoading();
        loadPage(pageAdapter.getPage());
    }

    /**
     * Copies the dialog's checkboxes into showTv and showRadio, updates the TV and radio chips,
     * and reloads from page 1, which cancels any category call still in flight. With both checked,
     * both chips go. With only one checked, only its chip stays. With neither checked, no branch
     * matches: the chips stay as they were and the request sends both flags as false.
     */
    private void applyFilter(SimpleFilterDialog filterDialog, FilterAdapter adapter, View v) {
        showTv = filterDialog.isTvChecked();
        showRadio = filterDialog.isRadioChecked();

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


        filterDialog.dismiss();
        // Show the active filter bar only when something is filtered out
        if (!(showTv && showRadio)) {
            // This only ever shows the bar. Hiding it is left to hideFilterBar.
            filterRecycler.setVisibility(View.VISIBLE);
        }
        loadPage(1);
    }

    /**
     * Opens the dialog preset from the current flags, and its done button runs applyFilter with
     * this dialog and adapter. The activity's search field loses focus and the soft keyboard is
     * hidden.
     */
    private void showFilterDialog(FilterAdapter filterAdapter, View view) {
        SimpleFilterDialog filterDialog = new SimpleFilterDialog(context);
        filterDialog.show();
        filterDialog.setTvChecked(showTv);
        filterDialog.setRadioChecked(showRadio);

        filterDialog.setDoneListener((v) -> applyFilter(filterDialog, filterAdapter, v));
        activity.searchInput.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        }
    }


}
