/*
 * Masked image view whose height is set to a fixed fraction of its measured width, whatever height
 * the layout asked for.
 */
package com.dalterex.View;

import android.content.Context;
import android.util.AttributeSet;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;

public class FeatureImageView extends PorterShapeImageView {

    public FeatureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Example: width 1024 gives height 500; the cast drops any fraction.
        int height = (int) (width *  0.48828125f);
        setMeasuredDimension(width, height);
    }
}
