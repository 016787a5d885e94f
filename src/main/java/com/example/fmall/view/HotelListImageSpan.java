/*
 * An ImageSpan that draws its drawable vertically centred between the line's top and bottom rather
 * than on the baseline.
 */
package com.example.fmall.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图片在行内垂直居中绘制的ImageSpan
 */
public class HotelListImageSpan extends ImageSpan {

	public HotelListImageSpan(Drawable b) {
		super(b);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable b = getDrawable();
		canvas.save();
		// For a top of 0, a bottom of 60 and a drawable 40 high, the offset is (60 - 40) / 2 + 0 =
		// 10.
		int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;
		canvas.translate(x, transY);
		b.draw(canvas);
		canvas.restore();
	}
}
