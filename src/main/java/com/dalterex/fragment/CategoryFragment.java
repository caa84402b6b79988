/*
 * Turns AppConfig.categories into a tabbed pager: each category with parent id 0 becomes one tab
 * whose page is a SubcategoryFragment holding that category's direct children. onCreateView
 * inflates rootLayout and stores context before setupTabs, which needs both. setupTabs builds the
 * adapter through setupViewPager before touching the tabs, because tab titles are read back from
 * that adapter.
 */
package com.dalterex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dalterex.Application;
import com.dalterex.R;
import com.dalterex.b0.page.Category;
import com.dalterex.utils.AppConfig;
import com.dalterex.utils.Logger;
import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {
    private RelativeLayout rootLayout;
    private Context context;
    private CategoryFragment.CategoryPagerAdapter pagerAdapter;
    private void setupTabs() {
        List<Category> categories = AppConfig.categories;
        RtlViewPager viewPager = rootLayout.findViewById(R.id.viewPager);
        setupViewPager(viewPager, categories);
        TabLayout tabLayout = rootLayout.findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // setupWithViewPager creates one tab per adapter page, so tab i and page i match and the
        // loop can take titles by index.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The cast needs custom_tab's root to be a TextView; it replaces the default tab
                // label so the app typeface applies.
                TextView tabTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
                tabTextView.setTypeface(Application.appTypeface);
                tabTextView.setText(pagerAdapter.getPageTitle(i));
                tab.setCustomView(tabTextView);
            }
        }
    }
    /**
     * Only direct children are grouped, so deeper descendants appear on no tab. Tabs follow the
     * order of roots in categories. A root with no children still gets a tab with an empty list.
     */
    private void setupViewPager(androidx.viewpager.widget.ViewPager viewPager, List<Category> categories) {
        pagerAdapter = new CategoryFragment.CategoryPagerAdapter(getChildFragmentManager(), context);

        // Example: A(id 1, parent 0), B(id 2, parent 1), C(id 3, parent 0) gives tab A with [B]
        // and tab C with []. Every root scans the whole list, so the work grows with the square of
        // the count.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getParentId() == 0) {
                ArrayList<Category> subcategories = new ArrayList<>();
                for (Category item : categories) {
                    if (item.getParentId() == categories.get(i).getCategoryId()) {
                        Logger.log(Logger.LogLevel.info, "category add : " + item.getPersianName() + " to : " + categories.get(i).getPersianName());
                        subcategories.add(item);
                    }
                }

                // loEnabled picks the Persian name as the tab title, otherwise the English one.
                pagerAdapter.addFragment(SubcategoryFragment.newInstance(subcategories), AppConfig.loEnabled ? categories.get(i).getPersianName() : categories.get(i).getEnglishName());
            }
        }
        viewPager.setAdapter(pagerAdapter);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast needs fragment_category's root to be a RelativeLayout.
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_category, container, false);
        context = getContext();

        setupTabs();

        return rootLayout;
    }
    /**
     * Keeps pages and titles in two parallel lists that addFragment grows together, so one
     * position indexes both. Pages are created up front, and getItem hands back those same
     * instances.
     */
    static class CategoryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        CategoryPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }


}
