/*
 * Hosts four PintuanRecodeFragment pages in a ViewPager, built with the filter strings "", "2",
 * "1" and "0". Each page is paired by index with a tab TextView and an indicator ImageView. A tab
 * tap only moves the pager; the page-change listener then calls changevp, so the highlight follows
 * both taps and swipes. onCreate must run init before showdata and setctrl, since both use the
 * views that init finds.
 */
package com.example.fmall;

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
import com.example.fmall.frament.PintuanRecodeFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.util.ArrayList;

public class PintuanrecodeFragmentactivity extends RxFragmentActivity implements View.OnClickListener, FbJfFragment.OnSetAllListener {

    private ViewPager vp_pintuan;
    private TextView tv_all;
    private TextView tv_ptz;
    private TextView tv_cg;
    private TextView tv_sb;
    private ImageView iv_all;
    private ImageView iv_ptz;
    private ImageView iv_cg;
    private ImageView iv_sb;
    private TextView textViews[];
    private ImageView imageViews[];
    RelativeLayout rl_image_head,rl_title;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //  透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Asks ImmersionBar for dark status bar icons so they stay visible over the translucent
        // bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.fragmentactivity_pintuanrecoder);
        init();
        showdata();
        setctrl();
    }

    /**
     * 获取view
     */
    private void init() {
        vp_pintuan = (ViewPager) findViewById(R.id.vp_pintuan);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_ptz = (TextView) findViewById(R.id.tv_ptz);
        tv_cg = (TextView) findViewById(R.id.tv_cg);
        tv_sb = (TextView) findViewById(R.id.tv_sb);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        iv_ptz = (ImageView) findViewById(R.id.iv_ptz);
        iv_cg = (ImageView) findViewById(R.id.iv_cg);
        iv_sb = (ImageView) findViewById(R.id.iv_sb);
        rl_image_head=findViewById(R.id.rl_image_head);
        rl_title=findViewById(R.id.rl_title);
        float scale = getResources().getDisplayMetrics().density;
        int height = getactionbar() + (int) (50.0f * scale + 0.5f);
        Log.i("json", height + "height");
        // The cast to LinearLayout params relies on rl_title's parent being a LinearLayout in this
        // layout. The height is status bar plus 50dp, as on the detail screen.
        LinearLayout.LayoutParams relativeParams =(LinearLayout.LayoutParams) rl_title.getLayoutParams();
        relativeParams.height = height;
        rl_title.setLayoutParams(relativeParams);
        // Array order must match the fragment order in showdata, because changevp indexes both
        // arrays with the pager position.
        textViews = new TextView[]{tv_all, tv_ptz, tv_cg, tv_sb};
        imageViews = new ImageView[]{iv_all, iv_ptz, iv_cg, iv_sb};

    }
    /**
     * Reads the status bar height by reflection on the platform's internal dimen class. Any
     * failure is printed and returns 0, which leaves the title at just 50dp.
     */
    public int getactionbar() {
        int statusHeight=0;
        try {
            Class<?> localClass = Class.forName("com.android.internal.R$dimen");
            Object localObject = localClass.newInstance();
            int resourceId = Integer.parseInt(localClass.getField("status_bar_height")
                    .get(localObject).toString());
            statusHeight/*状态栏高度*/ = getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
    /**
     * 加载数据
     */
    private void showdata() {
        // The fragment order sets the mapping from pager index to tab: 0 is "", 1 is "2", 2 is "1"
        // and 3 is "0".
        ArrayList<Fragment> list=new ArrayList<>();
        list.add(new PintuanRecodeFragment(""));
        list.add(new PintuanRecodeFragment("2"));
        list.add(new PintuanRecodeFragment("1"));
        list.add(new PintuanRecodeFragment("0"));
        vp_pintuan.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(),list));
        
    }

    /**
     * 设置监听事件
     */
    private void setctrl() {
        rl_image_head.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_ptz.setOnClickListener(this);
        tv_cg.setOnClickListener(this);
        tv_sb.setOnClickListener(this);

        vp_pintuan.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // 2 is SCROLL_STATE_SETTLING and 0 is SCROLL_STATE_IDLE, which a drag that ends
                // on a page reaches without settling. By then getCurrentItem already returns the
                // target page, so the tab highlight updates as the page settles.
                if (i == 2 || i == 0) {
                    changevp(vp_pintuan.getCurrentItem());
                }
            }
        });
    }

    /**
     * @param i  刷新页面
     */
    private void changevp(int i) {
        // Every tab is reset before one is highlighted. i must be 0–3, which the pager's four
        // pages ensure; for example, page 2 turns tv_cg red and shows iv_cg.
        for (int j = 0; j < imageViews.length; j++) {
            imageViews[j].setVisibility(View.INVISIBLE);
        }
        for (int j = 0; j < textViews.length; j++) {
            textViews[j].setTextColor(getResources().getColor(R.color.black));
        }
        textViews[i].setTextColor(getResources().getColor(R.color.pintuanhong));

        imageViews[i].setVisibility(View.VISIBLE);

    }
    @Override
    public void setAll(String str1, String str2,String str3) {
        Log.i("fmalljson",str1+"bless_coincode");
    }
    /**
     * 监听回调
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Only the pager moves here. The highlight changes later, when the smooth scroll settles
        // and the page-change listener calls changevp.
        switch (view.getId()) {
            case R.id.tv_all:
                vp_pintuan.setCurrentItem(0);
                break;
            case R.id.tv_ptz:
                vp_pintuan.setCurrentItem(1);
                break;
            case R.id.tv_cg:
                vp_pintuan.setCurrentItem(2);
                break;
            case R.id.tv_sb:
                vp_pintuan.setCurrentItem(3);
                break;
            case R.id.rl_image_head:
              finish();
                break;

            default:break;
        }
    }



}
