/*
 * Shows a short toast with the given text on the given context.
 */
package com.example.fmall.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void toastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
