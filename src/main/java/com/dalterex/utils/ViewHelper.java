/*
 * Builds and removes transient views inside a parent ViewGroup: tag chips, a feedback prompt, a
 * share prompt, a centred loading spinner and a retry panel. The spinner and the retry panel carry
 * fixed ids. The add and remove methods check the parent's direct children for those ids, so
 * repeated calls add at most one of each. The feedback and share prompts log the user's choice to
 * Firebase Analytics, record feedback choices through AppPreferences, and remove themselves from
 * the parent when tapped. toPixels converts units without needing a Context.
 */
package com.dalterex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dalterex.ActivityMain;
import com.dalterex.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nex3z.flowlayout.FlowLayout;

import java.util.List;

public class ViewHelper {

    @SuppressLint("DefaultLocale")
    public static void addTags(Activity con, FlowLayout tagsLayout, List<String> list) {
        // A null list adds nothing. Each item gets its own inflated tag view, and nothing is added
        // when con is null.
        if (list == null) return;
        for (String item : list) {
            if (con != null) {
                View view = createTagView(con, tagsLayout, item);
                tagsLayout.addView(view);
            }
        }
    }

    /**
     * con must be an Activity, because it is cast to one to get its inflater. Inflating with
     * attachToRoot false applies the parent's layout params but leaves adding the view to the
     * caller.
     */
    private static View createTagView(Context con, ViewGroup tagsLayout, String item) {
        View view = ((Activity) con).getLayoutInflater()
                .inflate(R.layout.item_tag, tagsLayout, false);
        AppCompatTextView textView = view.findViewById(R.id.tagText);
        textView.setText(item);
        return view;
    }

    public static void addFeedbackView(Context con, ViewGroup frameLayout) {
        View view = LayoutInflater.from(con).inflate(R.layout.feedback, frameLayout, false);
        AppCompatImageView positive = view.findViewById(R.id.feedback_positive);
        AppCompatImageView negative = view.findViewById(R.id.feedback_negative);
        // The happy choice records the rating, opens the app's store page and removes the prompt.
        // A new AppPreferences is made on each tap, which also refreshes the shared static
        // preferences handle.
        positive.setOnClickListener(view1 -> {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(con);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "happy");
            firebaseAnalytics.logEvent("feedback", bundle);
            AppPreferences preferences = new AppPreferences(con);
            preferences.setRated();
            con.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + con.getPackageName())));
            frameLayout.removeView(view);

        });
        // The sad choice records delayed feedback instead of a rating and only removes the prompt,
        // opening nothing.
        negative.setOnClickListener(view1 -> {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(con);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "sad");
            firebaseAnalytics.logEvent("feedback", bundle);
            AppPreferences preferences = new AppPreferences(con);
            preferences.setDelayedFeedback();
            frameLayout.removeView(view);
        });
        frameLayout.addView(view);
    }

    public static void addLoadingIndicator(Context context, ViewGroup viewGroup) {
        if (!hasLoading(viewGroup)) {
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            // Only FrameLayout and RelativeLayout parents get centring params. Any other parent
            // receives the spinner with the default params that addView supplies.
            if (viewGroup instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER;
                progressBar.setLayoutParams(layoutParams);
            } else if (viewGroup instanceof RelativeLayout) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                progressBar.setLayoutParams(layoutParams);
            }
            // hasLoading and removeLoading look for this id; without it, a second call would add
            // another spinner.
            progressBar.setId(R.id.loading);
            viewGroup.addView(progressBar);
        } else
            Logger.logDetailed(Logger.LogLevel.info, "loading", "parent currently has loading");
    }

    private static boolean hasLoading(ViewGroup viewGroup) {
        // Checks direct children only, so a spinner nested deeper is not counted.
        for (int i = 0; i <= viewGroup.getChildCount() - 1; i++) {
            if (viewGroup.getChildAt(i).getId() == R.id.loading)
                return true;
        }
        return false;
    }

    public static void addRetryView(Context context, ViewGroup viewGroup, View.OnClickListener onClickListener) {
        if (!hasRetry(viewGroup)) {
            // The font is loaded from assets on every call that builds a panel.
            Typeface lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans_light.ttf");
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setId(R.id.retryParent);
            AppCompatButton retry = new AppCompatButton(context);
            RelativeLayout.LayoutParams retryParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            retryParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // Places the button below the description, which is aligned to the top of the
            // container, so the text appears above the button.
            retryParams.addRule(RelativeLayout.BELOW, R.id.retryDescription);
            // topMargin is in raw pixels, while the horizontal padding goes through dpToPx. At
            // density 2, 16 dp gives 32 px of padding, but the margin stays 16 px.
            retryParams.topMargin = 16;
            retry.setOnClickListener(onClickListener);
            retry.setText(context.getResources().getText(R.string.retry_txt));
            retry.setPadding(DisplayUtils.dpToPx(context, 16), 0, DisplayUtils.dpToPx(context, 16), 0);
            retry.setBackgroundResource(R.drawable.button_play);
            retry.setTypeface(lightTypeface);
            retry.setId(R.id.retry);
            retry.setLayoutParams(retryParams);
            AppCompatTextView description = new AppCompatTextView(context);
            RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            description.setLayoutParams(descriptionParams);
            description.setPadding(DisplayUtils.dpToPx(context, 16), 0, DisplayUtils.dpToPx(context, 16), 0);
            description.setGravity(Gravity.CENTER);
            description.setText(context.getResources().getText(R.string.retry_description_txt));
            description.setTypeface(lightTypeface);
            description.setId(R.id.retryDescription);
            if (viewGroup instanceof FrameLayout) {
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                containerParams.gravity = Gravity.CENTER;
                relativeLayout.setLayoutParams(containerParams);
            } else if (viewGroup instanceof RelativeLayout) {
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                relativeLayout.setLayoutParams(containerParams);
            }
            relativeLayout.addView(description);
            relativeLayout.addView(retry);
            viewGroup.addView(relativeLayout);
        } else
            Logger.logDetailed(Logger.LogLevel.info, "loading", "parent currently has retry");

    }

    private static boolean hasRetry(ViewGroup viewGroup) {
        for (int i = 0; i <= viewGroup.getChildCount() - 1; i++) {
            if (viewGroup.getChildAt(i).getId() == R.id.retryParent)
                return true;
        }
        return false;
    }

    public static void removeLoading(ViewGroup viewGroup) {
        // The check looks at direct children, and removal then finds the view by id with
        // findViewById. When the check fails, only a log line is written.
        if (hasLoading(viewGroup)) {
            viewGroup.removeView(viewGroup.findViewById(R.id.loading));
        } else
            Logger.logDetailed(Logger.LogLevel.info, "loading", "parent has no loading");
    }

    public static void removeRetry(ViewGroup viewGroup) {
        if (hasRetry(viewGroup)) {
            viewGroup.removeView(viewGroup.findViewById(R.id.retryParent));
        } else
            Logger.logDetailed(Logger.LogLevel.info, "loading", "parent has no retry");
    }

    public static void addShareView(Context con, ViewGroup frameLayout, SharedPreferences preferences) {
        LayoutInflater layoutInflater = LayoutInflater.from(con);

        // Both the displayed open count and the feedback counter go through this instance.
        AppPreferences prefs = new AppPreferences(con);

        View shareView = layoutInflater.inflate(R.layout.share_with_friend_view, frameLayout, false);
        AppCompatTextView maybeLater = shareView.findViewById(R.id.maybe_later);
        AppCompatButton share = shareView.findViewById(R.id.share);

        AppCompatTextView infoText = shareView.findViewById(R.id.inform_text);
        // The count is spliced between two resource strings: with an open count of 5, the text is
        // the first string, then " 5 ", then the second string.
        String text = String.format(con.getResources().getString(R.string.you_used_cloob) + " %d " + con.getResources().getString(R.string.times), prefs.getOpenAppCount());

        infoText.setText(text);
        // Declining counts as one feedback step and then finishes the host activity, so con must
        // be an ActivityMain or the cast throws.
        maybeLater.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "maybe_later");
            FirebaseAnalytics.getInstance(con).logEvent("help_us", bundle);
            frameLayout.removeView(shareView);
            prefs.incrementFeedback();
            ((ActivityMain) con).finish();
        });

        // Sharing opens a chooser with the three share strings and the store link, then removes
        // the prompt. It neither touches the feedback counter nor finishes the activity.
        share.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "share");
            FirebaseAnalytics.getInstance(con).logEvent("help_us", bundle);
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, con.getResources().getString(R.string.Share1) + "\n" + con.getResources().getString(R.string.Share2) + "\n\n" + con.getResources().getString(R.string.Share3) + "\n\nhttps://play.google.com/store/apps/details?id=" + con.getPackageName());
            sendIntent.setType("text/plain");
            con.startActivity(Intent.createChooser(sendIntent, null));

            frameLayout.removeView(shareView);
        });

        frameLayout.addView(shareView);

    }

    /**
     * Uses the system display metrics, so no Context is needed, and truncates instead of rounding.
     * 3 dip at density 2.625 gives 7.875, stored as 7, where dpToPx would give 8.
     */
    public static int toPixels(int dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density);
    }
}
