/*
 * Shows Category rows as plain titles and, when a row is tapped, asks the hosting ActivityMain to
 * show a network page for that category. AppConfig.loEnabled picks the Persian name over the
 * English one, and the same choice is used for both the row title and the title of the page it
 * opens.
 */
package com.dalterex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.ActivityMain;
import com.dalterex.R;
import com.dalterex.fragment.PageFragment;
import com.dalterex.b0.page.Category;
import com.dalterex.utils.AppConfig;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private Context context;
    private List<Category> categories;

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        LinearLayout parentLayout;

        public CategoryViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.title);
            TextView postCount = v.findViewById(R.id.post_count);
            parentLayout = v.findViewById(R.id.parent);
        }
    }

    public CategoryAdapter(Context context, List<Category> categories) {
        this.categories = categories;
        this.context = context;
    }

    private void openCategory(Category category, View view) {
        // The cast requires the Context passed to the constructor to be an ActivityMain; any other
        // Context throws ClassCastException on the first tap.
        ActivityMain activity = (ActivityMain) context;
        // The page is opened with the Category source type and the category id, so the page loads
        // that category's channels under the same name the row showed.
        activity.showNetworkPage(AppConfig.loEnabled ? category.getPersianName() : category.getEnglishName(), PageFragment.PageSourceType.Category, category.getCategoryId());
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category, parent, false);

        return new CategoryViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.title.setText(AppConfig.loEnabled ? category.getPersianName() : category.getEnglishName());
        // A new listener is set on every bind because holders are recycled across positions; the
        // captured category is the one bound now, so a reused row opens its current category, not
        // an earlier one.
        holder.parentLayout.setOnClickListener(v -> {
            openCategory(category, v);
        });
    }
}
