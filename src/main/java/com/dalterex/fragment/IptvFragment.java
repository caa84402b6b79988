/*
 * Takes a stream address typed by the user and opens ActivityIptv with it. The keyboard Done
 * action and the submit button share one rule: trim the text, skip it when empty, check it with
 * isValidUrl and, only if it passes, start the activity with the trimmed text under the "url"
 * extra. Listeners are wired in onViewCreated, once the inflated views exist.
 */
package com.dalterex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.dalterex.ActivityIptv;
import com.dalterex.ActivityMain;
import com.dalterex.R;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class IptvFragment extends Fragment {
    private ActivityMain activity;

    @SuppressLint("RtlHardcoded")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (ActivityMain) getActivity();
        return inflater.inflate(R.layout.fragment_iptv, container, false);
    }
    private boolean onEditorAction(AppCompatEditText input, TextView v, int actionId, KeyEvent event) {
        // Done is reported as handled even when the text is rejected; any other action returns
        // false and keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (input.getText() != null) {
                String url = input.getText().toString();
                // The empty check runs first, so blank input shows no toast; input such as "abc"
                // has no protocol, fails in isValidUrl and shows the error toast.
                if (!url.trim().isEmpty() && isValidUrl(url.trim())) {
                    Intent intent = new Intent(activity, ActivityIptv.class);
                    intent.putExtra("url", url.trim());
                    startActivity(intent);
                }
            }
            return true;
        }
        return false;
    }

    private void onSubmitClick(AppCompatEditText input, View v) {
        if (input.getText() != null) {
            String url = input.getText().toString();
            if (!url.trim().isEmpty() && isValidUrl(url.trim())) {
                Intent intent = new Intent(activity, ActivityIptv.class);
                intent.putExtra("url", url.trim());
                startActivity(intent);
            }
        }
    }

    private boolean isValidUrl(String url) {
        try {
            // Passes only if the URL constructor accepts the text and toURI can also convert it;
            // either exception shows a toast and yields false.
            new URL(url).toURI();
            return true;
        } catch (MalformedURLException | URISyntaxException e) {
            Toast.makeText(getActivity(), "The url you entered is wrong",Toast.LENGTH_LONG).show();
        }
        return false;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppCompatButton submit = view.findViewById(R.id.button);
        AppCompatEditText input = view.findViewById(R.id.input);

        input.setOnEditorActionListener((v, actionId, event) -> onEditorAction(input, v, actionId, event));

        submit.setOnClickListener(v -> onSubmitClick(input, v));
    }
}
