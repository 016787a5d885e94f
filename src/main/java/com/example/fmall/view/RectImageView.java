/*
 * An ImageView that clips its drawing to a shape with rounded top corners and square bottom
 * corners. The radius is set in dp through setType and turned into pixels at draw time. Size comes
 * from the last layout pass.
 */
package com.example.fmall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RectImageView extends ImageView{


    float height;
    float width;
    int heightscale;
    int heighttype=0;
    float SCALE;

    @SuppressLint("NewApi")
    public RectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        SCALE = context.getResources().getDisplayMetrics().density;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Below API 18, clipPath is not supported with hardware acceleration, so the view
            // draws in software there.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public RectImageView(Context context) {
        this(context, null);
    }

    public RectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        // Width and height stay zero until the first layout, so nothing is clipped before then.
        height = getHeight();
    }

    public void setType(int type) {
        heighttype=type;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius in pixels is rounded from dp, e.g. type 8 at density 2 gives 16.
        heightscale= (int) (heighttype * SCALE + 0.5f);
        // Clip only when both sides are larger than the radius, otherwise the corner curves would
        // overlap.
        if(width> heightscale &&height> heightscale){
            Path path = new Path();
            path.moveTo(heightscale,0);
            path.lineTo(width-heightscale,0);
            path.quadTo(width,0,width,heightscale);
            path.lineTo(width,height);
            // A quadratic curve through identical points draws nothing, so both bottom corners
            // stay square.
            path.quadTo(width,height,width,height);
            path.lineTo(0,height);
            path.quadTo(0,height,0,height);
            path.lineTo(0,heightscale);
            path.quadTo(0,0,heightscale,0);
            canvas.clipPath(path); //裁剪，去除圆角以外的部分

        }
        super.onDraw(canvas);
    }



}
