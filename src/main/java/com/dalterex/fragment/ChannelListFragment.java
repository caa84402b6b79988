/*
 * Shows the favorites saved in the ObjectBox store as a vertical list. onCreateView builds the
 * same white frame, scroll view, padded column and right-hand yellow strip as the ads page, then
 * puts a spacer and a RecyclerView in the column. It reads every stored FavoriteModel once,
 * converts each with toChannel and hands the list to NetworkListAdapter. Because the list is read
 * only when the view is created, favorites changed later show up the next time the view is built.
 */
package com.dalterex.fragment;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.ActivityMain;
import com.dalterex.R;
import com.dalterex.View.ActionBarSpacer;
import com.dalterex.adapters.NetworkListAdapter;
import com.dalterex.b0.page.Channel;
import com.dalterex.model.FavoriteModel;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.ObjectBoxHolder;
import com.dalterex.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChannelListFragment extends Fragment {

    private NetworkListAdapter adapter;
    private ActivityMain activity;
    private RecyclerView recyclerView;

    @SuppressLint("RtlHardcoded")
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        // The cast requires the hosting context to be an ActivityMain, otherwise a
        // ClassCastException is thrown; a null context passes the cast and is caught by the check
        // below.
        activity = (ActivityMain) context;
        if (context != null) {
            FrameLayout holderLayout = new FrameLayout(context);
            holderLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            holderLayout.setBackgroundColor(getContext().getResources().getColor(R.color.white));

            View verticalLine = new View(context);
            FrameLayout.LayoutParams vLineParam = new FrameLayout.LayoutParams(ViewHelper.toPixels(8), ViewGroup.LayoutParams.MATCH_PARENT);
            // Gravity.RIGHT keeps the strip on the physical right edge, hence the RtlHardcoded
            // suppression.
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
            layout.setLayoutTransition(new LayoutTransition());

            ActionBarSpacer actionBarSpacer = new ActionBarSpacer(context, layout);

            scrollView.addView(layout);

            holderLayout.addView(scrollView);
            holderLayout.addView(verticalLine);

            recyclerView = new RecyclerView(context);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            recyclerView.setLayoutParams(params);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the activity and the RecyclerView as well as the context; items are
            // added only after it is set on the view.
            adapter = new NetworkListAdapter(activity, context, recyclerView);

            recyclerView.setAdapter(adapter);
            layout.addView(recyclerView);
            // An empty box yields an empty list, so the adapter receives zero items; channel order
            // follows the order getAll returns.
            List<FavoriteModel> favorites = ObjectBoxHolder.getStore().boxFor(FavoriteModel.class).getAll();
            List<Channel> data = new ArrayList<>();
            for (FavoriteModel model : favorites) {
                data.add(model.toChannel());
            }
            adapter.addItems(data);

            return holderLayout;
        }
        // Returned when the fragment has no context.
        return null;
    }
}
