/*
 * Inflates the spec layout, looks up its views once into public fields for the caller to fill and
 * wire, and wraps a PopupWindow that is full width and seven tenths of the screen height. Unlike
 * the coupon popup, no close handler is attached here. The caller wires imageclose, and dismiss
 * closes the popup.
 */
package com.example.fmall.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.R;

/**
 * 底部弹出的选规格窗口（包着一个PopupWindow）：商品图和价格、规格列表、底部按钮（单个确定按钮rl_commit，
 * 或加入购物车和立即购买两个按钮rl_specadd）。各视图由调用方取用并设置。
 */
public class ShopSpecPopWindow {

    private View mMenuView;
    private PopupWindow mPopupWindow;
    public NewRefreshListview listview;
    public RelativeLayout rl_commit;
    public ImageView produce_logo;
    public TextView detailprice;
    public TextView fuprice;
    public LinearLayout rl_fugou;
    public LinearLayout rl_specadd;
    public RelativeLayout rl_addcrtpop;
    public RelativeLayout rl_paypop;
    public ImageView imageclose;
    public RelativeLayout rl_progress;
    public RelativeLayout rl_add;

    public ShopSpecPopWindow(Activity context) {
        // Inflated with a null parent, so the layout's root params are not applied. The size comes
        // from the PopupWindow setters below.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.view_shopspecpop, null);
        listview = (NewRefreshListview) mMenuView.findViewById(R.id.spec_listview);
        rl_commit = (RelativeLayout) mMenuView.findViewById(R.id.spec_commit);
        produce_logo = (ImageView) mMenuView.findViewById(R.id.spec_logo);
        detailprice = (TextView) mMenuView.findViewById(R.id.spec_price);
        fuprice = (TextView) mMenuView.findViewById(R.id.spec_fuprice);
        rl_fugou = (LinearLayout) mMenuView.findViewById(R.id.spec_fugou);
        rl_specadd = (LinearLayout) mMenuView.findViewById(R.id.spec_buttons);
        rl_addcrtpop = (RelativeLayout) mMenuView.findViewById(R.id.spec_addcart);
        rl_paypop = (RelativeLayout) mMenuView.findViewById(R.id.spec_pay);
        imageclose = (ImageView) mMenuView.findViewById(R.id.spec_close);
        rl_progress = (RelativeLayout) mMenuView.findViewById(R.id.spec_progress);
        rl_add = (RelativeLayout) mMenuView.findViewById(R.id.spec_add);
        // Refresh and load-more are both off, so the list never expands its header or footer on
        // its own.
        listview.setEnables(false, false);

        mPopupWindow = new PopupWindow(mMenuView);
        mPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        // 占屏幕高度的七成
        mPopupWindow.setHeight(context.getResources().getDisplayMetrics().heightPixels * 7 / 10);
        // Focusable lets the popup take key input such as the back key. setOutsideTouchable is not
        // called here, unlike in the coupon popup.
        mPopupWindow.setFocusable(true);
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
