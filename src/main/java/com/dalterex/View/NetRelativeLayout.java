/*
 * Relative layout that paints a rounded rectangle, inset by ViewHelper.toPixels(1), behind its
 * children and clips the children to it. initAttributes reads shape mode and colour and builds a
 * first path. onSizeChanged rebuilds the path for the new size, and dispatchDraw draws it and
 * clips to it before the children draw.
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
import android.widget.RelativeLayout;

import com.dalterex.ThemeIds;
import com.dalterex.utils.ViewHelper;

public class NetRelativeLayout extends RelativeLayout {
    private Paint paint = new Paint();
    private Path pathToDraw;

    private int color;
    public enum ShapeMode {
        Stroke(0),
        Solid(1);

        int id;

        ShapeMode(int id) {
            this.id = id;
        }

        static ShapeMode fromId(int id) {
            for (ShapeMode shapeMode :  values()) {
                if (shapeMode.id == id) {
                    return shapeMode;
                }
            }
            throw new IllegalArgumentException();
        }

    }

    public  NetRelativeLayout(Context context, AttributeSet attrs) {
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

        // Nothing is measured during construction, so getMeasuredWidth() and getMeasuredHeight()
        // return 0 here; this path keeps pathToDraw non-null until onSizeChanged replaces it.
        pathToDraw = createRoundRectPath(ViewHelper.toPixels(1), ViewHelper.toPixels(1), getMeasuredWidth() - ViewHelper.toPixels(1), getMeasuredHeight() - ViewHelper.toPixels(1),
                ViewHelper.toPixels(18), ViewHelper.toPixels(18));
    }

    /**
     * Clamps each radius to between 0 and half the matching side, then traces the outline
     * counterclockwise on screen from the right edge, with one cubic per corner and relative lines
     * for the straight runs. Example: a 100 by 40 box with radius 30 keeps rx at 30 but clamps ry
     * to 20, leaving a 40-long top run and zero-length side runs.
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

        // These straight lengths must match the corner geometry, because each rLineTo starts where
        // the previous corner ended.
        float widthMinusCorners = width - (2 * rx);
        float heightMinusCorners = height - (2 * ry);

        // Start from the right middle
        path.moveTo(right, top + ry);

        // Right top corner (drawn counterclockwise)
        path.cubicTo(right, top + ry - bezierOffset(ry), right - rx + bezierOffset(rx), top, right - rx, top);
        // Top edge
        path.rLineTo(-widthMinusCorners, 0);

        // Left top corner
        path.cubicTo(right - rx - widthMinusCorners-bezierOffset(rx), top, left, top + ry - bezierOffset(ry), left, top + ry);

        // Left edge
        path.rLineTo(0, heightMinusCorners);

        // Left bottom corner
        path.cubicTo(left, top + ry + heightMinusCorners + bezierOffset(ry), left + rx - bezierOffset(rx), bottom, left + rx, bottom);

        // Bottom edge
        path.rLineTo(widthMinusCorners, 0);

        // Right bottom corner
        path.cubicTo(left + rx + widthMinusCorners + bezierOffset(rx), bottom, right, bottom - ry + bezierOffset(ry), right, bottom - ry);
        // Right edge
        path.rLineTo(0, -heightMinusCorners);

        path.close();  // Close the path
        return path;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing before clipping keeps the shape whole; the clip then limits only the children
        // that super.dispatchDraw draws.
        canvas.drawPath(pathToDraw, paint);
        canvas.clipPath(pathToDraw);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
         // Rebuilt with radius ViewHelper.toPixels(18), which createRoundRectPath clamps when the
         // view is shorter than twice that.
         pathToDraw = createRoundRectPath(ViewHelper.toPixels(1), ViewHelper.toPixels(1), getMeasuredWidth() - ViewHelper.toPixels(1), getMeasuredHeight() - ViewHelper.toPixels(1),
                ViewHelper.toPixels(18), ViewHelper.toPixels(18));
    }

    /**
     * Stroke draws an outline of width ViewHelper.toPixels(1) around the children; Solid fills
     * behind them.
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
     * r/2 + r·π/60 is about 0.5524·r, close to the usual 0.5523·r at which one cubic approximates
     * a quarter circle; for r = 20 it is about 11.05.
     */
    private float bezierOffset(float radius) {
        return (radius / 2) + ((radius / 60) * (float) Math.PI);
    }
}
