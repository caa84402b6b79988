/*
 * Shows a vertically paged list of Channel rows and requests more pages as the user scrolls near
 * the end. The scroll listener added in the constructor sets loading and runs the load-more
 * Action; removeLoading clears loading to re-arm it, and addItems with a short batch stops it
 * until clear. A null entry in items stands for a trailing spinner row, which getItemViewType
 * reports as 0 so onCreateViewHolder inflates a LoadingViewHolder. getPage and nextPage only hold
 * a counter for the caller, and the adapter never advances it itself. Row taps and the action
 * button go to ActivityIptv when loEnabled, otherwise to the detail menu or the channel's website.
 */
package com.dalterex.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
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

public class NetworkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keys are channel ids; a holder is added only on a bind where it is not already stored.
     */
    private SparseArray<NetworkViewHolder> viewHolderById = new SparseArray<>();
    private Context context;
    /**
     * Starts at 1 and changes only through nextPage and clear.
     */
    private int page = 1;
    /**
     * Both flags block the scroll trigger: loading is set by the listener and cleared by
     * removeLoading or clear, and endReached is set by a short batch in addItems and cleared only
     * by clear.
     */
    private boolean loading, endReached = false;
    /**
     * A load fires once the last visible position is within 3 of the item count: with 20 items,
     * last visible 17 gives 20 <= 20 and fires, while last visible 16 gives 20 <= 19 and does not.
     */
    private int threshold = 3;
    private int totalItemCount, lastVisibleItem;
    private ActivityMain activity;
    private List<Channel> items = new ArrayList<>();
    private Action loadMoreListener;
    public static final int ITEM_TYPE_DATA = 1;

    public static class NetworkViewHolder extends RecyclerView.ViewHolder {
        public TextView title, categories;
        public ImageView image;
        RelativeLayout parentLayout;
        AppCompatButton actionButton;
        int position;
        int itemId;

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

    public NetworkListAdapter(ActivityMain activity, Context context, RecyclerView recyclerView) {
        this.context = context;
        this.activity = activity;

        loading = false;

        // Scroll paging is wired only for a LinearLayoutManager or a subclass; with any other
        // layout manager no listener is added and more pages are never requested from scrolling.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The layout manager's count includes a spinner row when one is shown.
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                    // onScrolled runs on every scroll step; the loading flag keeps this from
                    // firing again until removeLoading or clear resets it.
                    if (!endReached && !loading && (totalItemCount <= (lastVisibleItem + threshold))) {
                        Logger.log(Logger.LogLevel.info, "fire internally <==============");
                        loading = true;
                        // loading is set even with no listener attached, so the trigger stays off
                        // until removeLoading or clear.
                        if (loadMoreListener != null) {
                            loadMoreListener.execute();
                        }
                    }
                }
            });
        }
    }

    /**
     * With loEnabled the channel opens in ActivityIptv with its id and icon as extras; otherwise
     * ActivityMain navigates to the network_detail menu with the channel's name and id.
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
     * With loEnabled this starts ActivityIptv just like openNetworkDetail; otherwise it opens the
     * channel website with ACTION_VIEW.
     */
    private void openLink(Channel channel, View view) {
        if (AppConfig.loEnabled) {
            Intent intent = new Intent(context, ActivityIptv.class);
            intent.putExtra("id", channel.getChannelId());
            intent.putExtra("artwork", channel.getIcon());
            context.startActivity(intent);
        } else {
            // A channel with no website ignores the tap.
            if (channel.getWebsite() == null) {
                return;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(channel.getWebsite()));
            context.startActivity(browserIntent);
        }
    }

    /**
     * Items are appended after whatever is already held, so removeLoading must run first or the
     * null spinner entry stays inside the list. The end check uses this batch's size, not the
     * total: batches of 10 and then 7 mark the end after the second call, while a full batch of 10
     * still allows one more request.
     */
    public void addItems(List<Channel> items) {
        this.items.addAll(items);
        notifyDataSetChanged();

        if (items.size() < 10) {
            endReached = true;
        }
    }

    /**
     * The appended null makes getItemViewType return 0 for the new last position, so a spinner row
     * is created there.
     */
    public void showLoading() {
        this.items.add(null);
        notifyItemInserted(this.items.size() - 1);
        Logger.log(Logger.LogLevel.info, "item inserted at => " + (this.items.size() - 1) + " with type : " + getItemViewType(this.items.size() - 1));
    }

    /**
     * Back to page 1 with paging re-enabled, loading included, as a pending load is cancelled.
     */
    public void clear() {
        this.page = 1;
        this.endReached = false;
        this.loading = false;
        this.items.clear();
        notifyDataSetChanged();
    }

    public int getPage() {
        return page;
    }

    public void nextPage() {
        page++;
    }

    /**
     * Removes the last entry whatever it is, so it must follow a showLoading. On an empty list
     * nothing happens and loading also stays set. After removal items.size() equals the old last
     * index: 11 entries removes index 10 and notifies position 10.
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
        // Null entries give type 0, which falls to the spinner branch in onCreateViewHolder.
        return this.items.get(position) == null ? 0 : ITEM_TYPE_DATA;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NetworkViewHolder) {
            final Channel channel = this.items.get(position);
            NetworkViewHolder viewHolder = (NetworkViewHolder) holder;
            // SparseArray.indexOfValue compares by identity, so each holder instance is stored
            // once, under the id of the first channel it was bound to.
            if (viewHolderById.indexOfValue(viewHolder) < 0) {
                viewHolderById.append(channel.getChannelId(), viewHolder);
            }

            StringBuilder categories = new StringBuilder();
            // Category names are joined only when loEnabled; otherwise the text is set to empty,
            // which also clears text left on a recycled holder. Names A, B, C become "A - B - C".
            if (AppConfig.loEnabled && channel.getCategories() != null) {
                for (int i = 0; i < channel.getCategories().size(); i++) {
                    categories.append(channel.getCategories().get(i).getPersianName());
                    if (i != channel.getCategories().size() - 1) {
                        categories.append(" - ");
                    }
                }
            }

            viewHolder.categories.setText(categories.toString());
            // The holder records the position and channel id it is currently bound to.
            viewHolder.position = position;
            viewHolder.itemId = channel.getChannelId();
            viewHolder.title.setText(channel.getChannelName());

            // The placeholder drawable shows in the image while the channel icon loads.
            GlideProvider.with(context)
                    .load(channel.getIcon())
                    .placeholder(R.drawable.icon_holder)
                    .into(viewHolder.image);

            viewHolder.parentLayout.setOnClickListener(view -> {
                openNetworkDetail(channel, view);
            });

            viewHolder.actionButton.setOnClickListener(view -> {
                openLink(channel, view);
            });
        } else {
            // The cast holds because onCreateViewHolder makes only channel and loading holders
            // here.
            LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
            viewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM_TYPE_DATA) {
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
}
