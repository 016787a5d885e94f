/*
 * Inflates the coupon layout, exposes its list and empty-state view as public fields, and wraps a
 * PopupWindow that is full width and three fifths of the screen height. The close view and dismiss
 * both close the popup, and showAtLocation shows it.
 */
package com.example.fmall.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.fmall.R;

/**
 * 底部弹出的选择优惠券窗口（包着一个PopupWindow）。调用方给listview设适配器，没有优惠券时显示rl_nocoun。
 */
public class SelectCounPopupWindow {

    private View mMenuView;
    private PopupWindow mPopupWindow;
    public NewRefreshListview listview;
    public RelativeLayout rl_nocoun;

    public SelectCounPopupWindow(Activity context) {
        mMenuView = LayoutInflater.from(context).inflate(R.layout.view_selectcounpop, null);
        listview = (NewRefreshListview) mMenuView.findViewById(R.id.coun_listview);
        rl_nocoun = (RelativeLayout) mMenuView.findViewById(R.id.rl_nocoun);
        // Pull-to-refresh and load-more both stay off, so the list acts as a plain list.
        listview.setEnables(false, false);
        mMenuView.findViewById(R.id.coun_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mPopupWindow = new PopupWindow(mMenuView);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        // 占屏幕高度的六成
        mPopupWindow.setHeight(context.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        // Focusable lets the popup take key input, such as the back key, while it is shown.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /**
     * 只接受View：PopupWindow还有一个参数为IBinder的隐藏重载，调用方传findViewById(...)时会有歧义
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
