/*
 * Image view that draws a rounded-square badge behind its image and can clip the image to the same
 * shape. initAttributes reads shape mode, colour and clipping from the theme. onDraw builds the
 * badge from the measured size, clips to it when enabled, fills or strokes it, and then lets the
 * superclass draw the image. createBadgePath is static, so other code can build the same outline.
 */
package com.dalterex.View;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dalterex.ThemeIds;
import com.dalterex.utils.ViewHelper;

public class NetImageView extends AppCompatImageView {
    private Paint paint = new Paint();
    private boolean clipEnabled;

    private int color;
    public enum ShapeMode {
        Stroke(0),
        Solid(1);

        int id;

        ShapeMode(int id) {
            this.id = id;
        }

        /**
         * 0 maps to Stroke and 1 to Solid; any other value throws IllegalArgumentException out of
         * the constructor.
         */
        static ShapeMode fromId(int id) {
            for (ShapeMode shapeMode :  values()) {
                if (shapeMode.id == id) {
                    return shapeMode;
                }
            }
            throw new IllegalArgumentException();
        }

    }

    public  NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, ThemeIds.ids, 0, 0);
            if (typedArray.hasValue(5)) {
                ShapeMode mode = ShapeMode.fromId(typedArray.getInt(5, 0));
                setMode(mode);
            }
            // A missing colour attribute reads as opaque white. With null attrs color
            // stays 0, which is transparent.
            color = typedArray.getColor(3, Color.WHITE);
            // Index 2 of ThemeIds.ids turns clipping on; it defaults to off.
            clipEnabled = typedArray.getBoolean(2, false);
            typedArray.recycle();
        }

        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (clipEnabled) {
            // The badge spans the width minus ViewHelper.toPixels(2), centred in the view, with
            // roundness width / 2.7; clipping first makes the superclass image draw only inside
            // the badge.
            canvas.clipPath(createBadgePath(getMeasuredWidth()/2f, getMeasuredHeight()/2f, getMeasuredWidth() - ViewHelper.toPixels(2), getMeasuredWidth()/2.7f));
        }
        canvas.drawPath(createBadgePath(getMeasuredWidth()/2f, getMeasuredHeight()/2f, getMeasuredWidth() - ViewHelper.toPixels(2), getMeasuredWidth()/2.7f), paint);
        super.onDraw(canvas);
    }

    /**
     * Returns the stored attribute colour, not the paint's current colour.
     */
    public int getColor() {
        return color;
    }

    /**
     * Builds a closed badge of side size centred at (cx, cy), going clockwise on screen from the
     * top centre with three cubic segments per corner. The corner constants are multiplied by
     * roundness / 100, so they describe the corner at roundness 100 and scale linearly with it.
     */
    public static Path createBadgePath(float cx, float cy, float size, float roundness) {
        Path path = new Path();
        // Normalize roundness relative to half the size
        float maxRoundness = Math.min(size / 2, size / 2);
        // Roundness relative to half the side; size 200 with roundness 80 gives 0.8.
        float normalizedRoundness = roundness / maxRoundness;
        float k0 = 1, k1 = 1;
        // Progressive compression of the corner extent (normalized 0.5-0.9 range)
        if (normalizedRoundness > 0.5) {
            float compressionProgress = Math.min(1, (normalizedRoundness - 0.5f) / 0.4f);
            k0 = 1 - compressionProgress * 0.13877845f;
        }
        // Progressive expansion of the first control point (normalized 0.6-0.9 range)
        if (normalizedRoundness > 0.6) {
            float expansionProgress = Math.min(1, (normalizedRoundness - 0.6f) / 0.3f);
            k1 = 1 + expansionProgress * 0.042454004f;
        }
        float halfSize = size / 2;
        float left = cx - halfSize, right = cx + halfSize;
        float top = cy - halfSize, bottom = cy + halfSize;

        // Start at top center
        path.moveTo(cx, top);
        float roundnessFactor = roundness/100;

        // Top edge to top-right
        path.lineTo(Math.max(cx, right - k0 * 128.19f * roundnessFactor), top);
        // The three cubics share end points and mirror each other across the corner diagonal, so
        // each corner is symmetric.
        path.cubicTo(right - k1 * 83.62f * roundnessFactor, top, right - 67.45f * roundnessFactor, top + 4.64f * roundnessFactor, right - 51.16f * roundnessFactor, top + 13.36f * roundnessFactor);
        path.cubicTo(right - 34.86f * roundnessFactor, top + 22.07f * roundnessFactor, right - 22.07f * roundnessFactor,top + 34.86f * roundnessFactor, right - 13.36f * roundnessFactor,  top + 51.16f * roundnessFactor);
        path.cubicTo(right - 4.64f * roundnessFactor, top + 67.45f * roundnessFactor, right, top + k1 * 83.62f * roundnessFactor, right, top + Math.min(halfSize, k0 * 128.19f * roundnessFactor));
        // Right edge to bottom-right
        path.lineTo(right, Math.max(cy, bottom - k0 * 128.19f * roundnessFactor));
        path.cubicTo(right, bottom - k1 * 83.62f * roundnessFactor, right - 4.64f * roundnessFactor,  bottom - 67.45f * roundnessFactor, right - 13.36f * roundnessFactor, bottom - 51.16f * roundnessFactor);
        path.cubicTo(right - 22.07f * roundnessFactor, bottom - 34.86f * roundnessFactor, right - 34.86f * roundnessFactor,bottom - 22.07f * roundnessFactor, right - 51.16f * roundnessFactor, bottom - 13.36f * roundnessFactor);
        path.cubicTo(right - 67.45f * roundnessFactor, bottom - 4.64f * roundnessFactor, right - k1 * 83.62f * roundnessFactor,bottom, Math.max(cx, right - k0 * 128.19f * roundnessFactor), bottom);

        // Bottom edge to bottom-left
        path.lineTo(Math.min(cx, left + k0 * 128.19f * roundnessFactor), bottom);
        path.cubicTo(left + k1 * 83.62f * roundnessFactor, bottom, left + 67.45f * roundnessFactor, bottom - 4.64f * roundnessFactor,  left + 51.16f * roundnessFactor, bottom - 13.36f * roundnessFactor);
        path.cubicTo(left + 34.86f * roundnessFactor, bottom - 22.07f * roundnessFactor, left + 22.07f * roundnessFactor, bottom - 34.86f * roundnessFactor, left + 13.36f * roundnessFactor, bottom - 51.16f * roundnessFactor);
        path.cubicTo(left + 4.64f * roundnessFactor, bottom - 67.45f * roundnessFactor, left,  bottom - k1 * 83.62f * roundnessFactor, left, Math.max(cy, bottom - k0 * 128.19f * roundnessFactor));

        // Left edge to top-left
        path.lineTo(left, Math.min(cy, top + k0 * 128.19f * roundnessFactor));
        path.cubicTo(left, top + k1 * 83.62f * roundnessFactor, left + 4.64f * roundnessFactor, top + 67.45f * roundnessFactor, left + 13.36f * roundnessFactor, top + 51.16f * roundnessFactor);
        path.cubicTo(left + 22.07f * roundnessFactor, top + 34.86f * roundnessFactor, left + 34.86f * roundnessFactor, top + 22.07f * roundnessFactor, left + 51.16f * roundnessFactor, top + 13.36f * roundnessFactor);
        path.cubicTo(left + 67.45f * roundnessFactor, top + 4.64f * roundnessFactor, left + k1 * 83.62f * roundnessFactor, top, Math.min(cx, left + k0 * 128.19f * roundnessFactor), top);

        // Close back to top center
        path.close();
        return path;
    }

    /**
     * Stroke outlines at width ViewHelper.toPixels(1) and Solid fills; only the style changes, so
     * calling it before the colour is set leaves the colour alone.
     */
    public void setMode(ShapeMode mode) {
        switch (mode) {
            case Stroke:
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ViewHelper.toPixels(1));
                break;
            case Solid:
                paint.setStyle(Paint.Style.FILL);
        }
        invalidate();
    }

    /**
     * Toggles clipping of the image to the badge and redraws.
     */
    public void setClip(boolean enabled) {
        clipEnabled = enabled;
        invalidate();
    }
}
