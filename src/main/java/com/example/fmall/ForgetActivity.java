/*
 * Runs the password-reset screen: the user enters a phone number and passes a captcha to have a
 * verification code sent, then submits phone, code and new password to the reset endpoint. The
 * send button leads through captchdialog to handleCallback, which on success starts the 60-second
 * TimeCount and calls GetSendCode. The reset button validates the three fields before posting
 * them. countrycode is shared state, set from the country picker result and sent as the dialing
 * prefix. rl_send stays disabled from its click until the captcha fails or is cancelled or the
 * countdown ends.
 */
package com.example.fmall;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ImageLoaderUtil;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_title, rl_image_head, rl_regist;
    RelativeLayout rl_login_btn, rl_send;
    RelativeLayout rl_nopass, rl_ountry;
    EditText userlogin_et, usercode_et, userpass_et;
    String userlogin, usercode, userpass;
    TextView textsend;
    RelativeLayout releativegif;
    ImageView imagegif;
    TextView usercountry_tv;
    /**
     * Countdown for the resend button, created in onCreate for 60 seconds at 1-second ticks and
     * started from handleCallback after a passed captcha.
     */
    TimeCount timer;
    /**
     * Dialing prefix sent as "pre" when requesting a code; it keeps "+86" until onActivityResult
     * replaces it with the picked country's number.
     */
    String countrycode = "+86";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forget);
        rl_title = findViewById(R.id.rl_title);
        float scaledDensity = getResources().getDisplayMetrics().density;
        // Status bar height plus 50dp in pixels, rounded; e.g. density 3.0 gives 50*3+0.5 = 150.5,
        // truncated to 150, so a 72px status bar yields 222px. The cast below requires rl_title's
        // parent to be a RelativeLayout.
        int height = getactionbar() + (int) (50 * scaledDensity + 0.5f);   //ActionBar默认高度
        Log.i("json", height + "height");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = height;
        rl_title.setLayoutParams(params);
        rl_image_head = findViewById(R.id.rl_image_head);
        rl_regist = findViewById(R.id.rl_regist);
        rl_login_btn = findViewById(R.id.rl_login_btn);
        userpass_et = findViewById(R.id.userpass_et);
        userlogin_et = findViewById(R.id.userlogin_et);
        usercode_et = findViewById(R.id.usercode_et);
        textsend = findViewById(R.id.textsend);
        rl_send = findViewById(R.id.rl_send);
        rl_ountry = findViewById(R.id.rl_ountry);
        usercountry_tv = findViewById(R.id.usercountry_tv);
        rl_nopass = findViewById(R.id.rl_nopass);
        releativegif = findViewById(R.id.releativegif);
        imagegif = findViewById(R.id.imagegif);
        //加载gif图片
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_ountry.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
        rl_regist.setOnClickListener(this);
        rl_login_btn.setOnClickListener(this);
        rl_send.setOnClickListener(this);
        rl_nopass.setOnClickListener(this);
        timer = new TimeCount(60000, 1000);
    }

    //判断状态栏高度
    @Override
    public int getactionbar() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // Reads the platform's internal status_bar_height dimension id by reflection, then
            // resolves it to pixels; any failure (missing class or field, denied access) is caught
            // and leaves the result at 0, so the title gets only the 50dp part.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 12 matches the request code used when opening CountryActivity; a cancelled pick leaves
        // the earlier country and prefix in place. A RESULT_OK return must carry extras, since
        // they are read without a null check.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            Bundle bunder = data.getExtras();
            String countryname = bunder.getString("countryName");
            String countrynumber = bunder.getString("countryNumber");
            usercountry_tv.setText(countryname + " " + countrynumber);
            countrycode = countrynumber;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private TCaptchaDialog dialog;
    /**
     * Runs when the captcha dialog is dismissed without a verified result; rl_send must be
     * re-enabled here because the click handler disabled it before showing the dialog.
     */
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            //用户未验证成功，系统取消显示验证码界面，可以提示用户进行其他操作
            rl_send.setEnabled(true);
            Toast.makeText(ForgetActivity.this, "验证码未验证成功", Toast.LENGTH_SHORT).show();
        }
    };
    private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonResult) {
            handleCallback(jsonResult);
        }
    };

    /**
     * Dismisses any earlier dialog first so repeated calls don't stack dialogs; the app id comes
     * from the captchapid string resource, and the listeners above receive the outcome.
     */
    public void captchdialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }

            dialog = new TCaptchaDialog(this,
                    true,
                    cancelListener,
                    getResources().getString(R.string.captchapid),
                    captchaVerifyListener,
                    null);

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Acts on the captcha result's "ret" field: 0 starts the countdown and sends the code request
     * with the current userlogin and countrycode; any other value, -1001 included, re-enables
     * rl_send for a retry. A result without an integer "ret" throws, is only printed, and shows no
     * toast.
     */
    private void handleCallback(JSONObject jsonObject) {
        try {

            final int ret = jsonObject.getInt("ret");
            String msg = "";
            if (ret == 0) {
                // The countdown runs whatever the send request's outcome; rl_send stays disabled
                // until TimeCount.onFinish re-enables it.
                timer.start();
                GetSendCode();
                msg = "验证成功";
            } else if (ret == -1001) {
                rl_send.setEnabled(true);
                msg = "验证码加载错误";
            } else {
                rl_send.setEnabled(true);
                msg = "未验证成功";
            }
            Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_ountry:
                it.setClass(ForgetActivity.this, CountryActivity.class);
                startActivityForResult(it, 12);
                break;
            case R.id.rl_send:
                // Stored in the field because GetSendCode, reached later through the captcha
                // callback, reads userlogin instead of the text box.
                userlogin = userlogin_et.getText().toString().trim();
                if (userlogin == null || userlogin.length() == 0) {
                    rl_send.setEnabled(true);
                    Toast.makeText(ForgetActivity.this, "请输入正确手机号", Toast.LENGTH_LONG).show();
                } else {
                    // Disabled before the captcha so a second tap can't start another flow; the
                    // cancel listener, a failed verification or the countdown end re-enables it.
                    rl_send.setEnabled(false);
                    captchdialog();
                }
                break;
            case R.id.rl_nopass:
                it.setClass(ForgetActivity.this, NoPassActivity.class);
                startActivity(it);
                finish();
                break;
            case R.id.rl_login_btn:
                userlogin = userlogin_et.getText().toString().trim();
                userpass = userpass_et.getText().toString().trim();
                usercode = usercode_et.getText().toString().trim();
                // The matcher searches for any character from U+4E00 to U+9FA5; it stays null only
                // for an empty password, which the empty check rejects first, so the null guard
                // below never skips a non-empty password.
                Matcher matcher = null;
                if (userpass.length() != 0) {
                    matcher = Pattern.compile("[\u4e00-\u9fa5]").matcher(userpass);
                }
                // Checks run in order: phone, code, password presence, length 6 to 12 inclusive,
                // then character set, and only the first failure is shown; e.g. a 5-character
                // password gets the length message even if it also fails the character check.
                if (userlogin == null || userlogin.length() == 0) {
                    Toast.makeText(ForgetActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                } else if (usercode == null || usercode.length() == 0) {
                    Toast.makeText(ForgetActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                } else if (userpass == null || userpass.length() == 0) {
                    Toast.makeText(ForgetActivity.this, "请输入密码", Toast.LENGTH_LONG).show();

                } else if (userpass.length() < 6 || userpass.length() > 12) {
                    Toast.makeText(ForgetActivity.this, "请输入6-12位密码", Toast.LENGTH_LONG).show();
                } else if (matcher != null && matcher.find()) {
                    Toast.makeText(ForgetActivity.this, "请输入字母或数字", Toast.LENGTH_LONG).show();
                } else {
                    // Button disabled and loading gif shown until the request ends; onComplete,
                    // onError or the offline branch in onSubscribe restore both.
                    rl_login_btn.setEnabled(false);
                    releativegif.setVisibility(View.VISIBLE);
                    // ConcurrentSkipListMap keeps keys sorted, so the map iterates as code,
                    // password, phone.
                    Map<String, String> params = new ConcurrentSkipListMap<>();
                    params.put("phone", userlogin);
                    params.put("password", userpass);
                    params.put("code", usercode);
                    RetrofitUtils.getApiUrl().forgetpass(params).compose(RxHelper.<ResponseBody>observableIO2Main(ForgetActivity.this))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new Observer<ResponseBody>() {

                                @Override
                                public void onSubscribe(Disposable d) {
                                    // Connectivity is checked at subscription; when offline the
                                    // request is disposed before sending, and the UI is restored
                                    // here since a disposed subscription gets no onError or
                                    // onComplete.
                                    if (!NetUtil.isConnected(ForgetActivity.this)) {
                                        Toast.makeText(ForgetActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                                        if (!d.isDisposed()) {
                                            d.dispose();
                                            releativegif.setVisibility(View.GONE);
                                            rl_login_btn.setEnabled(true);
                                        }
                                    }
                                }

                                @Override
                                public void onNext(ResponseBody value) {
                                    releativegif.setVisibility(View.GONE);
                                    try {
                                        String result = value.string();
                                        JSONObject ja = new JSONObject(result);
                                        String code = ja.getString("code");
                                        String msg = ja.getString("msg");
                                        // Only code "1", compared as a string ignoring case,
                                        // closes the screen; any other code keeps it open with the
                                        // server's msg toasted. The button is re-enabled in
                                        // onComplete, not here.
                                        if (code.equalsIgnoreCase("1")) {
                                            finish();
                                        }
                                        Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();

                                    } catch (Exception e) {
                                        // A body that isn't JSON or lacks code or msg is reported
                                        // as a network error.
                                        e.printStackTrace();
                                        Toast.makeText(ForgetActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    releativegif.setVisibility(View.GONE);
                                    rl_login_btn.setEnabled(true);
                                    Toast.makeText(ForgetActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onComplete() {
                                    releativegif.setVisibility(View.GONE);
                                    rl_login_btn.setEnabled(true);
                                }
                            });
                }
                break;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        rl_login_btn.setEnabled(true);
        if (timer != null) {
            // Cancelling stops onTick and onFinish from updating this activity's views after
            // destruction.
            timer.cancel();
            textsend.setText("获取验证码");
        }
    }

    /**
     * Only changes the button's look and re-enables it at the end; disabling is done by the click
     * handler.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔

        }

        @Override
        public void onFinish() {//计时完毕时触发
            textsend.setText("获取验证码");
            textsend.setTextColor(Color.parseColor("#ffffff"));
            rl_send.setEnabled(true);
            rl_send.setBackgroundResource(R.drawable.rl_unsend_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division floors the seconds, e.g. 59999 ms left shows 59s.
            textsend.setText("重新获取（" + millisUntilFinished / 1000 + "s）");
            textsend.setTextColor(Color.parseColor("#bcbcbc"));
            rl_send.setBackgroundResource(R.drawable.rl_send_bg);
        }
    }

    //发送验证码
    public void GetSendCode() {
        // Requests a code for userlogin with countrycode as "pre"; the sorted map puts "phone"
        // before "pre". Called from handleCallback after a passed captcha.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("phone", userlogin);
        params.put("pre", countrycode);
        RetrofitUtils.getApiUrl().sendcode(params).compose(RxHelper.<ResponseBody>observableIO2Main(ForgetActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Offline at subscription cancels the request; no button state is restored
                        // because the running countdown controls rl_send.
                        if (!NetUtil.isConnected(ForgetActivity.this)) {
                            Toast.makeText(ForgetActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                            if (!d.isDisposed()) {
                                d.dispose();
                            }
                        }
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        try {
                            String result = value.string();
                            JSONObject ja = new JSONObject(result);
                            // The code value is read and discarded; a reply lacking it still
                            // throws and falls into the network-error toast below.
                            ja.getString("code");
                            String msg = ja.getString("msg");
                            Log.i("sendcode", result + "result");
                            Toast.makeText(ForgetActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(ForgetActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(ForgetActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
