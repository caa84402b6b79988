/*
 * Shows the privacy policy web page in a WebView that fills a FrameLayout.
 */
package com.dalterex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class PrivacyPolicyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a context, no views are built and null is returned. Otherwise the page starts
        // loading as soon as the WebView is created.
        if (getContext() != null) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));

            WebView webView = new WebView(getContext());
            webView.loadUrl("https://streamapp.example/privacy_policy.html");


            frameLayout.addView(webView);
            return frameLayout;
        } else
            return null;
    }
}
