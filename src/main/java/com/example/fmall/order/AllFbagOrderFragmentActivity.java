/*
 * Shows orders in tabs, with one FbagOrderFragment per tab inside a ViewPager and a row of text
 * labels and underline images kept in step with the pager. onCreate reads order_type, initview
 * binds views and picks the tab arrays, showdata builds the fragments and adapter, and an optional
 * allorder extra selects the first tab. order_type "lucky" gives six tabs titled 福袋订单; any other
 * value gives five titled 兑换订单. Index i in labels, bgs and orderfragments must refer to the same
 * tab.
 */
package com.example.fmall.order;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.adapter.MyFragmentAdapter;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;

public class AllFbagOrderFragmentActivity extends FragmentActivity implements View.OnClickListener{
    public ArrayList orderfragments;

    RelativeLayout rl_title, rl_image_head;
    TextView tv_all, tv_dfh, tv_ywc, tv_yqx, tv_center, tv_evaulte, tv_ling;
    ImageView iv_all, iv_dfh, iv_ywc, iv_yqx, iv_evaulate, iv_ling;
    ViewPager vp_allorder;
    private TextView[] labels;
    private ImageView[] bgs;
    String order_type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        order_type = "";
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .init();
        setContentView(R.layout.layout_allfbagorder);

        // getStringExtra returns null when order_type is absent, and initview and showdata call
        // equalsIgnoreCase on it, so the caller must supply this extra.
        order_type=getIntent().getStringExtra("order_type");
        // initview must run first because it assigns vp_allorder and the tab arrays that showdata
        // and changelabel use.
        initview();
        showdata();

       // allorder is a numeric string holding a tab index, e.g. "2" selects tv_dfh; a non-numeric
       // value makes parseInt throw, and without the extra this code highlights no tab at startup.
       if(getIntent().hasExtra("allorder")) {
           changelabel(Integer.parseInt(getIntent().getStringExtra("allorder")));
       }
Log.i("getorderlist","--type"+order_type);
    }

    private void showdata() {
        orderfragments = new ArrayList();
        // Fragment positions follow label order: position 0 (tv_all) gets -1, position 1 (tv_ling)
        // gets 1, and so on up to position 4 (tv_yqx) with 4.
        orderfragments.add(new FbagOrderFragment(-1, order_type));
        orderfragments.add(new FbagOrderFragment(1, order_type));
        orderfragments.add(new FbagOrderFragment(2, order_type));
        orderfragments.add(new FbagOrderFragment(3, order_type));
        orderfragments.add(new FbagOrderFragment(4, order_type));
        // Only lucky orders get a sixth fragment, which matches the sixth label, tv_evaulte, that
        // initview adds in that case.
        if(order_type.equalsIgnoreCase("lucky")) {
            orderfragments.add(new FbagOrderFragment(5, order_type));
        }
        vp_allorder.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), orderfragments));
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
                    // Labels are updated only once the pager starts settling; changelabel's own
                    // setCurrentItem can lead back here with the same index, which just reapplies
                    // the same styling.
                    currenttab = vp_allorder.getCurrentItem();
                    changelabel(currenttab);
                }

            }
        });
    }


    public void initview() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_dfh = (TextView) findViewById(R.id.tv_dfh);
        tv_ywc = (TextView) findViewById(R.id.tv_ywc);
        tv_yqx = (TextView) findViewById(R.id.tv_yqx);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_dfh = (ImageView) findViewById(R.id.iv_dfh);
        iv_ywc = (ImageView) findViewById(R.id.iv_ywc);
        iv_yqx = (ImageView) findViewById(R.id.iv_yqx);
        tv_evaulte = (TextView) findViewById(R.id.tv_evaulte);
        iv_evaulate = (ImageView) findViewById(R.id.iv_evaulate);
        tv_ling= (TextView) findViewById(R.id.tv_ling);
        iv_ling= (ImageView) findViewById(R.id.iv_ling);
        tv_center = (TextView) findViewById(R.id.tv_center);
        if (order_type.equalsIgnoreCase("lucky")) {
            tv_center.setText("福袋订单");
            tv_evaulte.setVisibility(View.VISIBLE);
            iv_evaulate.setVisibility(View.INVISIBLE);

            labels = new TextView[]{tv_all, tv_ling,tv_dfh, tv_ywc, tv_yqx,tv_evaulte};
            bgs = new ImageView[]{iv_all, iv_ling, iv_dfh, iv_ywc, iv_yqx,iv_evaulate};
        } else {
            tv_center.setText("兑换订单");
            // GONE removes the evaluation tab from the layout so it cannot be clicked, which keeps
            // changelabel(5) from arising with only five labels.
            tv_evaulte.setVisibility(View.GONE);
            iv_evaulate.setVisibility(View.GONE);

            labels = new TextView[]{tv_all, tv_ling,tv_dfh, tv_ywc, tv_yqx};
            bgs = new ImageView[]{iv_all, iv_ling,iv_dfh, iv_ywc, iv_yqx};
        }
        rl_image_head.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_dfh.setOnClickListener(this);
        tv_ywc.setOnClickListener(this);
        tv_yqx.setOnClickListener(this);
        tv_evaulte.setOnClickListener(this);
        tv_ling.setOnClickListener(this);
        // Title height is the status-bar height plus 50dp rounded to pixels, so the bar clears the
        // translucent status bar; e.g. density 3.0 gives 150 px, plus a 72 px bar makes 222 px.
        // The cast needs rl_title's parent to be a LinearLayout.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) rl_title.getLayoutParams(); //取控件rl_title当前的布局参数
        linearParams.height = getactionbar() + (int) (50 * density + 0.5f);// 控件的高度,强制设置
        rl_title.setLayoutParams(linearParams); //使设置好的布局参数应用到控件rl_title

        vp_allorder = (ViewPager) findViewById(R.id.vp_allorder);

    }

    /**
     * Colors label pos red, shows its underline and moves the pager there; every other tab turns
     * black with its underline hidden. A pos outside 0..labels.length-1 dims all tabs and leaves
     * the pager where it is.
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
     * Reads the internal status_bar_height dimension id by reflection and converts it to pixels;
     * any exception is printed and the result stays 0, so the title then gets only the 50dp part.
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
    @Override
    public void onClick(View v) {
        // Click targets map to label indices: tv_ling is index 1 and tv_evaulte index 5, matching
        // the order of the labels array.
        int id = v.getId();
        switch (id) {
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.tv_all:
                changelabel(0);
                break;
            case R.id.tv_dfh:
                changelabel(2);
                break;
            case R.id.tv_ywc:
                changelabel(3);
                break;
            case R.id.tv_yqx:
                changelabel(4);
                break;
            case R.id.tv_evaulte:
                changelabel(5);
                break;
            case R.id.tv_ling:
                changelabel(1);
                break;
            default:
                break;
        }
    }
}
