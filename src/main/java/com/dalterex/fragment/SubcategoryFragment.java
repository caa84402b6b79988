/*
 * Shows a vertical list of subcategories with a CategoryAdapter. The list is passed to
 * newInstance, stored in the fragment arguments and read back in onCreate before the view is
 * built.
 */
package com.dalterex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.adapters.CategoryAdapter;
import com.dalterex.b0.page.Category;

import java.util.ArrayList;

public class SubcategoryFragment extends Fragment {
    private ArrayList<Category> subcategories;


    public static SubcategoryFragment newInstance(ArrayList<Category> subcategories) {
        SubcategoryFragment fragment = new SubcategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("subcategories", subcategories);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, subcategories stays null, and that null is handed to the adapter.
        if (getArguments() != null) {
            subcategories = getArguments().getParcelableArrayList("subcategories");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // container.getContext() needs a non-null container, so the fragment must be added into a
        // parent view. The list itself is built with getContext().
        FrameLayout frameLayout = new FrameLayout(container.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CategoryAdapter(getContext(), subcategories));
        frameLayout.addView(recyclerView);


        return frameLayout;
    }
}
