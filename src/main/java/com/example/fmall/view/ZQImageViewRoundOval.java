/*
 * Clips the ImageView's drawing to a circle or to a rounded rectangle, depending on type. Each
 * onDraw rebuilds the shared path from the current size, clips the canvas to it, lets ImageView
 * draw inside the clip and then restores the canvas. The corner radius is set once, at 5 dp, in
 * the constructor, and setType redraws with the new shape.
 */
package com.example.fmall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按type裁剪的ImageView：0为圆形（头像），1为圆角矩形
 */
public class ZQImageViewRoundOval extends ImageView {

    /**
     * Only type 0 gives a circle; any other value gives the rounded rectangle.
     */
    private static final int TYPE_CIRCLE = 0;

    private int type = TYPE_CIRCLE;
    private float roundRadius;
    private Path path = new Path();
    private RectF rect = new RectF();

    @SuppressLint("NewApi")
    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 5 dp to pixels; at density 3 this is 15 px.
        roundRadius = 5 * context.getResources().getDisplayMetrics().density;
        // API 18以下硬件加速时clipPath无效
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public ZQImageViewRoundOval(Context context) {
        this(context, null);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path and rect fields are reused on every draw, so the old shape must be cleared
        // first or shapes would pile up in the clip.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        if (type == TYPE_CIRCLE) {
            // The radius is half the shorter side, so a 200x100 view gets a circle of radius 50
            // centred at (100, 50), and the sides are cut away.
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            path.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW);
        }
        // Saving before the clip and restoring after the draw keeps the clip from affecting
        // anything drawn later on this canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
