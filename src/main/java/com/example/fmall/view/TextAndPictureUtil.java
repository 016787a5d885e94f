/*
 * Builds text preceded by a drawable that is 16dp high. getText and getNewText return the same
 * span-marked string.
 */
package com.example.fmall.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;

/**
 * 标题前面加一个小图标
 */
public class TextAndPictureUtil {

    public static CharSequence getText(Context context, String text, int drawableId) {
        return getNewText(context, text, drawableId);
    }

    /**
     * 图标高16dp，宽按图片比例；文字前留一个空格
     */
    public static SpannableString getNewText(Context context, String text, int drawableId) {
        Drawable drawable = context.getResources().getDrawable(drawableId);
        // Example at density 3: height is 48, and a 40 by 20 drawable gets width 96.
        int height = (int) (16 * context.getResources().getDisplayMetrics().density + 0.5f);
        int width = height;
        // A drawable with no intrinsic size (reported as -1) falls back to a square.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }
        drawable.setBounds(0, 0, width, height);
        SpannableString spannableString = new SpannableString("  " + text);
        // Only the first of the two leading spaces carries the image span. The second stays as the
        // gap before the text.
        spannableString.setSpan(new HotelListImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
