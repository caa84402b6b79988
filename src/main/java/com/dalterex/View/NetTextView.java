/*
 * Text view drawn on a rounded-rectangle background whose four corners can each be rounded or
 * square. initAttributes reads shape mode, corner flags and colour from the theme and records the
 * text colours. onDraw rebuilds the outline from the measured size on every draw and paints it
 * before the text. setEnabled turns shape and text grey while disabled and restores the recorded
 * colours afterwards.
 */
package com.dalterex.View;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalterex.R;
import com.dalterex.ThemeIds;
import com.dalterex.utils.ViewHelper;

public class NetTextView extends AppCompatTextView {
    private Paint paint = new Paint();
    /**
     * Corners default to rounded; only attributes present in the layout override them.
     */
    boolean roundTopRight = true;
    boolean roundTopLeft = true;
    boolean roundBottomRight = true;
    boolean roundBottomLeft = true;
    int color;
    // The text's own colours, which re-enabling restores.
    private ColorStateList textColors;
    public enum ShapeMode {
        Stroke(0),
        Solid(1);

        int id;

        ShapeMode(int id) {
            this.id = id;
        }

        /**
         * 0 maps to Stroke and 1 to Solid; any other value throws IllegalArgumentException.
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

    public NetTextView(Context context, AttributeSet attrs) {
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
            // Indices into ThemeIds.ids: 7 top-right, 6 top-left, 1 bottom-right, 0 bottom-left.
            if (typedArray.hasValue(7)) {
                roundTopRight = typedArray.getBoolean(7, true);
            }
            if (typedArray.hasValue(6)) {
                roundTopLeft = typedArray.getBoolean(6, true);
            }
            if (typedArray.hasValue(1)) {
                roundBottomRight = typedArray.getBoolean(1, true);
            }
            if (typedArray.hasValue(0)) {
                roundBottomLeft = typedArray.getBoolean(0, true);
            }
            if (typedArray.hasValue(3)) {
                color = typedArray.getColor(3, Color.WHITE);
            }
            else {
                color = Color.WHITE;
            }
            typedArray.recycle();
        }

        paint.setAntiAlias(true);
        paint.setColor(color);
        // Read after the superclass constructor has applied the layout's text colour, so it
        // captures the colours from the layout.
        textColors = getTextColors();
    }

    /**
     * Same clamping and counterclockwise trace as a plain rounded rectangle, but each corner is
     * either a cubic or two straight segments meeting at the box corner. Both branches end at the
     * same point, which keeps the following relative rLineTo edges aligned; moving either end
     * point would shift every later edge.
     */
    public Path createRoundRectPath(float left, float top, float right, float bottom,
                                    float rx, float ry) {
        Path path = new Path();

        // Ensure radius is not negative nor greater than half the width and height
        rx = (rx < 0) ? 0 : rx;
        ry = (ry < 0) ? 0 : ry;
        float width = right - left;
        float height = bottom - top;
        rx = (rx > width / 2) ? width / 2 : rx;
        ry = (ry > height / 2) ? height / 2 : ry;

        float widthMinusCorners = width - (2 * rx);
        float heightMinusCorners = height - (2 * ry);

        // Start from the right middle
        path.moveTo(right, top + ry);

        // Right top corner (drawn counterclockwise)
        if (roundTopRight){
            path.cubicTo(right, top + ry - bezierOffset(ry), right - rx + bezierOffset(rx), top, right - rx, top);

        } else {
            // Square corner: up ry to (right, top), then left rx to (right − rx, top), where the
            // curve would have ended.
            path.rLineTo(0, -ry);
            path.rLineTo(-rx, 0);
        }

        // Top edge
        path.rLineTo(-widthMinusCorners, 0);

        // Left top corner
        if (roundTopLeft){
            path.cubicTo(right - rx - widthMinusCorners-bezierOffset(rx), top, left, top + ry - bezierOffset(ry), left, top + ry);

        } else {
            path.rLineTo(-rx, 0);
            path.rLineTo(0, ry);
        }

        // Left edge
        path.rLineTo(0, heightMinusCorners);

        // Left bottom corner
        if (roundBottomLeft) {
            path.cubicTo(left, top + ry + heightMinusCorners + bezierOffset(ry), left + rx - bezierOffset(rx), bottom, left + rx, bottom);

        } else {
            path.rLineTo(0, ry);
            path.rLineTo(rx, 0);
        }

        // Bottom edge
        path.rLineTo(widthMinusCorners, 0);

        // Right bottom corner
        if (roundBottomRight) {
            path.cubicTo(left + rx + widthMinusCorners + bezierOffset(rx), bottom, right, bottom - ry + bezierOffset(ry), right, bottom - ry);

        } else {
            path.rLineTo(rx, 0);
            path.rLineTo(0, -ry);
        }

        // Right edge
        path.rLineTo(0, -heightMinusCorners);

        path.close();  // Close the path
        return path;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is height / 2.7; a height of 54 gives radius 20.
        Path pathToDraw = createRoundRectPath(ViewHelper.toPixels(1), ViewHelper.toPixels(1), getMeasuredWidth() - ViewHelper.toPixels(1), getMeasuredHeight() - ViewHelper.toPixels(1),
                getMeasuredHeight()/2.7f, getMeasuredHeight()/2.7f);

        // The shape is drawn before super.onDraw, so the text appears on top of it.
        canvas.drawPath(pathToDraw, paint);
        super.onDraw(canvas);
    }



    @Override
    public void setEnabled(boolean enabled) {
        // The stored color and text colours are kept while disabled, so re-enabling restores
        // them. While disabled, grey_5 colours both the shape and the text.
        if (enabled) {
            paint.setColor(color);
            setTextColor(textColors);
        }
        else {
            paint.setColor(getResources().getColor(R.color.grey_5));
            setTextColor(getResources().getColor(R.color.grey_5));
        }
        super.setEnabled(enabled);
    }


    /**
     * Stroke outlines at width ViewHelper.toPixels(1) and Solid fills; it touches only the style,
     * so running it before the colour is applied is harmless.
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
     * About 0.5524·r, near the usual 0.5523·r for approximating a quarter circle with one cubic.
     */
    private float bezierOffset(float radius) {
        return (radius / 2) + ((radius / 60) * (float) Math.PI);
    }
}
