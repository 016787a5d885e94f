/*
 * Review center screen with two EvaulateFragment pages, built with arguments 0 and 1, in a
 * ViewPager. Tapping the tab labels tv_unevalute and tv_evalute switches pages directly. A scroll
 * listener recolours the labels and swaps the indicator icons once the pager settles. The title
 * bar is made taller by the status bar height, found through reflection, and the message button
 * opens MsgListActivity.
 */
package com.example.fmall;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.MyFragmentAdapter;
import com.example.fmall.frament.EvaulateFragment;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class EvaluateCenterActivity extends FragmentActivity implements View.OnClickListener {
    RelativeLayout rl_image_head;
    RelativeLayout rl_image_message,rl_title;
    ImageView iv_unevaulate,iv_evaulate;
    private ViewPager vp_evaulate;
    TextView tv_unevalute,tv_evalute;
    /**
     * Static, so it is shared by all instances; it is reset to false each time this screen is
     * created.
     */
    public static boolean flag = false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 判断SDK版本(Android4.4以上版本才能使用该沉浸式设置)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.layout_evaluatecenter);
        initview();
        showdata();
        flag = false;
    }
    public void initview(){

        vp_evaulate = (ViewPager) findViewById(R.id.vp_evaulate);
        tv_unevalute = (TextView) findViewById(R.id.tv_unevalute);
        tv_evalute = (TextView) findViewById( R.id.tv_evalute );
        iv_unevaulate = (ImageView)findViewById(R.id.iv_unevaulate);
        iv_evaulate = (ImageView)findViewById(R.id.iv_evaulate);
        rl_image_head = findViewById(R.id.rl_image_head);
        rl_image_message = findViewById(R.id.rl_image_message);
        rl_title = findViewById(R.id.rl_title);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)rl_title.getLayoutParams();
        // 50dp rounded to pixels plus the status bar height; for example, density 2 gives
        // (int)100.5 = 100 px plus that height.
        lp.height = (int)(density*50+0.5f)+getactionbar();
        rl_title.setLayoutParams(lp);
        rl_image_head.setOnClickListener(this);
        rl_image_message.setOnClickListener(this);
        tv_unevalute.setOnClickListener( this );
        tv_evalute.setOnClickListener( this );
    }
    /**
     * Looks up the internal status_bar_height dimension id by reflection and converts it to
     * pixels. Any failure, such as the class or field being unavailable, is logged and gives 0.
     */
    public int getactionbar(){
        int statusbarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusbarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusbarHeight;
    }
    //设置ViewPager的显示数据
    private void showdata() {
        //将需要显示的fragment加载到集合中
        ArrayList<Fragment> fragmentlist = new ArrayList<>();
        // Page 0 pairs with tv_unevalute and page 1 with tv_evalute, both in onClick and in the
        // scroll listener.
        fragmentlist.add(new EvaulateFragment(0));
        fragmentlist.add(new EvaulateFragment(1));
        //使用适配器将数据显示
        MyFragmentAdapter myFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager(), fragmentlist);
        // Attaches the fragment adapter, then listens for page changes to keep the tab highlight
        // in step.
        vp_evaulate.setAdapter(myFragmentAdapter);
        vp_evaulate.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 2 is ViewPager.SCROLL_STATE_SETTLING, when getCurrentItem already holds
                // the target page. The active tab turns red with its icon visible, and the other
                // gets the desctext colour with its icon hidden.
                if (i == 2) {
                    if (vp_evaulate.getCurrentItem() == 0) {
                        iv_evaulate.setVisibility( View.INVISIBLE );
                        iv_unevaulate.setVisibility( View.VISIBLE );
                        tv_unevalute.setTextColor( getResources().getColor( R.color.red ) );
                        tv_evalute.setTextColor( getResources().getColor( R.color.desctext ) );
                    } else if (vp_evaulate.getCurrentItem() == 1) {
                        iv_evaulate.setVisibility( View.VISIBLE );
                        iv_unevaulate.setVisibility( View.INVISIBLE );
                        tv_unevalute.setTextColor( getResources().getColor( R.color.desctext ) );
                        tv_evalute.setTextColor( getResources().getColor( R.color.red ) );
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen, the message button opens MsgListActivity, and each tab label
        // selects its page.
        switch (view.getId()){
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_image_message:
                Intent intent = new Intent();
                intent.setClass(this,MsgListActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_evalute:
                vp_evaulate.setCurrentItem(1);
                break;
            case R.id.tv_unevalute:
                vp_evaulate.setCurrentItem(0);
                break;
        }
    }
}
