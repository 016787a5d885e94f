/*
 * Shows two FbJfFragment pages in a ViewPager under a header of three totals and shortcut buttons.
 * onCreate runs init, showdata and setctrl in that order, since the later two use views found by
 * init. The fragments push the totals back through setAll, which this activity implements as
 * FbJfFragment.OnSetAllListener, and the tab indicator images follow the pager once a swipe
 * settles. The bottom shortcuts set MainActivity.isselect or open the exchange order list, then
 * finish this screen.
 */
package com.example.fmall;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.MyFragmentAdapter;
import com.example.fmall.order.AllFbagOrderFragmentActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FubiJifenFragmentactivity extends RxFragmentActivity implements View.OnClickListener, FbJfFragment.OnSetAllListener {

    //获取控件
    private ViewPager vp_fbjf;
    private TextView tv_fb,tv_fbtop;
    private TextView tv_jf,tv_jftop;
    private TextView tv_xf;
    private ImageView iv_fb;
    private ImageView iv_jf;

    LinearLayout ll_fb,ll_jf;
    LinearLayout ll_dh;

    RelativeLayout rl_title, rl_image_head,rl_image_message;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; from KitKat on the status
        // bar is made translucent and ImmersionBar gives it dark icons, which is why init makes
        // the title bar taller by the status bar height.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView(R.layout.fragmentactivity_fubijifen);
        init();
        showdata();
        setctrl();
    }

    //初始化控件
    private void init() {

        //viewpager
        vp_fbjf = (ViewPager) findViewById(R.id.vp_fbjf);
        tv_fb = (TextView) findViewById(R.id.tv_fb);
        tv_jf = (TextView) findViewById(R.id.tv_jf);
        tv_xf = (TextView) findViewById(R.id.tv_xf);
        tv_fbtop = (TextView) findViewById(R.id.tv_fbtop);
        tv_jftop = (TextView) findViewById(R.id.tv_jftop);
        iv_fb = (ImageView) findViewById(R.id.iv_fb);
        iv_jf = (ImageView) findViewById(R.id.iv_jf);
        rl_title = findViewById(R.id.rl_title);
        ll_fb = findViewById(R.id.ll_fb);
        ll_jf = findViewById(R.id.ll_jf);
        ll_dh = findViewById(R.id.ll_dh);
        rl_image_head = findViewById(R.id.rl_image_head);
        rl_image_message = findViewById(R.id.rl_image_message);
        float scaledDensity = getResources().getDisplayMetrics().density;
        // Status bar height plus 50dp rounded to pixels, e.g. density 2.0 gives 100px plus the
        // status bar; the cast below requires rl_title's parent to be a LinearLayout.
        int height = getactionbar() + (int) (50 * scaledDensity + 0.5f);   //ActionBar默认高度
        Log.i("json", height + "height");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = height;
        rl_title.setLayoutParams(params);
        ll_fb.setOnClickListener(this);
        ll_jf.setOnClickListener(this);
        ll_dh.setOnClickListener(this);
    }

    //判断状态栏高度
    public int getactionbar() {
        // Looks up the status bar height through the platform's internal dimension resource by
        // reflection; any exception is printed and 0 is returned.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    private void showdata() {
        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        // Page 0 is built with 2 and page 1 with 1; these indices match tv_fbtop and iv_fb (0) and
        // tv_jftop and iv_jf (1) used in setctrl and onClick.
        FbJfFragment fragmengt_fb = new FbJfFragment(2);
        mFragmentList.add(fragmengt_fb);
        FbJfFragment fragmentjf = new FbJfFragment(1);
        mFragmentList.add(fragmentjf);
        MyFragmentAdapter mFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        vp_fbjf.setAdapter(mFragmentAdapter);

    }

    /**
     * 设置标题栏点击事件，并在页面切换时更新指示图标
     */
    private void setctrl() {
        rl_image_head.setOnClickListener(this);
        rl_image_message.setOnClickListener(this);
        tv_fbtop.setOnClickListener(this);
        tv_jftop.setOnClickListener(this);
        vp_fbjf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 2 is ViewPager.SCROLL_STATE_SETTLING, so the indicators switch once a swipe is
                // settling, when getCurrentItem already holds the target page.
                if (state == 2) {
                    if (vp_fbjf.getCurrentItem() == 0) {
                        iv_fb.setVisibility(View.VISIBLE);
                        iv_jf.setVisibility(View.INVISIBLE);
                    } else if (vp_fbjf.getCurrentItem() == 1) {
                        iv_fb.setVisibility(View.INVISIBLE);
                        iv_jf.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_image_message:
                Intent intent = new Intent();
                intent.setClass(FubiJifenFragmentactivity.this, MsgListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_fbtop:
                vp_fbjf.setCurrentItem(0);
                break;
            case R.id.tv_jftop:
                vp_fbjf.setCurrentItem(1);
                break;
            case R.id.ll_fb:
                // Stores 2 in the static MainActivity.isselect, then finishes; ll_jf does the same
                // with 3.
                MainActivity.isselect = 2;
                FubiJifenFragmentactivity.this.finish();
                break;
            case R.id.ll_jf:
                MainActivity.isselect = 3;
                FubiJifenFragmentactivity.this.finish();
                break;
            case R.id.ll_dh:
                Intent rintent = new Intent();
                // The order list gets order_type "exchange" as an extra, and this screen finishes
                // so Back does not return here.
                rintent.putExtra("order_type", "exchange");
                rintent.setClass(FubiJifenFragmentactivity.this, AllFbagOrderFragmentActivity.class);
                startActivity(rintent);
                FubiJifenFragmentactivity.this.finish();
                break;
        }
    }

    @Override
    public void setAll(String fb, String jf, String xf) {
        Log.i("fmalljson",fb+"bless_coincode");
        tv_fb.setText(""+fb);
        tv_jf.setText(""+jf);
        tv_xf.setText(""+xf);
    }
}
