/*
 * Hosts three coupon list pages in a ViewPager, created as CouponListFragment with arguments 0, 1
 * and 2, and three tab labels kept in step with it. Tapping a label sets the pager's page. Any
 * page change, by tap or swipe, recolors the labels through changevp.
 */
package com.example.fmall;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.fmall.adapter.MyFragmentAdapter;
import com.example.fmall.frament.CouponListFragment;

import java.util.ArrayList;

/**
 * 我的优惠券：未使用、已使用、已过期三个标签，每个标签一个 CouponListFragment
 */
public class CouPonActivity extends BaseActivity implements View.OnClickListener {
    ViewPager vp_coupon;
    TextView tv_weishi, tv_yishi, tv_guoqi;
    TextView textViews[];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_coupon);
        vp_coupon = (ViewPager) findViewById(R.id.vp_coupon);
        tv_weishi = (TextView) findViewById(R.id.tv_weishi);
        tv_yishi = (TextView) findViewById(R.id.tv_yishi);
        tv_guoqi = (TextView) findViewById(R.id.tv_guoqi);
        // Order must match the fragment order, since changevp colors labels by page index.
        textViews = new TextView[]{tv_weishi, tv_yishi, tv_guoqi};
        setTitleBar();
        tv_weishi.setOnClickListener(this);
        tv_yishi.setOnClickListener(this);
        tv_guoqi.setOnClickListener(this);

        // 0 未使用，1 已使用，2 已过期
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(new CouponListFragment(0));
        list.add(new CouponListFragment(1));
        list.add(new CouponListFragment(2));
        vp_coupon.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), list));
        vp_coupon.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                changevp(i);
            }
        });
        // Colors the labels for page 0 at start, before any page change event arrives.
        changevp(0);
    }

    private void changevp(int i) {
        for (int j = 0; j < textViews.length; j++) {
            // Exactly one label gets the first color and the rest the second, e.g. changevp(2)
            // highlights tv_guoqi.
            textViews[j].setTextColor(j == i ? Color.parseColor("#E5302F") : Color.parseColor("#333333"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_weishi:
                vp_coupon.setCurrentItem(0);
                break;
            case R.id.tv_yishi:
                vp_coupon.setCurrentItem(1);
                break;
            case R.id.tv_guoqi:
                vp_coupon.setCurrentItem(2);
                break;
        }
    }
}
