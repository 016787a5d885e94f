/*
 * A video player built on JzvdStd with its own layout, a lock button and a mute button. init runs
 * inside the base constructor, finds the custom views and registers clicks. onClick flips
 * isScreenLock or the mute state. The state and UI overrides then set the bars, battery/time, back
 * and voice views after the base class runs, and only the playing states read isScreenLock.
 * startWindowFullscreen picks portrait or landscape fullscreen from the current video size.
 */
package com.example.fmall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdStd;

import com.example.fmall.R;

/**
*视频播放
*/
public class AmovieVideo extends JzvdStd {

    Context mContext;
    ImageView video_share,back,player_lock_screen,player_voice_screen,video_fortv,fullscreen;
    /**
     * isScreenLock is set only by lock and unlock and is read by the playing-state overrides and
     * the lock click.
     */
    private boolean isScreenLock;
    /**
     * isVoiceMin starts false, so the first tap on the voice button mutes.
     */
    boolean isVoiceMin = false;
    String is_open_music = "0";
    LinearLayout battery_time_layout;
    RelativeLayout layout_top,layout_bottom,video_rl,video_rl_exit;
    /**
     * These two fields are static, so every instance shares one value.
     */
    public static RelativeLayout ll_djs;
    public static TextView textView;


    public AmovieVideo(Context context) {
        super(context);
        this.mContext = context;
    }

    public AmovieVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every id that init looks up.
        return R.layout.layout_amovievideo;
    }

    @Override
    public void init(Context context) {
        // super.init has to run first so the layout exists before the findViewById calls.
        super.init(context);
        // init runs from the base constructor before the constructor body runs, so mContext is set
        // here as well.
        mContext=context;
        player_lock_screen = (ImageView) findViewById(R.id.player_lock_screen);
        player_voice_screen = (ImageView) findViewById(R.id.player_voice_screen);
        video_rl_exit = (RelativeLayout) findViewById(R.id.video_rl_exit);
        video_rl = (RelativeLayout) findViewById(R.id.video_rl);
        battery_time_layout = (LinearLayout) findViewById(R.id.battery_time_layout);
        layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
        layout_top= (RelativeLayout) findViewById(R.id.layout_top);
        back = (ImageView)findViewById(R.id.back);
        // Only the lock and voice buttons are routed to this onClick; the base class handles its
        // own buttons.
        player_lock_screen.setOnClickListener(this);
        player_voice_screen.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The base class handles its own buttons first, and the switch below then reacts only to
        // the two custom ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.player_lock_screen:
                // Locking hides the bottom bar, battery/time and voice button, and leaves the top
                // bar and back button visible.
                if (isScreenLock) {
                    unlock();
                    battery_time_layout.setVisibility(View.VISIBLE);
                    player_voice_screen.setVisibility(View.VISIBLE);
                    layout_bottom.setVisibility(View.VISIBLE);
                } else {
                    lock();
                    battery_time_layout.setVisibility(View.GONE);
                    player_voice_screen.setVisibility(View.GONE);
                    layout_bottom.setVisibility(View.GONE);
                }
                break;
            case R.id.player_voice_screen:
                // The flag and icon change before the volume call, so if that call throws, the
                // exception is only printed and the icon still shows the new state.
                try {
                    if (isVoiceMin) {
                        isVoiceMin = false;
                        player_voice_screen.setImageResource(R.drawable.spbf_icon31);
                        // Left and right volume both go back to full.
                        JZMediaManager.instance().jzMediaInterface.setVolume(1f, 1f);
                    } else {
                        isVoiceMin = true;
                        player_voice_screen.setImageResource(R.drawable.spbf_icon3);
                        // Zero on both channels mutes the sound without stopping playback.
                        JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    //触摸
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("UserFound", "onTouch");
        return super.onTouch(v, event);
    }
    //开始视频播放
    @Override
    public void startVideo() {
        super.startVideo();
        Log.i("UserFound", "startVideo");
    }

    //正常状态
    @Override
    public void onStateNormal() {
        super.onStateNormal();
        // Every state and changeUi override that sets these views does so after super, so the
        // bars, battery/time, back and voice button end up visible whatever the base class chose.
        // Only the playing overrides (onStatePlaying, changeUiToPlayingShow and
        // changeUiToPlayingClear) check isScreenLock and keep the locked views hidden; the others
        // show them even while locked.
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        layout_bottom.setVisibility(View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(VISIBLE);
    }
    //开始预备
    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        Log.i("UserFound", "onStatePreparing");
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        layout_bottom.setVisibility(View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(VISIBLE);

    }
    //开始播放
    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // When the top bar is not on screen, the base class's auto-hide timer is cancelled before
        // the bar is shown again below.
        if (!layout_top.isShown()) {
            cancelDismissControlViewTimer();
        }
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        // While locked, the bottom bar, battery/time and voice button stay hidden even as playback
        // resumes.
        layout_bottom.setVisibility(isScreenLock ? View.GONE : View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(isScreenLock ? View.GONE : View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(isScreenLock ? GONE : VISIBLE);
        Log.i("UserFound", "onStatePlaying"+layout_top.isShown());

    }
    //暂停播放
    @Override
    public void onStatePause() {
        super.onStatePause();
        Log.i("UserFound", "onStatePause");
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        layout_bottom.setVisibility(View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(VISIBLE);
    }

    //错误
    @Override
    public void onStateError() {
        super.onStateError();
        Log.i("UserFound", "onStateError");
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        layout_bottom.setVisibility(View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(VISIBLE);
    }
    //播放完成
    @Override
    public void onStateAutoComplete(){
        super.onStateAutoComplete();
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        layout_bottom.setVisibility(View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(VISIBLE);
        Log.i("UserFound", "onStateAutoComplete");
    }
    //改变到正常状态
    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        Log.i("UserFound", "changeUiToNormal");
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        layout_bottom.setVisibility(View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
        Log.i("UserFound", "changeUiToPreparing");
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        layout_bottom.setVisibility(View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(VISIBLE);
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        Log.i("UserFound", "changeUiToPlayingShow");
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        layout_bottom.setVisibility(isScreenLock ? View.GONE : View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(isScreenLock ? View.GONE : View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(isScreenLock ? GONE : VISIBLE);
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        Log.i("UserFound", "changeUiToPlayingClear");
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        layout_bottom.setVisibility(isScreenLock ? View.GONE : View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(isScreenLock ? View.GONE : View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(isScreenLock ? GONE : VISIBLE);
    }

    @Override
    public void changeUiToPauseShow() {
        // The pause, complete and error UI changes keep the base class's view choices and only add
        // a log line.
        super.changeUiToPauseShow();
        Log.i("UserFound", "changeUiToPauseShow");
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        Log.i("UserFound", "changeUiToPauseClear");
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        Log.i("UserFound", "changeUiToComplete");
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        Log.i("UserFound", "changeUiToError");
    }

    //加载失败
    @Override
    public void onError(int what, int extra) {
        // On a load failure the controls are all shown again after the base handling, even when
        // the screen is locked.
        super.onError(what, extra);
        Log.i("UserFound", "onError");
        layout_top.setVisibility(View.VISIBLE);//设置顶部处理
        layout_bottom.setVisibility(View.VISIBLE);//设置底部处理
        battery_time_layout.setVisibility(View.VISIBLE);
        back.setVisibility(VISIBLE);
        player_voice_screen.setVisibility(VISIBLE);
    }
    //全屏，竖向视频使用竖屏全屏
    @Override
    public void startWindowFullscreen() {
        Log.i("UserFound", "startWindowFullscreen");
        // A taller-than-wide video, such as 720 wide by 1280 high, uses portrait fullscreen; equal
        // or wider sizes take the normal landscape path.
        if (JZMediaManager.instance().currentVideoHeight>JZMediaManager.instance().currentVideoWidth){
           super.startWindowFullscreenPor();
        }else {
            super.startWindowFullscreen();
        }
    }
    //小窗
    @Override
    public void startWindowTiny() {
        super.startWindowTiny();
        Log.i("UserFound", "startWindowTiny");
    }

    //锁屏
    private void lock() {
        // lock and unlock only change the flag and the icon; onClick hides or shows the views.
        Log.i("DDD", "lock");
        isScreenLock = true;
        player_lock_screen.setImageResource(R.drawable.video_locked);
    }
    //解锁
    private void unlock() {
        Log.i("DDD", "unlock");
        isScreenLock = false;
        player_lock_screen.setImageResource(R.drawable.video_unlock);
    }

}
