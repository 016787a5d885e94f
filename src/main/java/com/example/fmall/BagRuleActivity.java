/*
 * Shows a rules page with a banner image, a looping video player and a bottom image, all sized
 * from the screen width, under a title bar that turns opaque once the scroll view moves. onCreate
 * does all layout and player setup in one pass. The thumbnail path is read from the "welcomenew"
 * preferences and appended to a fixed media host. Playback follows the activity lifecycle through
 * the static JzvdStd helpers. The static activity field exposes the live instance until it is
 * destroyed.
 */
package com.example.fmall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;

import java.util.LinkedHashMap;

//袋福规则
public class BagRuleActivity extends BaseActivity {
    ImageView imagebagrule;
    ImageView back_iv;//返回
    RelativeLayout rl_image_head;
    /* 真-播放器布局*/
    LinearLayout li_player;
    public  JzvdStd jzvdStd;
    RelativeLayout rl_title;
    String url;
    ImageView baggou;
    /**
     * Static, so it can be reached without an instance reference; set in onCreate and cleared in
     * onDestroy only while it still refers to that instance.
     */
    public static Activity activity;
    private ScrollView scrollview;
    TextView texttitle;
    RelativeLayout imagebg;
    SharedPreferences sp2;
    /**
     * Image path read from "welcomenew" under "vod_img" (empty when absent) and appended to the
     * media host for the video thumbnail.
     */
    String imageguang;
    /**
     * Requires API 23 because View.setOnScrollChangeListener, used below for the title bar switch,
     * exists only from that level.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bagrule);
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        rl_image_head=(RelativeLayout)findViewById(R.id.rl_image_head);
        imagebg=(RelativeLayout)findViewById(R.id.rl_imagebg);
        rl_title=(RelativeLayout)findViewById(R.id.rl_title);
        back_iv=(ImageView)findViewById(R.id.back_iv);
        imagebagrule=(ImageView)findViewById(R.id.imagebagrule);
        scrollview=(ScrollView)findViewById(R.id.scrollview);
        texttitle=(TextView) findViewById(R.id.textcenter);
        baggou=(ImageView)findViewById(R.id.baggou);
        jzvdStd=(JzvdStd) findViewById(R.id.videoplayer);
        li_player=(LinearLayout)findViewById(R.id.li_player);
        activity=this;
        sp2=getSharedPreferences("welcomenew", Context.MODE_PRIVATE);
        imageguang=sp2.getString("vod_img","");
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();  //屏幕高和宽
        wm.getDefaultDisplay().getMetrics(metrics);
        // Banner width is the screen width minus 20 dp, and its height keeps a 686:275 ratio. At
        // 1080 px and density 3 the margin is (int)60.5 = 60, the width 1020 and the height
        // 1020*275/686 = 408 after integer division.
        final float SCALE = getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams) imagebagrule.getLayoutParams();
        params2.width=metrics.widthPixels-(int)(20*SCALE+ 0.5f);
        params2.height=((metrics.widthPixels-(int)(20*SCALE+ 0.5f)) * 275)/686;
        imagebagrule.setLayoutParams(params2);
        //由dp转换为像素
        final float scale = getResources().getDisplayMetrics().density;
        final int dpValue = 50;
        // Title height is 50 dp in pixels plus getactionbar(); at density 3 that is (int)150.5 =
        // 150 plus that value.
        int height = getactionbar()+(int) (dpValue * scale + 0.5f);
        Log.i("json", height + "height");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = height;
        rl_title.setLayoutParams(params);
        Log.i("json", height + "height");
        RelativeLayout.LayoutParams paramsbg = (RelativeLayout.LayoutParams) imagebg.getLayoutParams();
        // Adds getactionbar() on top of the height set in the layout, the same amount added to the
        // title bar above.
        paramsbg.height=getactionbar()+paramsbg.height;
        imagebg.setLayoutParams(paramsbg);


        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) li_player.getLayoutParams();
        // Player box height uses a 720:420 ratio of the same margin-reduced width, and its width
        // is left to the layout; 1020 px gives 1020*420/720 = 595.
        params3.height=((metrics.widthPixels-(int)(20*scale+ 0.5f)) * 420)/720;
        li_player.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) baggou.getLayoutParams();
        // Bottom image keeps a 686:96 ratio: 1020 px wide gives 1020*96/686 = 142 px tall.
        params4.width= metrics.widthPixels-(int)(20*scale+ 0.5f);
        params4.height=((metrics.widthPixels-(int)(20*scale+ 0.5f)) * 96)/686;
        baggou.setLayoutParams(params4);


           /* 播放器*/
        Jzvd.setMediaInterface(new JZMediaIjkplayer());
        JzvdStd.setVideoImageDisplayType(1);
        // JZDataSource takes this ordered map of label to URL; with one entry, currentUrlIndex 0
        // below selects it.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("自动", "http://media.example/help.mp4");
        Log.i("playerumage",imageguang+"--");
        try {
            JZDataSource jzDataSource = new JZDataSource(map);
            // looping restarts the single clip when it ends.
            jzDataSource.looping = true;
            jzDataSource.currentUrlIndex=0;
            jzDataSource.headerMap.put("url", "");
            jzDataSource.headerMap.put("uid","");
            jzDataSource.headerMap.put("0","");
            jzvdStd.setUp(jzDataSource, 0);
            jzvdStd.thumbImageView.setVisibility(View.VISIBLE);
            // Thumbnail loads from the media host plus the stored path; any exception in this
            // block is only printed, leaving the player as it was.
            Glide.with(this).load("http://media.example/"+imageguang).into(jzvdStd.thumbImageView);
        } catch (Exception e) {   e.printStackTrace(); }
        rl_image_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        baggou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Threshold is 10 dp in pixels, e.g. (int)30.5 = 30 at density 3. At or past it,
                // the title bar turns white with the dark back icon and visible title; below it,
                // the bar is transparent with the white icon and no title. Both branches set all
                // three views on every scroll step.
                if(scrollY>=(int)(10*scale+ 0.5f)){
                    rl_title.setBackgroundColor(getResources().getColor(R.color.white));
                    back_iv.setBackgroundResource(R.drawable.icon_back);
                    texttitle.setVisibility(View.VISIBLE);
                }else{
                    rl_title.setBackgroundColor(getResources().getColor(R.color.transparent));
                    back_iv.setBackgroundResource(R.drawable.white_back);
                    texttitle.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Back with a second-floor player open (getSecondFloor() non-null) is consumed after backPress
     * and a pause. Otherwise Back finishes the page and false is returned, as for every other key,
     * without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.i("jzvdStd",(JzvdMgr.getSecondFloor() != null)+"---");
            if((JzvdMgr.getSecondFloor() != null)){
                JzvdStd.backPress();
                JzvdStd.goOnPlayOnPause();
                return true;
            }else{
                finish();
            }
        }

        return false;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback together with the activity through the static helper.
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback when the activity returns to the foreground.
        JzvdStd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Turns off progress saving and releases every player before the static field is cleared.
        Jzvd.SAVE_PROGRESS = false;
        Jzvd.releaseAllVideos();
        // Clears only while the field still points at this instance, so a newer page that replaced
        // it keeps its reference.
        if (activity == this) {
            activity = null;
        }

    }
}
