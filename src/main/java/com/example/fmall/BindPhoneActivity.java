/*
 * Lets a user signed in through a third-party account attach a phone number, using the id passed
 * as the "unionid" or "openid" intent extra. The send button starts a 60-second TimeCount, and
 * GetSendCode requests a code for the phone and the country prefix, which CountryActivity can
 * change through request 12. Submitting disables the button, shows the loading overlay and posts
 * phone, code and id to bindwx when a "unionid" extra exists, or to bindqq otherwise. A reply code
 * of "1" stores the returned user in the "userinfo" preferences, may log a registration event and
 * finishes the page.
 */
package com.example.fmall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.RegisterEvent;

import com.example.fmall.gson.UerInfo;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_title;
    /**
     * Trimmed phone taken from the input at click time; GetSendCode reads this field, so each send
     * refreshes it first.
     */
    String userlogin;
    /**
     * Trimmed verification code read only when the submit button is clicked.
     */
    String usercode;
    EditText userlogin_et;
    EditText usercode_et;
    /**
     * Submit button, disabled while a bind request is running.
     */
    RelativeLayout rl_login_btn;
    RelativeLayout rl_image_head;
    RelativeLayout rl_regist;
    RelativeLayout rl_ountry;
    TextView usercountry_tv;
    /**
     * Country prefix sent as "pre" with the code request; it defaults to +86 and is replaced by
     * countryNumber from CountryActivity.
     */
    String countrycode="+86";
    /**
     * Overlay shown while a bind request is running and hidden by every callback that ends or
     * cancels it.
     */
    RelativeLayout releativegif;//加载动画；
    ImageView imagegif;
    /**
     * Countdown for the send button, created in onCreate and cancelled in onDestroy.
     */
    TimeCount timer;
    RelativeLayout rl_send;
    TextView textsend;
    /**
     * Holds the "unionid" extra when present, otherwise the "openid" extra; the same extra test
     * later picks the map key and the bind call.
     */
    String unionid;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bindphone);
        rl_title =(RelativeLayout)findViewById(R.id.rl_title);
        //由dp转换为像素
        final float scale = getResources().getDisplayMetrics().density;
        final int dpValue = 50;
        // Title bar height is 50 dp in pixels plus getactionbar(), e.g. (int)(50*2.75+0.5) = 138
        // at density 2.75.
        int height = getactionbar()+(int) (dpValue * scale + 0.5f);
        Log.i("json", height + "height");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = height;
        rl_title.setLayoutParams(params);
        rl_image_head=(RelativeLayout)findViewById(R.id.rl_image_head);
        rl_regist=(RelativeLayout)findViewById(R.id.rl_regist);
        rl_login_btn=(RelativeLayout)findViewById(R.id.rl_login_btn);
        usercode_et=(EditText) findViewById(R.id.usercode_et);
        userlogin_et=(EditText) findViewById(R.id.userlogin_et);
        textsend=(TextView)findViewById(R.id.textsend);
        rl_send=(RelativeLayout) findViewById(R.id.rl_send);
        rl_ountry=(RelativeLayout)findViewById(R.id.rl_ountry);
        usercountry_tv=(TextView)findViewById(R.id.usercountry_tv);
        releativegif=(RelativeLayout)findViewById(R.id.releativegif);
        imagegif=(ImageView) findViewById(R.id.imagegif);

        ImageLoaderUtil.loadGifImg(imagegif);
        rl_ountry.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
        rl_regist.setOnClickListener(this);//立即注册
        rl_login_btn.setOnClickListener(this);//登录
        rl_send.setOnClickListener(this);
        // 60 000 ms in total, with one onTick per 1000 ms.
        timer=new TimeCount(60*1000,1000);
        // The intent must carry one of these extras: a null id would make
        // ConcurrentSkipListMap.put throw on submit.
        if(getIntent().hasExtra("unionid")){
            unionid = getIntent().getStringExtra("unionid");
        }
        else{ unionid = getIntent().getStringExtra("openid");}

    }

    /**
     * One handler serves all five clickable views, dispatched by id; only the country and register
     * cases use the Intent.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_ountry:
                intent.setClass(this, CountryActivity.class);
                // Request code 12 is matched in onActivityResult to read the chosen country.
                startActivityForResult(intent, 12);
                break;
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_regist:
                // When ClickUtils.isFastClick() returns true the tap is ignored, so a quick double
                // tap opens RegistActivity only once; this page then finishes.
                if (!ClickUtils.isFastClick()) {
                    intent.setClass(this, RegistActivity.class);//注册
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.rl_login_btn:
                //点击登录
                 userlogin=userlogin_et.getText().toString().trim();
                 usercode=usercode_et.getText().toString().trim();
                // Phone is checked before code, only the first empty field is reported, and
                // nothing is sent in either case.
                if(userlogin==null||userlogin.length()==0){
                    Toast.makeText(BindPhoneActivity.this,"请输入手机号",Toast.LENGTH_LONG).show();
                }else if(usercode==null||usercode.length()==0){
                    Toast.makeText(BindPhoneActivity.this,"请输入验证码",Toast.LENGTH_LONG).show();
                }else {
                    // Button stays disabled and the overlay visible until onSubscribe (when
                    // offline), onNext, onError or onComplete resets them.
                    rl_login_btn.setEnabled(false);
                    releativegif.setVisibility(View.VISIBLE);//加载进度条
                    // Sorted map, so keys iterate alphabetically (code, openid, phone or code,
                    // phone, unionid); it rejects null values.
                    Map<String, String> map = new ConcurrentSkipListMap<>();
                    // The key name follows which extra supplied the id.
                    if(getIntent().hasExtra("unionid")){
                        map.put("unionid", unionid);
                    }else{map.put("openid", unionid);}
                    Log.i("fmalllogin", unionid + "openid");
                    map.put("phone", userlogin);
                    map.put("code", usercode);
                    // The same extra test picks the endpoint: bindwx with unionid, bindqq with
                    // openid.
                    if(getIntent().hasExtra("unionid")){
                        //微信登陆绑定手机号
                        final Observable<UerInfo> uerInfo = RetrofitUtils.getApiUrl().bindwx(map);
                        // Results are observed on the main thread because the callbacks update
                        // views, and bindUntilEvent(DESTROY) disposes the subscription when the
                        // activity is destroyed, so later callbacks are not delivered.
                        uerInfo.compose(RxHelper.<UerInfo>observableIO2Main(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(BindPhoneActivity.this.<UerInfo>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<UerInfo>() {
                            // When offline, disposing before the request means no onError or
                            // onComplete will follow, so this branch must reset the button and
                            // overlay itself.
                            @Override
                            public void onSubscribe(Disposable d) {
                                if (!NetUtil.isConnected(BindPhoneActivity.this)) {
                                    Toast.makeText(BindPhoneActivity.this, BindPhoneActivity.this.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                                    if (!d.isDisposed()) {
                                        d.dispose();
                                    }
                                    rl_login_btn.setEnabled(true);
                                    releativegif.setVisibility(View.GONE);
                                }
                            }
                            @Override
                            public void onNext(UerInfo result) {
                                // UI is reset first so it is restored whatever the outcome below.
                                rl_login_btn.setEnabled(true);
                                releativegif.setVisibility(View.GONE);
                                try {
                                    // Only code "1" counts as success; any other code shows the
                                    // server's msg and keeps the page open. A null code or msg
                                    // throws and is reported as a network error by the catch.
                                    if(result.getCode().equalsIgnoreCase("1")){
                                        UerInfo.User info = result.getInfo();
                                        if (info != null) {
                                            // Each user field is stored as a string under its own
                                            // key in "userinfo"; commit writes synchronously
                                            // before the page finishes.
                                            SharedPreferences.Editor edit = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
                                            edit.putString("user_id", info.getId());
                                            edit.putString("bless_coin", info.getBless_coin());
                                            edit.putString("integral", info.getIntegral());
                                            edit.putString("name", info.getName());
                                            edit.putString("heade_img", info.getHeade_img());
                                            edit.putString("phone", info.getPhone());
                                            edit.putString("superior_code", info.getSuperior_code());
                                            edit.putString("invite_code", info.getInvite_code());
                                            edit.putString("sex", info.getSex());
                                            edit.putString("real_name", info.getReal_name());
                                            edit.putString("is_perfect", info.getIs_perfect());
                                            // String concatenation turns a null token into the
                                            // text "null" rather than storing null.
                                            edit.putString("token", "" + info.getToken());
                                            edit.commit();
                                            Log.i("fmalllogin", info.getUser_status() + "userinfo");
                                            // Only user_status "1" leads to registration
                                            // analytics; other values and null skip them.
                                            if (info.getUser_status() != null && info.getUser_status().equalsIgnoreCase("1")) {
                                                String channelName;
                                                try {
                                                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                                                    // Channel comes from the JPUSH_CHANNEL meta-data;
                                                    // any exception, including absent metaData, falls
                                                    // back to "default".
                                                    channelName = appInfo.metaData.getString("JPUSH_CHANNEL");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    channelName = "default";
                                                }
                                                // In this path the MobclickAgent __register event
                                                // with the user id and the JAnalytics RegisterEvent
                                                // fire only for this one channel name, compared
                                                // ignoring case.
                                                if (channelName.equalsIgnoreCase("kuaishou")) {
                                                    Map<String, String> map = new HashMap<String, String>();
                                                    map.put("userid", info.getId());
                                                    MobclickAgent.onEvent(BindPhoneActivity.this, "__register", map);
                                                    RegisterEvent event = new RegisterEvent(channelName, true);
                                                    JAnalyticsInterface.onEvent(BindPhoneActivity.this, event);
                                                }
                                            }
                                        }
                                        // Finishes after any code "1", even when info is null and
                                        // nothing was stored.
                                        finish();
                                    }else{
                                        Toast.makeText(BindPhoneActivity.this, result.getMsg().toString(), Toast.LENGTH_SHORT).show();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    Toast.makeText(BindPhoneActivity.this, BindPhoneActivity.this.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Both ending callbacks reset the button and overlay; only onError
                            // shows the network error.
                            @Override
                            public void onError(Throwable e) {
                                rl_login_btn.setEnabled(true);
                                releativegif.setVisibility(View.GONE);
                                Toast.makeText(BindPhoneActivity.this, BindPhoneActivity.this.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onComplete() {
                                rl_login_btn.setEnabled(true);
                                releativegif.setVisibility(View.GONE);
                            }
                        });
                    }else {
                        //qq登陆绑定手机号
                        final Observable<UerInfo> uerInfo = RetrofitUtils.getApiUrl().bindqq(map);
                        // Same threading, lifecycle binding and offline handling as the bindwx
                        // request.
                        uerInfo.compose(RxHelper.<UerInfo>observableIO2Main(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(BindPhoneActivity.this.<UerInfo>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<UerInfo>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                if (!NetUtil.isConnected(BindPhoneActivity.this)) {
                                    Toast.makeText(BindPhoneActivity.this, BindPhoneActivity.this.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                                    if (!d.isDisposed()) {
                                        d.dispose();
                                    }
                                    rl_login_btn.setEnabled(true);
                                    releativegif.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onNext(UerInfo result) {
                                rl_login_btn.setEnabled(true);
                                releativegif.setVisibility(View.GONE);
                                try {
                                    // Same success handling as the bindwx path, except that no
                                    // token is written and the analytics do not depend on the
                                    // channel.
                                    if (result.getCode().equalsIgnoreCase("1")) {
                                        UerInfo.User info = result.getInfo();
                                        if (info != null) {
                                            SharedPreferences.Editor edit = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
                                            edit.putString("user_id", info.getId());
                                            edit.putString("bless_coin", info.getBless_coin());
                                            edit.putString("integral", info.getIntegral());
                                            edit.putString("name", info.getName());
                                            edit.putString("heade_img", info.getHeade_img());
                                            edit.putString("phone", info.getPhone());
                                            edit.putString("superior_code", info.getSuperior_code());
                                            edit.putString("invite_code", info.getInvite_code());
                                            edit.putString("sex", info.getSex());
                                            edit.putString("real_name", info.getReal_name());
                                            edit.putString("is_perfect", info.getIs_perfect());
                                            edit.commit();
                                            Log.i("fmalllogin", info.getUser_status() + "userinfo");
                                            // For user_status "1" the __register event is always
                                            // sent with the user id, and a RegisterEvent carries
                                            // whatever channel name is read below.
                                            if (info.getUser_status() != null && info.getUser_status().equalsIgnoreCase("1")) {
                                                Map<String, String> map = new HashMap<String, String>();
                                                map.put("userid", info.getId());
                                                MobclickAgent.onEvent(BindPhoneActivity.this, "__register", map);
                                                String channelName;
                                                try {
                                                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                                                    channelName = appInfo.metaData.getString("JPUSH_CHANNEL");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    channelName = "default";
                                                }
                                                RegisterEvent event = new RegisterEvent(channelName, true);
                                                JAnalyticsInterface.onEvent(BindPhoneActivity.this, event);
                                            }
                                        }
                                        finish();
                                    } else {
                                        Toast.makeText(BindPhoneActivity.this, result.getMsg().toString(), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // Any exception here, such as a null code, ends as a network
                                    // error toast with the page left open.
                                    Toast.makeText(BindPhoneActivity.this, BindPhoneActivity.this.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                rl_login_btn.setEnabled(true);
                                releativegif.setVisibility(View.GONE);
                                Toast.makeText(BindPhoneActivity.this, BindPhoneActivity.this.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                            }
                            @Override
                            public void onComplete() {
                                rl_login_btn.setEnabled(true);
                                releativegif.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                break;
            case R.id.rl_send:
                // Only emptiness is checked; the number's format is left to the server.
                userlogin=userlogin_et.getText().toString().trim();
                if(userlogin==null||userlogin.length()==0){
                    rl_send.setEnabled(true);
                    Toast.makeText(BindPhoneActivity.this,"请输入正确手机号",Toast.LENGTH_LONG).show();
                }else {
                    // Button is disabled and the countdown started before the request, so it stays
                    // locked for the full 60 s even when sending fails; TimeCount.onFinish
                    // re-enables it.
                    rl_send.setEnabled(false);
                    timer.start();
                    GetSendCode();//获取验证码
                }
                break;
        }
    }
    /**
     * Posts phone and prefix to sendcode and shows the server's msg in a toast; it uses userlogin
     * as set by the caller and countrycode as left by onActivityResult.
     */
    public void GetSendCode(){
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("phone", userlogin);
        map.put("pre", countrycode);
        final Observable<ResponseBody> codejson = RetrofitUtils.getApiUrl().sendcode(map);
        codejson.compose(RxHelper.<ResponseBody>observableIO2Main(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
                // When offline the request is dropped after a toast, while the countdown started
                // by the caller keeps running.
                if (!NetUtil.isConnected(BindPhoneActivity.this)) {
                    Toast.makeText(BindPhoneActivity.this, BindPhoneActivity.this.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                    if (!d.isDisposed()) {
                        d.dispose();
                    }
                }
            }
            @Override
            public void onNext(ResponseBody result) {
                try {
                    // string() consumes the body, so it is read once and parsed from that copy.
                    String chapter = result.string();
                    JSONObject json = new JSONObject(chapter);
                    // A missing "code" or "msg" key throws JSONException, caught below as a
                    // network error; the toast shows msg whatever code holds.
                    final String code = json.getString("code");
                    String msg = json.getString("msg");
                    Toast.makeText(BindPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(BindPhoneActivity.this, BindPhoneActivity.this.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onError(Throwable e) {
                Toast.makeText(BindPhoneActivity.this, BindPhoneActivity.this.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onComplete() {
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Cancelled before super so no tick or finish updates views of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to request 12 is used, and data and its extras are then expected
        // to be present.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // Label joins name and number with a space, e.g. a name and "+44" show as that name
            // followed by " +44", and the number becomes the prefix for the next code request.
            usercountry_tv.setText(bundle.getString("countryName")+" "+bundle.getString("countryNumber"));
            countrycode=bundle.getString("countryNumber");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * CountDownTimer driving the send button's label; its callbacks run on the thread that created
     * it, here the main thread from onCreate.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        /**
         * Restores the label, white text and unsent background, and re-enables the send button;
         * this is the only place it is re-enabled after a send.
         */
        @Override
        public void onFinish() {
            //计时完毕时触发
            textsend.setText("获取验证码");
            textsend.setTextColor(Color.parseColor("#ffffff"));
            rl_send.setEnabled(true);
            rl_send.setBackgroundResource(R.drawable.rl_unsend_bg);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            textsend.setText("重新获取（" + millisUntilFinished / 1000 + "s）");
            // Label shows whole seconds left by integer division, e.g. 45300 ms gives "45s", in
            // grey on the sending background.
            textsend.setTextColor(Color.parseColor("#bcbcbc"));
            rl_send.setBackgroundResource(R.drawable.rl_send_bg);
        }
    }
}
