/*
 * Shows a vertically paged list of Channel rows and requests further pages as the user nears the
 * end, just as NetworkListAdapter does, but without an id-to-holder map. The constructor's scroll
 * listener sets loading and runs the load-more Action; removeLoading re-arms it, and a batch under
 * 10 items sets endReached until clear. A null entry in items is the trailing spinner row, typed
 * 0. The page counter is only read and bumped by the caller through getPage and nextPage. Row taps
 * and the action button open ActivityIptv when loEnabled, otherwise the detail menu or the
 * website.
 */
package com.dalterex.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.ActivityIptv;
import com.dalterex.ActivityMain;
import com.dalterex.R;
import com.dalterex.callback.Action;
import com.dalterex.b0.page.Channel;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.GlideProvider;
import com.dalterex.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class PagingNetworkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts at 1; only nextPage raises it and clear resets it.
     */
    private int page = 1;
    /**
     * Either flag blocks the scroll trigger: loading is set when a load fires and cleared by
     * removeLoading or clear, while endReached is set by a batch under 10 and cleared only by
     * clear.
     */
    private boolean loading, endReached = false;
    /**
     * Distance from the end that fires a load: 30 items with last visible position 27 gives 30 <=
     * 30 and fires, while 26 gives 30 <= 29 and does not.
     */
    private int threshold = 3;
    private int totalItemCount, lastVisibleItem;
    private ActivityMain activity;
    private List<Channel> items = new ArrayList<>();
    private Action loadMoreListener;

    /**
     * onCreateViewHolder maps this type to the item_space layout and a SpaceViewHolder.
     */
    public static final int ITEM_TYPE_SPACE = 2;
    public static final int ITEM_TYPE_DATA = 1;

    public static class NetworkViewHolder extends RecyclerView.ViewHolder {
        public TextView title, categories;
        public ImageView image;
        RelativeLayout parentLayout;
        AppCompatButton actionButton;

        NetworkViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            categories = v.findViewById(R.id.categories);
            AppCompatTextView imdb = v.findViewById(R.id.imdb);
            AppCompatTextView type = v.findViewById(R.id.type);
            image = v.findViewById(R.id.image);
            parentLayout = v.findViewById(R.id.parent);
            actionButton = v.findViewById(R.id.positive);
        }
    }

    public PagingNetworkAdapter(ActivityMain activity, Context context, RecyclerView recyclerView) {
        this.context = context;
        this.activity = activity;

        loading = false;

        // Only a LinearLayoutManager or a subclass gets the scroll listener; otherwise scrolling
        // never requests more pages.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // This count includes the spinner row while one is shown.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // Unlike NetworkListAdapter, no load fires while layoutManager.getItemCount() gives 0.
                    if (!endReached && !loading && (totalItemCount <= (lastVisibleItem + threshold)) && totalItemCount != 0) {
                        Logger.log(Logger.LogLevel.info, "fire internally <============== with total item : " + totalItemCount);
                        // Set before the listener runs and even without a listener, so later
                        // scroll steps do nothing until removeLoading or clear.
                        loading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.execute();
                        }
                    }
                }
            });
        }
    }

    /**
     * loEnabled opens ActivityIptv with the channel id and icon as extras; otherwise ActivityMain
     * navigates to network_detail with the channel name and id.
     */
    private void openNetworkDetail(Channel channel, View view) {
        if (AppConfig.loEnabled) {
            Intent intent = new Intent(context, ActivityIptv.class);
            intent.putExtra("id", channel.getChannelId());
            intent.putExtra("artwork", channel.getIcon());
            context.startActivity(intent);
        } else {
            activity.navigateToMenu(R.id.network_detail, channel.getChannelName(), channel.getChannelId());
        }
    }

    /**
     * loEnabled behaves like openNetworkDetail. Otherwise the channel website opens in a browser,
     * and nothing happens when there is none.
     */
    private void openLink(Channel channel, View view) {
        if (AppConfig.loEnabled) {
            Intent intent = new Intent(context, ActivityIptv.class);
            intent.putExtra("id", channel.getChannelId());
            intent.putExtra("artwork", channel.getIcon());
            context.startActivity(intent);
        } else if (channel.getWebsite() != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(channel.getWebsite()));
            context.startActivity(browserIntent);
        }
    }

    /**
     * Appends after any entries already held, so removeLoading must come first or the null spinner
     * entry stays mid-list. Only this batch's size is checked: a batch of 4 or an empty batch
     * marks the end, while exactly 10 lets another load fire.
     */
    public void addItems(List<Channel> items) {
        this.items.addAll(items);
        notifyDataSetChanged();

        if (items.size() < 10) {
            endReached = true;
        }
    }

    /**
     * The null entry yields type 0 from getItemViewType, so a spinner row is inflated at the new
     * last position.
     */
    public void showLoading() {
        this.items.add(null);
        notifyItemInserted(this.items.size() - 1);
        Logger.log(Logger.LogLevel.info, "item inserted at => " + (this.items.size() - 1) + " with type : " + getItemViewType(this.items.size() - 1));
    }

    /**
     * Resets to page 1 and re-enables paging, loading included, as a pending load is cancelled.
     */
    public void clear() {
        this.page = 1;
        this.items.clear();
        endReached = false;
        loading = false;
        notifyDataSetChanged();
    }

    public int getPage() {
        return page;
    }

    public void nextPage() {
        page++;
    }

    /**
     * Removes the last entry unconditionally, so it must pair with an earlier showLoading. An
     * empty list leaves loading set. Notifying items.size() after removal gives the old last
     * index: 8 entries removes index 7 and notifies 7.
     */
    public void removeLoading() {
        if (items.size() > 0) {
            loading = false;
            items.remove(items.size() - 1);
            notifyItemRemoved(items.size());
        }
    }

    public void setLoadMoreListener(Action listener) {
        loadMoreListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only 0 for null entries and ITEM_TYPE_DATA for channels come from here.
        return this.items.get(position) == null ? 0 : ITEM_TYPE_DATA;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NetworkViewHolder) {
            final Channel channel = this.items.get(position);
            NetworkViewHolder viewHolder = (NetworkViewHolder) holder;

            StringBuilder categories = new StringBuilder();
            // Names are joined only when loEnabled, otherwise empty text replaces anything left on
            // a recycled holder; categories X and Y become "X - Y".
            if (AppConfig.loEnabled && channel.getCategories() != null) {
                for (int i = 0; i < channel.getCategories().size(); i++) {
                    categories.append(channel.getCategories().get(i).getPersianName());
                    if (i != channel.getCategories().size() - 1) {
                        categories.append(" - ");
                    }
                }
            }

            viewHolder.categories.setText(categories.toString());
            viewHolder.title.setText(channel.getChannelName());

            // The icon_holder drawable shows in the image while the channel icon loads.
            GlideProvider.with(this.context)
                    .load(channel.getIcon())
                    .placeholder(R.drawable.icon_holder)
                    .into(viewHolder.image);

            // Listeners are set on every bind because holders are reused; each captures the
            // channel bound now.
            viewHolder.parentLayout.setOnClickListener(view -> {
                openNetworkDetail(channel, view);
            });

            viewHolder.actionButton.setOnClickListener(view -> {
                openLink(channel, view);
            });
        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 2 inflates item_space, type 1 a channel row, and anything else, including 0 for
        // null entries, the spinner row.
        if (viewType == ITEM_TYPE_SPACE) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_space, parent, false);
            viewHolder = new SpaceViewHolder(v);
        } else if (viewType == ITEM_TYPE_DATA) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vertical_network_list, parent, false);
            viewHolder = new NetworkViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_loading, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }

        return viewHolder;
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        LoadingViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    public static class SpaceViewHolder extends RecyclerView.ViewHolder {

        SpaceViewHolder(View v) {
            super(v);

        }
    }
}
