/*
 * Image view that shows one of two drawables depending on the selected flag.
 */
package com.dalterex.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalterex.R;

public class SelectView extends AppCompatImageView {

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected){
        // Only the image changes; super.setSelected is not called, so isSelected() keeps its
        // earlier value.
        if (selected){
            setImageDrawable(getResources().getDrawable(R.drawable.selected));
        }
        else {
            setImageDrawable(getResources().getDrawable(R.drawable.unselected));
        }
    }
}
