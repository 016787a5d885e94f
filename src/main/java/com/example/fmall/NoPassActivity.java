/*
 * Drives a login screen that signs a user in with a phone number and an SMS code, or through QQ,
 * WeChat or OneLoginUtils. The SMS path runs in order: a tap on rl_send opens a captcha dialog, a
 * passed captcha starts a 60-second TimeCount and calls GetSendCode, and rl_login_btn then posts
 * phone and code to the nopass endpoint. QQ login chains two listeners: loginlistener receives the
 * openid and token from the forwarded activity result and requests the QQ profile, which
 * userInfoListener posts to the QQlogin endpoint. WeChat login sends an authorization request and
 * sets islogin; on the next onResume, loadwx exchanges the code stored under wxcode in
 * preferences. A successful phone login, or a bound QQ or WeChat account, saves the profile into
 * the userinfo preferences; an unbound QQ or WeChat account opens BindPhoneActivity instead, and
 * any success code finishes the activity.
 */
package com.example.fmall;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.RegisterEvent;

import com.example.fmall.gson.QQLogin;
import com.example.fmall.gson.UerInfo;
import com.example.fmall.gson.WxLogin;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.util.OneLoginUtils;
import com.example.fmall.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Every clickable row is routed through the single onClick below. The fields hold view references
 * plus state that is shared across the asynchronous login steps, such as openID between the two QQ
 * listeners and islogin between SetWxlogin and onResume.
 */
public class NoPassActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout rl_title;
    RelativeLayout rl_image_head,rl_regist,rl_login_btn,rl_qq,rl_wechat;
    TextView textsend,usercountry_tv;
    EditText usercode_et,userlogin_et;
    /**
     * Dialing prefix sent as pre by GetSendCode. It starts as +86 and is replaced by the
     * countryNumber returned from CountryActivity.
     */
    String countrycode="+86";
    /**
     * openID is written by loginlistener and read later by userInfoListener, so the QQ profile
     * request depends on a successful login callback having run first.
     */
    String openID,qqjson,qqtoken,qqtokenResult,QQpathUrl;
    String userlogin;
    String usercode;
    RelativeLayout rl_send,rl_ountry;
    IWXAPI loginmsgApi;
    public String WX_APP_IDS="";
    /**
     * Set when the WeChat row is tapped. SetWxlogin clears it on failure and onResume clears it,
     * so loadwx runs only on the first resume after a WeChat request was attempted.
     */
    boolean islogin;

    String mAppid;
    Tencent mTencent;
    QQAuth mQQAuth;
    UserInfo userInfo;
    IUiListener loginlistener, userInfoListener;
    RelativeLayout releativegif;
    ImageView imagegif;
    /**
     * Kept so captchdialog can dismiss an earlier captcha before showing a new one.
     */
    private TCaptchaDialog dialog;
    private OneLoginUtils oneLoginUtils;

    /**
     * Binds the views, wires every row to onClick, and prepares the WeChat API, the 60-second
     * countdown and OneLoginUtils. No network call happens until a row is tapped.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS lets the layout extend under the status bar on API 19 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView(R.layout.layout_nopass);
        // createWXAPI gets a null app id here; SetWxlogin registers the id read from resources
        // right before it sends the request.
        loginmsgApi = WXAPIFactory.createWXAPI(this,null);
        islogin=false;
        rl_title=findViewById(R.id.rl_title);
        // The title height is getactionbar() plus 50dp converted to pixels, rounded by adding 0.5
        // before truncating. At density 3.0 that is 150.5, so 150 px are added to getactionbar().
        float a = getResources().getDisplayMetrics().density;
        int titlehei=getactionbar()+ (int) (50 * a + 0.5f);
        Log.i("json",titlehei+"height");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height=titlehei;
        rl_title.setLayoutParams(params);
        rl_image_head=findViewById(R.id.rl_image_head);
        rl_regist=findViewById(R.id.rl_regist);
        rl_login_btn=findViewById(R.id.rl_login_btn);
        rl_qq=findViewById(R.id.rl_qq);
        rl_wechat=findViewById(R.id.rl_wechat);
        usercode_et=findViewById(R.id.usercode_et);
        userlogin_et=findViewById(R.id.userlogin_et);
        textsend=findViewById(R.id.textsend);
        rl_send=findViewById(R.id.rl_send);
        rl_ountry=findViewById(R.id.rl_ountry);
        usercountry_tv=findViewById(R.id.usercountry_tv);

        // The overlay releativegif with its gif is shown while the phone login request runs, and
        // each of that request's callbacks hides it again.
        releativegif=findViewById(R.id.releativegif);
        imagegif=findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_ountry.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
        rl_regist.setOnClickListener(this);
        rl_login_btn.setOnClickListener(this);
        rl_qq.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
        rl_send.setOnClickListener(this);
        // Counts down 60 000 ms in 1 000 ms steps. It is started only from handleCallback after a
        // passed captcha and is cancelled in onDestroy.
        timer=new TimeCount(60000L, 1000L);
        oneLoginUtils = new OneLoginUtils(this);
        // Initialised once here so that rl_onelogin can later call oneLoginPreGetToken on the same
        // instance.
        oneLoginUtils.oneLoginInit();
        findViewById(R.id.rl_onelogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is created per click; only the branches that start another activity use it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.rl_ountry:
                    intent.setClass(NoPassActivity.this, CountryActivity.class);
                    // Request code 12 is matched in onActivityResult to read the chosen country
                    // back.
                    startActivityForResult(intent,12);
                break;
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_send:
                // The send branch only checks that the phone is non-empty. The button stays
                // disabled until the captcha is cancelled or fails, or until the countdown ends,
                // which blocks a second send in the meantime.
                userlogin= userlogin_et.getText().toString().trim();
                if(userlogin!=null&& userlogin.length()!=0){
                    rl_send.setEnabled(false);
                    captchdialog();
                }else{
                    rl_send.setEnabled(true);
                    Toast.makeText(NoPassActivity.this,"请输入正确手机号",Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.rl_regist:
                // Registration runs only when ClickUtils.isFastClick returns false. This activity
                // is then finished, so backing out of RegistActivity does not return here.
                if(!ClickUtils.isFastClick()){
                    intent.setClass(NoPassActivity.this,RegistActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.rl_login_btn:
                userlogin= userlogin_et.getText().toString().trim();
                usercode= usercode_et.getText().toString().trim();
                // Phone is checked before code, so when both fields are empty only the phone
                // prompt is shown.
                if(userlogin!=null&& userlogin.length()!=0){
                    if(usercode!=null&&usercode.length()!=0){
                        // The login button is disabled and the overlay is shown before the
                        // request; the Observer callbacks below restore both.
                        rl_login_btn.setEnabled(false);
                        releativegif.setVisibility(View.VISIBLE);
                        // ConcurrentSkipListMap keeps its keys sorted, so the parameters iterate
                        // as code and then phone. Only phone and code are sent here, not
                        // countrycode.
                        Map<String,String> param= new ConcurrentSkipListMap<>();
                        param.put("phone",userlogin);
                        param.put("code",usercode);
                        RetrofitUtils.getApiUrl().nopass(param)
                                .compose(RxHelper.observableIO2Main(NoPassActivity.this))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new Observer<UerInfo>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        // With no connection the subscription is disposed at once
                                        // and no later callback runs, so the button and overlay
                                        // have to be reset here.
                                        if(!NetUtil.isConnected(NoPassActivity.this)){
                                            Toast.makeText(NoPassActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                                            if(!d.isDisposed()){
                                                d.dispose();
                                            }
                                            rl_login_btn.setEnabled(true);
                                            releativegif.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onNext(UerInfo value) {
                                        // The UI is restored first, so it recovers even if the
                                        // handling below throws.
                                        rl_login_btn.setEnabled(true);
                                        releativegif.setVisibility(View.GONE);
                                        try {
                                            // Only a code of "1" counts as success. Any other code
                                            // shows the server's msg and keeps the user on this
                                            // screen.
                                            if(value.getCode().equalsIgnoreCase("1")){
                                                UerInfo.User userinfo= value.getInfo();
                                                if(userinfo!=null) {
                                                    // The same twelve profile keys are written by the QQ
                                                    // and WeChat paths. commit writes synchronously, so
                                                    // the values are stored before finish runs.
                                                    SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = sp.edit();
                                                    editor.putString("user_id", userinfo.getId());
                                                    editor.putString("bless_coin", userinfo.getBless_coin());
                                                    editor.putString("integral", userinfo.getIntegral());
                                                    editor.putString("name", userinfo.getName());
                                                    editor.putString("heade_img", userinfo.getHeade_img());
                                                    editor.putString("phone", userinfo.getPhone());
                                                    editor.putString("superior_code", userinfo.getSuperior_code());
                                                    editor.putString("invite_code", userinfo.getInvite_code());
                                                    editor.putString("sex", userinfo.getSex());
                                                    editor.putString("real_name", userinfo.getReal_name());
                                                    editor.putString("is_perfect", userinfo.getIs_perfect());
                                                    editor.putString("token",userinfo.getToken()+"");
                                                    editor.commit();
                                                    Log.i("fmalllogin",userinfo.getUser_status()+"userinfo");
                                                    // New users from the "kuaishou" channel are reported as registrations
                                                    if(userinfo.getUser_status()!=null&&userinfo.getUser_status().equalsIgnoreCase("1")){
                                                        // The channel name comes from the JPUSH_CHANNEL
                                                        // meta-data in the manifest. If the lookup throws,
                                                        // the name stays "default" and no registration event
                                                        // is sent.
                                                        String channelname="default";
                                                        try {
                                                            ApplicationInfo appInfo = getPackageManager()
                                                                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                                                            channelname  = appInfo.metaData.getString("JPUSH_CHANNEL");
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        if(channelname.equalsIgnoreCase("kuaishou")){
                                                            Map<String, String> map = new HashMap<>();
                                                            map.put("userid", userinfo.getId());
                                                            // A new user on the matched channel is reported
                                                            // twice: as a __register event carrying the user id
                                                            // to MobclickAgent, and as a RegisterEvent to
                                                            // JAnalyticsInterface.
                                                            MobclickAgent.onEvent(NoPassActivity.this, "__register", map);
                                                            RegisterEvent registerEvent = new RegisterEvent(channelname, true);
                                                            JAnalyticsInterface.onEvent(NoPassActivity.this,registerEvent);
                                                        }
                                                    }
                                                }
                                                // The activity finishes on any success code, even
                                                // when info is null and nothing was saved.
                                                NoPassActivity.this.finish();
                                            }else{
                                                Toast.makeText(NoPassActivity.this,value.getMsg().toString(),Toast.LENGTH_SHORT).show();
                                            }
                                        }catch (Exception e){
                                            // Any exception during handling, such as a null code
                                            // or msg, ends with the network error toast instead of
                                            // a crash.
                                            e.printStackTrace();
                                            Toast.makeText(NoPassActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // RxJava delivers only one terminal event, either onError
                                        // or onComplete, so each of them resets the button and the
                                        // overlay.
                                        releativegif.setVisibility(View.GONE);
                                        rl_login_btn.setEnabled(true);
                                        Toast.makeText(NoPassActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {
                                        rl_login_btn.setEnabled(true);
                                        releativegif.setVisibility(View.GONE);
                                    }
                                });
                    }else{
                        Toast.makeText(NoPassActivity.this,"请输入验证码",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(NoPassActivity.this,"请输入手机号",Toast.LENGTH_LONG).show();
                }
                break;
            // islogin is set before SetWxlogin so that the resume after returning from WeChat
            // triggers loadwx. SetWxlogin clears the flag again when WeChat is missing or too old.
            case R.id.rl_wechat:
                rl_wechat.setEnabled(false);
                islogin=true;
                SetWxlogin();
                break;
            case R.id.rl_qq:
                // The QQ row is disabled only while QQLogin sets up its listeners and launches
                // login; QQLogin re-enables it at its end.
                rl_qq.setEnabled(false);
                QQLogin();
                break;
            case R.id.rl_onelogin:
                oneLoginUtils.oneLoginPreGetToken();
                break;
        }
    }
    /**
     * Asks the server to send an SMS code to userlogin, passing the current countrycode as pre. It
     * is called only from handleCallback after a passed captcha, and by then the countdown is
     * already running.
     */
    public void GetSendCode(){
        Map<String,String> param= new ConcurrentSkipListMap<>();
        param.put("phone",userlogin);
        param.put("pre",countrycode);
        RetrofitUtils.getApiUrl().sendcode(param)
                .compose(RxHelper.observableIO2Main(NoPassActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // When offline, the request is dropped with a toast, and rl_send stays
                        // disabled until the running countdown finishes.
                        if(!NetUtil.isConnected(NoPassActivity.this)){
                            Toast.makeText(NoPassActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                            if(!d.isDisposed()){
                                d.dispose();
                            }
                        }
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            // The whole body is read as one string and parsed as JSON. A body that
                            // is not JSON, or one missing msg, lands in the catch and shows the
                            // network error toast.
                            String result= value.string();
                            JSONObject jsonobject = new JSONObject(result);
                            // The value of code is discarded, but getString still throws when the
                            // field is absent. Success and failure both just display msg.
                            jsonobject.getString("code");
                            String msg = jsonobject.getString("msg");
                            Toast.makeText(NoPassActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                            Toast.makeText(NoPassActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(NoPassActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forward the QQ login result to the login listener
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_LOGIN) {
            // loginlistener must already be assigned at this point; QQLogin assigns it before it
            // calls login.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginlistener);
        }
        // For the country picker, the label shows the name and the number separated by a space,
        // and countryNumber replaces the prefix for the next GetSendCode call. Only RESULT_OK is
        // handled, so backing out keeps the previous prefix.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            usercountry_tv.setText(bundle.getString("countryName")+" "+bundle.getString("countryNumber"));
            countrycode=bundle.getString("countryNumber");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    TimeCount timer;
    /**
     * Drives the resend label on rl_send. Ticks change only its text, colour and background, while
     * onFinish also re-enables the button that the send click disabled.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish(){
            textsend.setText("获取验证码");
            textsend.setTextColor(Color.parseColor("#ffffff"));
            // After a passed captcha, rl_send is re-enabled here when the 60 seconds run out.
            rl_send.setEnabled(true);
            rl_send.setBackgroundResource(R.drawable.rl_unsend_bg);
        }
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long millisUntilFinished) {
            // The seconds come from integer division of the remaining milliseconds, so 45 300 ms
            // shows 45s.
            textsend.setText("重新获取（" + millisUntilFinished / 1000 + "s）");
            textsend.setTextColor(Color.parseColor("#bcbcbc"));
            rl_send.setBackgroundResource(R.drawable.rl_send_bg);
        }
    }
    /**
     * Dismissing the captcha without finishing it re-enables rl_send, which the send click had
     * disabled.
     */
    private DialogInterface.OnCancelListener cancelListener =
            new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    rl_send.setEnabled(true);
                    Toast.makeText(NoPassActivity.this, "验证码未验证成功", Toast.LENGTH_SHORT).show();
                }
            };
    /**
     * Every captcha result goes through handleCallback, which decides whether the SMS is sent.
     */
    private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject retJson) {
            handleCallback(retJson);
        }
    };
    /**
     * Shows a fresh captcha and dismisses any earlier one first, so only one is on screen. The id
     * comes from R.string.captchapid, and the listeners above receive the cancel and the result.
     * Exceptions are only logged.
     */
    public void captchdialog(){
        try{
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new TCaptchaDialog(NoPassActivity.this, true, cancelListener, getResources().getString(R.string.captchapid), captchaVerifyListener, null);
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * A ret of 0 starts the countdown and then sends the SMS request. Any other value re-enables
     * rl_send, and -1001 gets its own message. A missing ret throws before the toast, so nothing
     * is shown in that case.
     */
    private void handleCallback(JSONObject jsonObject) {
        String msg="";
        try {
            int ret = jsonObject.getInt("ret");
            if (ret == 0) {
                msg="验证成功";
                timer.start();
                GetSendCode();
            } else if (ret == -1001) {
                rl_send.setEnabled(true);
                msg="验证码加载错误";
            }else{
                rl_send.setEnabled(true);
                msg="未验证成功";
            }
            Toast.makeText(NoPassActivity.this,msg,Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Checks that WeChat is installed and supports the API, and resets islogin and the button if
     * not. It then registers the app id from resources and sends a SendAuth request with scope
     * snsapi_userinfo and state wx_pay. The answer is not handled here; onResume picks it up
     * through loadwx.
     */
    public void SetWxlogin(){
        WX_APP_IDS = getResources().getString(R.string.WX_APP_ID);
        if(!loginmsgApi.isWXAppInstalled()){
            Toast.makeText(NoPassActivity.this,"请先安装微信应用",Toast.LENGTH_SHORT).show();
            islogin=false;
            rl_wechat.setEnabled(true);
            return;
        }
        if(!loginmsgApi.isWXAppSupportAPI()){
            Toast.makeText(NoPassActivity.this,"请先更新微信应用",Toast.LENGTH_SHORT).show();
            islogin=false;
            rl_wechat.setEnabled(true);
            return;
        }
        loginmsgApi.registerApp(WX_APP_IDS);
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "wx_pay";
        loginmsgApi.sendReq(request);
        // The button is re-enabled as soon as the request is sent, not when authorization returns.
        rl_wechat.setEnabled(true);
    }
    /**
     * Creates the QQ SDK instances for QQAPPID and two listeners, then starts login. The later
     * steps run in callbacks in this order: onActivityResult, loginlistener, userInfoListener, and
     * then the QQlogin request.
     */
    public void QQLogin(){
        mAppid=getResources().getString(R.string.QQAPPID);
        mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
        mTencent = Tencent.createInstance(mAppid, getApplicationContext());
        // Second step: receives the QQ profile JSON and posts city, figureurl_qq_2, gender,
        // nickname, province and year, together with the openID saved by loginlistener, to the
        // QQlogin endpoint.
        userInfoListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                qqjson=String.valueOf(o);
                Log.i("fmallqq",qqjson+"qqjson");
                Map<String,String> param= new ConcurrentSkipListMap<>();
                // getString throws if any of the six profile fields is absent. The catch then
                // shows the QQ failure toast and no request is sent.
                try {
                    JSONObject jsonObject=new JSONObject(qqjson);
                    param.put("city",jsonObject.getString("city"));
                    param.put("figureurl_qq_2",jsonObject.getString("figureurl_qq_2"));
                    param.put("gender",jsonObject.getString("gender"));
                    param.put("nickname",jsonObject.getString("nickname"));
                    param.put("province",jsonObject.getString("province"));
                    param.put("year",jsonObject.getString("year"));
                    param.put("openid",openID);
                    RetrofitUtils.getApiUrl().QQlogin(param)
                            .compose(RxHelper.observableIO2Main(NoPassActivity.this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new Observer<QQLogin>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    if(!NetUtil.isConnected(NoPassActivity.this)){
                                        Toast.makeText(NoPassActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                                        if(!d.isDisposed()){
                                            d.dispose();
                                        }
                                    }
                                }

                                @Override
                                public void onNext(QQLogin value) {
                                    releativegif.setVisibility(View.GONE);
                                    // When is_qq_bind is "0", BindPhoneActivity is opened with the
                                    // openid; otherwise the returned user_info is saved. A success
                                    // code finishes this activity in both cases.
                                    if(value.getCode().equalsIgnoreCase("1")){
                                        String isbinds=value.getIs_qq_bind();
                                        Log.i("fmalllogin",value.getCode()+"is_wx_bind");
                                        if(isbinds.equalsIgnoreCase("0")){
                                            Intent intent=new Intent();
                                            intent.putExtra("openid",""+openID);
                                            intent.setClass(NoPassActivity.this, BindPhoneActivity.class);
                                            startActivity(intent);
                                        }else{
                                            UerInfo.User userinfo= value.getUser_info();
                                            Log.i("fmalllogin",(userinfo!=null?userinfo.getId():null)+"userinfo");
                                            if(userinfo!=null){
                                                SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.putString("user_id", userinfo.getId());
                                                editor.putString("bless_coin", userinfo.getBless_coin());
                                                editor.putString("integral", userinfo.getIntegral());
                                                editor.putString("name", userinfo.getName());
                                                editor.putString("heade_img", userinfo.getHeade_img());
                                                editor.putString("phone", userinfo.getPhone());
                                                editor.putString("superior_code", userinfo.getSuperior_code());
                                                editor.putString("invite_code", userinfo.getInvite_code());
                                                editor.putString("sex", userinfo.getSex());
                                                editor.putString("real_name", userinfo.getReal_name());
                                                editor.putString("is_perfect", userinfo.getIs_perfect());
                                                editor.putString("token",userinfo.getToken()+"");
                                                editor.commit();
                                            }
                                        }
                                        NoPassActivity.this.finish();
                                    }else{
                                        Toast.makeText(NoPassActivity.this,value.getMsg().toString(),Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    releativegif.setVisibility(View.GONE);
                                    Log.i("fmalllogin",e+"exc");
                                }

                                @Override
                                public void onComplete() {
                                    releativegif.setVisibility(View.GONE);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                    String msg="QQ登录失败，请选择其他方式登录";
                    ToastUtils.toastMessage(NoPassActivity.this,msg);
                }


            }
            @Override
            public void onError(UiError arg0) {
                String msg="QQ登录失败，请选择其他方式登录";
                ToastUtils.toastMessage(NoPassActivity.this,msg);
            }
            @Override
            public void onCancel() {
            }
        };
        // First step: called with the login result forwarded by onActivityResult. When the result
        // contains openid, the token and expiry are stored on mTencent so that UserInfo can
        // request the profile with them. A result without openid ends here without a message.
        loginlistener = new IUiListener() {
            @Override
            public void onComplete(Object arg0) {
                try {
                    JSONObject jsonObject = (JSONObject) arg0;
                    Log.i("fmallqq",jsonObject+"jo");
                    if (jsonObject.has("openid")) {
                        openID = jsonObject.getString("openid");
                        String accessToken = jsonObject.getString("access_token");
                        String expires = jsonObject.getString("expires_in");
                        mTencent.setOpenId(openID);
                        mTencent.setAccessToken(accessToken, expires);
                        qqtoken= accessToken;
                        userInfo = new UserInfo(NoPassActivity.this, mTencent.getQQToken());
                        userInfo.getUserInfo(userInfoListener);
                    }
                } catch (Exception e) {
                    Log.i("fmallqq",e+"e");
                    String msg="QQ登录失败，请选择其他方式登录";
                    ToastUtils.toastMessage(NoPassActivity.this,msg);
                }
            }
            @Override
            public void onError(UiError arg0) {
                String msg="QQ登录失败，请选择其他方式登录";
                ToastUtils.toastMessage(NoPassActivity.this,msg);
                Log.i("fmallqq",arg0+"arg0");
            }
            @Override
            public void onCancel() {
            }
        };
        Log.i("fmallqq",mTencent.isSessionValid()+"arg0");
        // An existing valid session is logged out first, so each tap goes through login again and
        // loginlistener receives a new result for userInfoListener.
        if(!mTencent.isSessionValid()){
            mTencent.login(this, "all", loginlistener);
        }else{
            mTencent.logout(this);
            mTencent.login(this, "all", loginlistener);
        }
        // Re-enabled right after login is launched; the login itself completes later through
        // onActivityResult.
        rl_qq.setEnabled(true);
    }
    /**
     * Cancelling the countdown stops onTick and onFinish from touching this activity's views after
     * it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Runs loadwx once after a WeChat request. islogin is cleared first, so later resumes do not
     * repeat the exchange.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(islogin){
            islogin=false;
            loadwx();
        }
    }
    /**
     * Exchanges the WeChat code stored under wxcode in the userinfo preferences. An empty value
     * shows an authorization failure toast and no request is made.
     */
    public void loadwx(){
        SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
        String wxloginnum= sp.getString("wxcode", "");
        if(wxloginnum.length()!=0){
            Map<String,String> param= new ConcurrentSkipListMap<>();
            param.put("code",""+wxloginnum);
            // The stored code is cleared before the request, so it is sent at most once even if
            // the request fails.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("wxcode","");
            editor.commit();
            RetrofitUtils.getApiUrl().wxlogin(param)
                    .compose(RxHelper.observableIO2Main(NoPassActivity.this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Observer<WxLogin>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if(!NetUtil.isConnected(NoPassActivity.this)){
                                Toast.makeText(NoPassActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                                if(!d.isDisposed()){
                                    d.dispose();
                                }
                            }
                        }

                        @Override
                        public void onNext(WxLogin value) {
                            releativegif.setVisibility(View.GONE);
                            if(value.getCode().equalsIgnoreCase("1")){
                                String isbinds=value.getIs_wx_bind();
                                // When is_wx_bind is "0", BindPhoneActivity receives the
                                // wx_unionid from info; otherwise user_info is saved. A success
                                // code finishes the activity in both cases.
                                if(isbinds.equalsIgnoreCase("0")){
                                    Intent intent=new Intent();
                                    intent.putExtra("unionid",""+value.getInfo().getWx_unionid());
                                    intent.setClass(NoPassActivity.this, BindPhoneActivity.class);
                                    startActivity(intent);
                                }else{
                                    UerInfo.User userinfo= value.getUser_info();
                                    if(userinfo!=null){
                                        SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sp.edit();
                                        editor.putString("user_id", userinfo.getId());
                                        editor.putString("bless_coin", userinfo.getBless_coin());
                                        editor.putString("integral", userinfo.getIntegral());
                                        editor.putString("name", userinfo.getName());
                                        editor.putString("heade_img", userinfo.getHeade_img());
                                        editor.putString("phone", userinfo.getPhone());
                                        editor.putString("superior_code", userinfo.getSuperior_code());
                                        editor.putString("invite_code", userinfo.getInvite_code());
                                        editor.putString("sex", userinfo.getSex());
                                        editor.putString("real_name", userinfo.getReal_name());
                                        editor.putString("is_perfect", userinfo.getIs_perfect());
                                        editor.putString("token",userinfo.getToken()+"");
                                        editor.commit();
                                    }
                                }
                                NoPassActivity.this.finish();
                            }else{
                                Toast.makeText(NoPassActivity.this,value.getMsg().toString(),Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors only hide the overlay; no toast is shown on this path.
                            releativegif.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {
                            releativegif.setVisibility(View.GONE);
                        }
                    });
        } else {
            Toast.makeText(NoPassActivity.this,"授权失败，请重试",Toast.LENGTH_SHORT).show();

        }

    }
}
