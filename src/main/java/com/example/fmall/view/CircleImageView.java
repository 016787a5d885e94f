/*
 * Draws a stroked circle on top of whatever the parent view paints, using borderPaint, whose
 * colour and width the two setters change and then redraw.
 */
package com.example.fmall.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 圆形头像，可带一圈边框
 */
public class CircleImageView extends ZQImageViewRoundOval {

    /**
     * Stroke style is set in the constructor; the colour stays Paint's default black until
     * setBorderColor is called.
     */
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderWidth > 0) {
            // Subtracts the whole border width before halving so the half of the stroke outside
            // the path stays in view: a 100 px view with width 10 gets radius 45, and the stroke
            // reaches 50.
            float radius = (Math.min(getWidth(), getHeight()) - borderWidth) / 2f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
        }
    }
}
