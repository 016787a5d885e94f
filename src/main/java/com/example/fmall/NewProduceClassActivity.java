/*
 * Shows product categories as scrollable tabs over a pager, with one NewProduceDetailFragment per
 * category id, and opens on the category given by the type_id extra. onCreate sets up the
 * translucent status bar, stretches the header by the status bar height and starts getTitles. The
 * pager is built only after the server replies with code 1. A loading overlay covers each request,
 * an offline panel's refresh button reruns the fetch, and the header buttons open search or the
 * cart or close the screen.
 */
package com.example.fmall;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.gson.ProduceClassTitleBean;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NoScrollViewPager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewProduceClassActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Category id to open on. It stays 0 when the extra is absent, and then only a category whose
     * id is 0 is preselected.
     */
    private int type_id;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private TextView refresh;
    private RelativeLayout rl_no_net;
    private RelativeLayout releativegif;
    private ImageView imagegif;
    RelativeLayout rl_homemenuheader;
    RelativeLayout rl_homemsgheader;
    RelativeLayout rl_top_searchheader;
    RelativeLayout rl_home_topheader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(true)   //状态栏字体是深色，不写默认为亮色
                .init();

        setContentView(R.layout.layout_new_produceclass);
        if (getIntent().hasExtra("type_id")) {
            // The extra arrives as a string; a non-numeric value makes Integer.valueOf throw
            // NumberFormatException and onCreate fails.
            type_id = Integer.valueOf(getIntent().getStringExtra("type_id"));
        }
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
        rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        refresh = (TextView) findViewById(R.id.refresh);
        rl_top_searchheader = findViewById(R.id.rl_top_searchheader);
        rl_home_topheader = findViewById(R.id.rl_home_topheader);
        rl_homemsgheader = findViewById(R.id.rl_homemsgheader);
        rl_homemenuheader = findViewById(R.id.rl_homemenuheader);
        // The offline panel is shown only here at start; getTitles hides it again after a
        // successful reply.
        if (!NetUtil.isConnected(this)) {
            rl_no_net.setVisibility(View.VISIBLE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is wired before releativegif and imagegif are looked up below. It
                // can only fire after onCreate returns, by which time both views exist.
                ImageLoaderUtil.loadGifImg(imagegif);
                getTitles();
            }
        });
        /**
         * 初始化顶部加载控件
         */

        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_home_topheader.getLayoutParams();
        // Adds the status bar height to the header's layout height, for example 150px + 72px =
        // 222px, because the translucent status bar draws over the top of the layout.
        layoutParams.height=layoutParams.height + getactionbar();
        rl_home_topheader.setLayoutParams(layoutParams);
        rl_top_searchheader.setOnClickListener(this);
        rl_homemsgheader.setOnClickListener(this);
        rl_homemenuheader.setOnClickListener(this);
        getTitles();
    }

    /**
     * Looks up the framework's internal status_bar_height dimension id by reflection and converts
     * it to pixels. Any failure, such as a missing class, field or resource, is printed and 0 is
     * returned, so callers then add nothing.
     */
    public int getactionbar() {
        int statusBarHeight1 = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight1 = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight1;
    }

    /**
     * 获取类型
     */
    public void getTitles() {
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getClassTitles("0").enqueue(new Callback<ProduceClassTitleBean>() {
            @Override
            public void onResponse(Call<ProduceClassTitleBean> call, Response<ProduceClassTitleBean> response) {
                Log.e("hel", "onResponse: " + String.valueOf(response.body()));
                // A null body, as Retrofit gives for a non-2xx reply, only hides the overlay; the
                // pager is not built.
                if (response.body() == null) {
                    releativegif.setVisibility(View.GONE);
                    return;
                }
                Log.i("produceclss", response.body().getCode() + "code");
                releativegif.setVisibility(View.GONE);
                // Only code 1 builds the pager and clears the offline panel; other codes leave the
                // screen as it was.
                if (response.body().getCode() == 1) {
                    if (rl_no_net.getVisibility() == View.VISIBLE) {
                        rl_no_net.setVisibility(View.GONE);
                    }
                    List<ProduceClassTitleBean.ListBean> newlist = response.body().getList();
                    initViewPager(newlist);
                }

            }

            @Override
            public void onFailure(Call<ProduceClassTitleBean> call, Throwable t) {
                // A failed request hides the overlay but leaves the offline panel as it was, so
                // refresh stays available if it was shown.
                Log.i("produceclss", t + "t");
                releativegif.setVisibility(View.GONE);
            }
        });
    }

    private void initViewPager(final List<ProduceClassTitleBean.ListBean> newlist) {
        viewPager.setScanScroll(false);
        // FragmentStatePagerAdapter creates fragments by position on demand, and each fragment
        // gets its category id from newlist.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return NewProduceDetailFragment.getInstance(newlist.get(position).getId());
            }

            @Override
            public int getCount() {
                return newlist.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // position is always below newlist.size() here, so the modulo gives back position
                // itself.
                return newlist.get(position % newlist.size()).getName();
            }
        });
        //关联ViewPager
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);//自适应长度
        //跳转到type_id指定位置

        for (int i = 0; i < newlist.size(); i++) {
            if (type_id == newlist.get(i).getId()) {
                viewPager.setCurrentItem(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_top_searchheader:
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_homemsgheader:
                //购物车
                intent.setClass(this, ShopCartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_homemenuheader:
                // The menu header acts as back and closes this screen.
                finish();
                break;
        }
    }
}
