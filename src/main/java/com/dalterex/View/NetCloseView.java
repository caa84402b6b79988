/*
 * Round close button built on a text view: a circle in the configured colour, a cross, and a
 * pre-rendered blurred shadow bitmap, with the text drawn on top. initAttributes reads shape mode
 * and colour, sets up the three paints and renders the shadow bitmap once. onSizeChanged rebuilds
 * the cross path for the new size, and onDraw uses both. setEnabled and setColor swap the circle
 * colour and trigger redraws.
 */
package com.dalterex.View;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalterex.R;
import com.dalterex.ThemeIds;
import com.dalterex.utils.ViewHelper;

public class NetCloseView extends AppCompatTextView {
    private Paint paint = new Paint();
    Paint shadowPaint;
    private Paint crossPaint;
    int color;

    public enum ShapeMode {
        Stroke(0),
        Solid(1);

        int id;

        ShapeMode(int id) {
            this.id = id;
        }

        /**
         * 0 gives Stroke and 1 gives Solid; any other value throws IllegalArgumentException out of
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

    public  NetCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            // Indices refer to positions in ThemeIds.ids: 5 is the shape mode and 3 the colour.
            TypedArray typedArray = theme.obtainStyledAttributes(attrs, ThemeIds.ids, 0, 0);
            if (typedArray.hasValue(5)) {
                ShapeMode mode = ShapeMode.fromId(typedArray.getInt(5, 0));
                setMode(mode);
            }
            if (typedArray.hasValue(7)) {
                boolean topRight = typedArray.getBoolean(7, true);
            }
            if (typedArray.hasValue(6)) {
                boolean topLeft = typedArray.getBoolean(6, true);
            }
            if (typedArray.hasValue(1)) {
                boolean bottomRight = typedArray.getBoolean(1, true);
            }
            if (typedArray.hasValue(0)) {
                boolean bottomLeft = typedArray.getBoolean(0, true);
            }
            if (typedArray.hasValue(3)) {
                color = typedArray.getColor(3, Color.WHITE);
            }
            else {
                // Without a colour attribute the circle uses opaque white.
                color = Color.WHITE;
            }
            typedArray.recycle();
        }

        // With null attrs the block above is skipped and color keeps its default 0, so the circle
        // paint is fully transparent.
        paint.setAntiAlias(true);
        paint.setColor(color);
        crossPaint = new Paint();
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        // The cross is stroked with round caps at width ViewHelper.toPixels(2) in grey_2,
        // independent of the circle colour.
        crossPaint.setStrokeWidth(ViewHelper.toPixels(2));
        crossPaint.setColor(getResources().getColor(R.color.grey_2));

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStyle(Paint.Style.FILL);

        float colorAlpha = 100.0f + (1 - offsetFactor) * 150;
        shadowPaint.setAlpha((int) colorAlpha);

        setWillNotDraw(false);

        // Pre-render a blurred rounded rectangle as the shadow bitmap
        Rect bmBounds = bitmapBounds;
        // The 200 by 200 rectangle is shifted by 6 to span 6 to 206, and the 6 blur spreads it to
        // 0 to 212, so the 212 bitmap holds the whole blur.
        shadowBitmap = Bitmap.createBitmap(bmBounds.width(),
                bmBounds.height(), Bitmap.Config.ARGB_8888);

        Canvas shadowCanvas = new Canvas(shadowBitmap);

        float blurRadius = 6;
        shadowPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        float dx = 6, dy = 6;
        shadowCanvas.translate(dx, dy);
        RectF rect = shadowBounds;

        // Corner radii are a fortieth of the rectangle: 200 / 40 = 5.
        float rx = rect.width() / 40;
        float ry = rect.height() / 40;

        shadowCanvas.drawRoundRect(rect, rx, ry, shadowPaint);
    }

    private Path crossPath = new Path();

    @Override
    protected void onDraw(Canvas canvas) {

        float radius = getMeasuredWidth() / 2.0f;
        float x = getMeasuredWidth() / 2.0f;
        float y = getMeasuredHeight() / 2.0f;

        canvas.drawCircle(x, y, radius, paint);
        if (isEnabled()) {
            canvas.drawPath(crossPath, crossPaint);
            // With offsetFactor 3 the offset is 240, so the shadow shifts 240 pixels right and
            // down; save and restore keep that translation away from super.onDraw.
            int offset = (int) (offsetFactor * 80);
            canvas.save();
            canvas.translate(offset, offset);
            // destRect is static and shared by every instance, so right and bottom are reset from
            // this view's size before each use; the whole bitmap is scaled into it.
            destRect.right = getMeasuredWidth();
            destRect.bottom = getMeasuredHeight();
            canvas.drawBitmap(shadowBitmap, bitmapBounds, destRect, shadowPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    private RectF pathBounds = new RectF();
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        pathBounds.set(0, 0, xNew, yNew);
        // Only the cross for the new size is kept.
        crossPath.reset();
        // Both coordinates use the new width, so the cross centre is at (w/2, w/2); each diagonal
        // runs ViewHelper.toPixels(4) either side of it.
        crossPath.moveTo((xNew / 2f) - ViewHelper.toPixels(4), (xNew / 2f) - ViewHelper.toPixels(4));
        crossPath.lineTo((xNew / 2f) + ViewHelper.toPixels(4), (xNew / 2f) + ViewHelper.toPixels(4));

        crossPath.moveTo((xNew / 2f) + ViewHelper.toPixels(4), (xNew / 2f) - ViewHelper.toPixels(4));
        crossPath.lineTo((xNew / 2f) - ViewHelper.toPixels(4), (xNew / 2f) + ViewHelper.toPixels(4));
        invalidate();
    }
    /**
     * Stores the colour restored on re-enable and applies it to the circle paint at once, whatever
     * the enabled state.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Enabled views use the stored colour for both circle and text; disabled views use grey_2
        // for both, leaving the stored colour intact.
        if (enabled) {
            paint.setColor(color);
            setTextColor(color);
        }
        else {
            paint.setColor(getResources().getColor(R.color.grey_2));
            setTextColor(getResources().getColor(R.color.grey_2));
        }
        super.setEnabled(enabled);
    }

    /**
     * Changes only the paint style, so calling it before the colour is set leaves the colour
     * alone; Stroke also sets width ViewHelper.toPixels(1).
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

    Bitmap shadowBitmap;
    static final RectF shadowBounds = new RectF(0f, 0f, 200f, 200f);
    float offsetFactor = 3f;
    static final Rect bitmapBounds = new Rect(0, 0, 212, 212);
    static RectF destRect = new RectF(0f,0f, 0f, 0f);

}
