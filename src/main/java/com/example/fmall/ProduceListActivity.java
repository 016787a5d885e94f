/*
 * Shows a product list as four pager pages (ProduceTuiFragment, ProduceXiaoFragment,
 * ProduceNewFragment, ProducePriceFragment), switched by the radio tabs in onClick. onCreate first
 * resets the static filters keys, type_id, baoyou, num and ischeck. It then fills them from the
 * launching intent and only after that builds the pages, so the price page is built with those
 * filters. Each tap on the price tab flips between ascending and descending order and passes the
 * new order to the price page through setData. The checkbox sets the static num and asks each page
 * whose static adapter exists to refresh.
 */
package com.example.fmall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.MyFragmentAdapter;
import com.example.fmall.frament.ProduceNewFragment;
import com.example.fmall.frament.ProducePriceFragment;
import com.example.fmall.frament.ProduceTuiFragment;
import com.example.fmall.frament.ProduceXiaoFragment;
import com.example.fmall.view.NoScrollViewPager;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ProduceListActivity extends RxFragmentActivity implements View.OnClickListener {

    RelativeLayout rl_home_top, rl_homeblack, rl_top_search, rl_homemenu;
    RadioGroup radiogroup;
    RadioButton li_tui, li_xiao, li_new, li_price;
    CheckBox checkproduce;
    /**
     * Static, so values outlive this activity within the process; onCreate resets each one before
     * reading the intent extras.
     */
    public static String keys = "", type_id = "", baoyou = "";
    /**
     * Set to 2 while checkproduce is checked and 1 otherwise; onCreate restores 1.
     */
    public static int num = 1;
    /**
     * Index of the page on screen; 0 to 3 follow the order fragments are added in initViewPager.
     */
    private int mCurrentOption = 0;
    EditText top_et;
    private TextView top_etheader;
    private ProducePriceFragment fragmentprice;
    /**
     * Pixels per dp, set in onCreate before initview and used by onClick to size the price arrow.
     */
    float SCALE;
    /**
     * Sort order for the price page, "asc" or "desc"; onCreate sets "asc", which matches what the
     * first price tap picks.
     */
    public String pricedesc = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView(R.layout.layout_producelist);
        num = 1;
        dianpos = 0;
        keys = "";
        pricedesc = "asc";
        type_id = "";
        baoyou = "";
        ischeck = false;
        SCALE = getResources().getDisplayMetrics().density;
        initview();
        // Extras are read after initview because the key is shown in top_etheader, and before
        // initViewPager because the price page takes these values in its constructor.
        if (getIntent().hasExtra("key")) {
            keys = getIntent().getStringExtra("key");
            top_etheader.setText(keys);
        }
        if (getIntent().hasExtra("id")) {
            type_id = getIntent().getStringExtra("id");
        }
        if (getIntent().hasExtra("baoyou")) {
            baoyou = getIntent().getStringExtra("baoyou");
        }
        initViewPager();

        checkproduce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change sets num and refreshes each page whose static adapter already
                // exists; pages with a null adapter are skipped.
                ischeck = true;
                if (isChecked) {
                    num = 2;
                } else {
                    num = 1;
                }
                if (ProduceTuiFragment.tuiadapter != null) {
                    ProduceTuiFragment.getadapter();
                }
                if (ProduceXiaoFragment.adapter != null) {
                    ProduceXiaoFragment.getadapter();
                }
                if (ProduceNewFragment.adapter != null) {
                    ProduceNewFragment.getadapter();
                }
                if (ProducePriceFragment.adapter != null) {
                    ProducePriceFragment.getadapter();
                }
            }
        });
    }


    /**
     * Reads the status bar height in pixels from the platform's internal dimension resource, found
     * by reflection; any failure is printed and the method returns 0, so the top bar simply gets
     * no extra height.
     */
    public int getactionbar() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field holds a resource id, which getDimensionPixelSize turns into pixels for the
            // current density.
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 初始话相关的控件
     */
    public void initview() {
        rl_home_top = (RelativeLayout) findViewById(R.id.rl_home_top);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        mViewPager = (NoScrollViewPager) findViewById(R.id.myViewPager);
        rl_homeblack = (RelativeLayout) findViewById(R.id.rl_homeblack);
        rl_top_search = (RelativeLayout) findViewById(R.id.rl_top_search);
        rl_homemenu = (RelativeLayout) findViewById(R.id.rl_homemenu);
        li_tui = (RadioButton) findViewById(R.id.li_tui);
        li_xiao = (RadioButton) findViewById(R.id.li_xiao);
        li_new = (RadioButton) findViewById(R.id.li_new);
        li_price = (RadioButton) findViewById(R.id.li_price);
        checkproduce = (CheckBox) findViewById(R.id.checkproduce);
        top_et = (EditText) findViewById(R.id.top_et);
        top_etheader = (TextView) findViewById(R.id.top_etheader);
        float SCALE = getResources().getDisplayMetrics().density;
        int actionbar = getactionbar();
        int i = 50;
        // Bar height is the status bar plus 50dp rounded to pixels; with density 3 and a 72px
        // status bar, 72 + (int)(150 + 0.5) = 222.
        int height = actionbar + (int) (i * SCALE + 0.5f);
        Log.i("json", height + "height");
        RelativeLayout.LayoutParams r = (RelativeLayout.LayoutParams) rl_home_top.getLayoutParams();
        r.height = height;
        rl_home_top.setLayoutParams(r);
        int heightdeddin = 25;
        Drawable drawab = getResources().getDrawable(R.drawable.producelist_privcedesc);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set first: a 25dp
        // square, 50px at density 2.
        drawab.setBounds(0, 0, (int) (heightdeddin * SCALE + 0.5f), (int) (heightdeddin * SCALE + 0.5f));
        li_price.setCompoundDrawables(null, null, drawab, null);
        rl_homemenu.setOnClickListener(this);
        rl_homeblack.setOnClickListener(this);
        li_tui.setOnClickListener(this);
        li_xiao.setOnClickListener(this);
        li_new.setOnClickListener(this);
        li_price.setOnClickListener(this);
        rl_top_search.setOnClickListener(this);
    }

    private NoScrollViewPager mViewPager;
    private ArrayList fragments;

    /**
     * Pages are added in the order that mCurrentOption and onClick rely on: 0 Tui, 1 Xiao, 2 New,
     * 3 Price.
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        ProduceTuiFragment fragmenttui = new ProduceTuiFragment();
        ProduceXiaoFragment fragmentxiao = new ProduceXiaoFragment();
        ProduceNewFragment fragmentnew = new ProduceNewFragment();
        // Only the price page gets the filters at construction, so they must already be set; it is
        // built with false, while later updates from onClick pass true.
        fragmentprice = new ProducePriceFragment(pricedesc, type_id, keys, baoyou, false);
        fragments.add(fragmenttui);
        fragments.add(fragmentxiao);
        fragments.add(fragmentnew);
        fragments.add(fragmentprice);
        mViewPager.setScanScroll(false);
        mViewPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager(), fragments));
        mViewPager.setCurrentItem(0);
        // Checking li_tui keeps the tab row in step with page 0, shown at start.
        radiogroup.check(R.id.li_tui);
    }

    /**
     * Count of taps on the price tab since another tab was chosen; its parity picks the order.
     */
    int dianpos = 0;
    /**
     * Set true on the first checkbox change and cleared only by the next onCreate.
     */
    public static boolean ischeck = false;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_homeblack:
                finish();
                break;
            // The search bar closes the page just as the back button does.
            case R.id.rl_top_search:
                finish();
                break;
            case R.id.rl_homemenu:
                intent.setClass(this, ShopCartActivity.class);
                startActivity(intent);
                break;
            case R.id.li_tui:
                // Leaving the price tab resets its tap count, so returning to it starts with
                // ascending order.
                dianpos = 0;
                radiogroup.check(R.id.li_tui);
                // Tapping the tab already shown only re-checks it and returns without touching the
                // pager.
                if (mCurrentOption == 0)
                    return;
                mCurrentOption = 0;
                mViewPager.setCurrentItem(mCurrentOption);
                break;
            case R.id.li_xiao:
                dianpos = 0;
                radiogroup.check(R.id.li_xiao);
                if (mCurrentOption == 1)
                    return;
                mCurrentOption = 1;
                mViewPager.setCurrentItem(mCurrentOption);
                break;
            case R.id.li_new:
                dianpos = 0;
                radiogroup.check(R.id.li_new);
                if (mCurrentOption == 2)
                    return;
                mCurrentOption = 2;
                mViewPager.setCurrentItem(mCurrentOption);
                break;
            case R.id.li_price:
                // Even counts give ascending and odd give descending; from a reset count of 0,
                // taps go asc, desc, asc, and the icon is swapped to match.
                if (dianpos % 2 == 0) {
                    pricedesc = "asc";
                    Drawable drawab = getResources().getDrawable(R.drawable.producelist_privcedesc);
                    drawab.setBounds(0, 0, (int) (25 * SCALE + 0.5f), (int) (25 * SCALE + 0.5f));
                    li_price.setCompoundDrawables(null, null, drawab, null);
                } else {
                    pricedesc = "desc";
                    Drawable drawab = getResources().getDrawable(R.drawable.producelist_privce);
                    drawab.setBounds(0, 0, (int) (25 * SCALE + 0.5f), (int) (25 * SCALE + 0.5f));
                    li_price.setCompoundDrawables(null, null, drawab, null);
                }
                dianpos++;
                // Already on the price page: only the new order is pushed and the tab is
                // re-checked, with no page change.
                if (mCurrentOption == 3) {
                    fragmentprice.setData(pricedesc, type_id, keys, baoyou, true);
                    radiogroup.check(R.id.li_price);
                    return;
                }
                // A price page kept alive next to the current one still shows its last order.
                if (fragmentprice.getView() != null) {
                    fragmentprice.setData(pricedesc, type_id, keys, baoyou, true);
                }
                mCurrentOption = 3;
                mViewPager.setCurrentItem(mCurrentOption);
                break;

        }
    }
}
