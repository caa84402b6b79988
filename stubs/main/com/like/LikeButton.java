/*
 * Stand-in for com.like.LikeButton from the LikeButton library (com.github.jd-alexander:LikeButton),
 * which no registry serves. A FrameLayout holding a star icon: a click flips the liked state, swaps
 * the icon and tells the OnLikeListener (liked or unLiked); setLiked sets the state without calling
 * the listener. The library's burst animation is left out. Only the members the app uses.
 */
package com.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class LikeButton extends FrameLayout implements View.OnClickListener {
    private final ImageView icon;
    private boolean isChecked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        icon = new ImageView(context);
        addView(icon, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        updateIcon();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled())
            return;
        isChecked = !isChecked;
        updateIcon();
        if (likeListener != null) {
            if (isChecked)
                likeListener.liked(this);
            else
                likeListener.unLiked(this);
        }
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setLiked(Boolean status) {
        isChecked = status;
        updateIcon();
    }

    private void updateIcon() {
        icon.setImageResource(isChecked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
}
