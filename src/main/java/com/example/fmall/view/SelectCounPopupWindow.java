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
 * 底部弹出的选择优惠券窗口。调用方给listview设适配器，没有优惠券时显示rl_nocoun。
 */
public class SelectCounPopupWindow extends PopupWindow {

    private View mMenuView;
    public NewRefreshListview listview;
    public RelativeLayout rl_nocoun;

    @SuppressWarnings("deprecation")
    public SelectCounPopupWindow(Activity context) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.view_selectcounpop, null);
        listview = (NewRefreshListview) mMenuView.findViewById(R.id.coun_listview);
        rl_nocoun = (RelativeLayout) mMenuView.findViewById(R.id.rl_nocoun);
        listview.setEnables(false, false);
        mMenuView.findViewById(R.id.coun_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 占屏幕高度的六成
        this.setHeight(context.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
