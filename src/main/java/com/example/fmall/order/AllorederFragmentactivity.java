/*
 * Shows the user's orders in six tabs, with one OrdersFragment per tab inside a ViewPager and text
 * labels and underline images kept in step with the pager. onCreate runs init to bind views and
 * size the title bar, showdata to build the fragments and adapter, and setctrl to attach click and
 * page listeners, then selects the tab named by an optional allorder extra. Index i in labels, bgs
 * and orderfragments must name the same tab.
 */
package com.example.fmall.order;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.EvaluateCenterActivity;
import com.example.fmall.R;
import com.example.fmall.adapter.MyFragmentAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.util.ArrayList;

public class AllorederFragmentactivity extends RxFragmentActivity implements View.OnClickListener {
    /**
     * Static, so one list is shared across instances; each onCreate replaces it, so it holds the
     * fragments of the most recently created activity.
     */
    public static ArrayList orderfragments;
    RelativeLayout rl_title, rl_image_cart, rl_image_head;
    private TextView tv_all, tv_wfk, tv_dfh, tv_ywc, tv_yqx, tv_evaulte;
    private ImageView iv_all, iv_wfk, iv_dfh, iv_ywc, iv_yqx, iv_evaulte;
    private ViewPager vp_allorder;
    private TextView[] labels;
    private ImageView[] bgs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

            ImmersionBar.with(this)

                    .statusBarDarkFont(true)
                    .init();

        setContentView(R.layout.fragmentactivity_allorder);
        // The order matters: showdata and setctrl use views that init binds, and changelabel needs
        // both the label arrays and the adapter in place.
        init();
        showdata();
        setctrl();
        // allorder must be a numeric string; e.g. "4" selects tv_evaulte and the fifth fragment,
        // and a non-numeric value makes parseInt throw.
        if(getIntent().hasExtra("allorder")) {
            changelabel(Integer.parseInt(getIntent().getStringExtra("allorder")));
        }
    }

    private void init() {
        vp_allorder = (ViewPager) findViewById(R.id.vp_allorder);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_image_cart = (RelativeLayout) findViewById(R.id.rl_image_cart);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_wfk = (TextView) findViewById(R.id.tv_wfk);
        tv_dfh = (TextView) findViewById(R.id.tv_dfh);
        tv_ywc = (TextView) findViewById(R.id.tv_ywc);
        tv_yqx = (TextView) findViewById(R.id.tv_yqx);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_wfk = (ImageView) findViewById(R.id.iv_wfk);
        iv_dfh = (ImageView) findViewById(R.id.iv_dfh);
        iv_ywc = (ImageView) findViewById(R.id.iv_ywc);
        iv_yqx = (ImageView) findViewById(R.id.iv_yqx);
        tv_evaulte = (TextView) findViewById(R.id.tv_evaulte);
        iv_evaulte = (ImageView) findViewById(R.id.iv_evaulte);
        // Label order puts tv_evaulte before tv_yqx, so it is index 4 and tv_yqx is index 5;
        // onClick and the fragment list follow the same order.
        labels = new TextView[]{tv_all, tv_wfk, tv_dfh, tv_ywc, tv_evaulte, tv_yqx};
        bgs = new ImageView[]{iv_all, iv_wfk, iv_dfh, iv_ywc, iv_evaulte, iv_yqx};
        // Title height is the status-bar height plus 50dp rounded to pixels, so the bar clears the
        // translucent status bar; with density 2.0 and a 48 px bar that is 148 px. The cast needs
        // rl_title's parent to be a LinearLayout.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_title.getLayoutParams(); //取控件rl_title当前的布局参数
        linearParams.height = getactionbar() + (int) (50 * density + 0.5f);// 控件的高度,强制设置
        rl_title.setLayoutParams(linearParams); //使设置好的布局参数应用到控件rl_title
    }

    /**
     * Reads the internal status_bar_height dimension id by reflection and converts it to pixels;
     * any exception is printed and the result stays 0.
     */
    public int getactionbar() {
        int result = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            result = getResources().getDimensionPixelSize(height);
        } catch (Exception e1) {
            e1.printStackTrace();
        }


        return result;
    }

    private void showdata() {
        orderfragments = new ArrayList();
        // Fragment i feeds label i: index 0 gets -1, and indices 1 to 5 get the same number as
        // their index.
        orderfragments.add(new OrdersFragment(-1));
        orderfragments.add(new OrdersFragment(1));
        orderfragments.add(new OrdersFragment(2));
        orderfragments.add(new OrdersFragment(3));
        orderfragments.add(new OrdersFragment(4));
        orderfragments.add(new OrdersFragment(5));
        vp_allorder.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), orderfragments));
    }


    private void setctrl() {
        rl_image_head.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_wfk.setOnClickListener(this);
        tv_dfh.setOnClickListener(this);
        tv_ywc.setOnClickListener(this);
        tv_evaulte.setOnClickListener(this);
        tv_yqx.setOnClickListener(this);
        rl_image_cart.setOnClickListener(this);
        vp_allorder.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int currenttab = 0;
                // 判断当前的页面停在哪个tab下
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    // Labels are updated only once the pager starts settling; a setCurrentItem
                    // from changelabel can bring control back here with the same index, which
                    // reapplies the same styling.
                    currenttab = vp_allorder.getCurrentItem();
                    changelabel(currenttab);
                }
            }
        });
    }

    /**
     * Colors the selected label red, shows its underline and moves the pager to it; the rest turn
     * black with their underlines hidden. An out-of-range pos leaves every tab dimmed and the
     * pager where it was.
     */
    private void changelabel(int pos) {
        for (int i = 0; i < labels.length; i++) {
            if (i == pos) {
                labels[i].setTextColor(getResources().getColor(R.color.red));
                bgs[i].setVisibility(View.VISIBLE);
                vp_allorder.setCurrentItem(i);
            } else {
                labels[i].setTextColor(getResources().getColor(R.color.black));
                bgs[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Only defers to the superclass; the order lists are not refreshed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // rl_image_cart does not switch tabs; it starts EvaluateCenterActivity on top of this
            // one.
            case R.id.rl_image_cart:
                Intent intent = new Intent();
                intent.setClass(this, EvaluateCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.tv_all:
                changelabel(0);
                break;
            case R.id.tv_wfk:
                changelabel(1);
                break;
            case R.id.tv_dfh:
                changelabel(2);
                break;
            case R.id.tv_ywc:

                changelabel(3);
                break;
            case R.id.tv_evaulte:
                changelabel(4);
                break;
            case R.id.tv_yqx:
                changelabel(5);
                break;
            default:
                break;
        }
    }
}
