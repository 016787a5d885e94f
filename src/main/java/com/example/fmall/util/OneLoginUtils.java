/*
 * Runs a one-tap phone-number login through the OneLogin SDK, and falls back to the password
 * screen when a step fails. oneLoginPreGetToken starts the chain. A status of 200 leads to
 * oneLoginRequestToken, which registers a custom button and shows the themed authorisation page.
 * On another 200 it hands the process id and token to verify on a background thread. verify sends
 * both to the app server with Retrofit and, when the server answers code "1", stores the returned
 * user in the "userinfo" preferences before closing the authorisation page. Each failure shows the
 * same toast, starts LoginActivity and closes the authorisation page.
 */
package com.example.fmall.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cmic.sso.sdk.AuthRegisterViewConfig;
import com.cmic.sso.sdk.utils.rglistener.CustomInterface;
import com.example.fmall.LoginActivity;
import com.example.fmall.gson.UerInfo;
import com.example.fmall.retrofit.RetrofitUtils;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OneLoginUtils  {

    /**
     * Used for toasts, starting LoginActivity, reading preferences and reading screen density; it
     * is held for the lifetime of this object.
     */
    private Context context;
    public static final String CUSTOM_ID = "YOUR_ONELOGIN_APP_ID";   //Your appid

    public static final int ONE_LOGIN_SUCCESS_STATUS = 200; //一键登录SDK返回success状态码

    public static final String CHECK_PHONE_URL = "https://onepass.geetest.com/onelogin/result"; //校验结果URL

    public static final String TAG = "OneLogin";

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posts to the shared background thread, so verify does not run inside the SDK callback that
     * delivered the token.
     */
    private Handler backHandler;

    /**
     * One thread for the whole process, shared by every instance and started at most once in the
     * constructor.
     */
    private static HandlerThread sHandlerThread;

    /**
     * 创建后台线程，用于向服务端校验token
     */
    public OneLoginUtils(Context context){
        this.context=context;
        // The class lock makes the null check and start atomic, so two instances built at the same
        // time cannot start two threads; each instance still gets its own Handler on the same
        // looper.
        synchronized (OneLoginUtils.class) {
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread("oneLogin-demo");
                sHandlerThread.start();
            }
            backHandler = new Handler(sHandlerThread.getLooper());
        }
    }

    public void oneLoginInit(){
        OneLoginHelper.with().init(context);
    }

    /**
     * 在sdk退出时，调用cancel接口，清除缓存
     */
    public void oneLoginCancel(){
        OneLoginHelper.with().cancel();
    }



    /**
     * 预取号，成功后拉起授权页获取token，失败则跳转到密码登录界面。
     */

    public void oneLoginPreGetToken(){
        // The second argument, 5 * 1000 = 5000, is the timeout handed to the SDK, and the listener
        // below receives the pre-fetch result.
        OneLoginHelper.with().preGetToken(CUSTOM_ID, 5 * 1000, new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject object) {
                Log.i(TAG, "预取号结果为：" + object.toString());
                try {
                    // getInt throws JSONException when status is missing or not a number, which
                    // lands in the same fallback as a non-200 status.
                    if (object.getInt("status") == ONE_LOGIN_SUCCESS_STATUS){
                    oneLoginRequestToken();
                    }else {
                        ToastUtils.toastMessage(context, "授权失败，请使用密码登录");
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                        // Closes the SDK's authorisation page after LoginActivity has been
                        // started, so the user ends on the password screen.
                        OneLoginHelper.with().quitAuthActivity();
                    }
                } catch (JSONException e) {
                    ToastUtils.toastMessage(context, "授权失败，请使用密码登录");
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                    OneLoginHelper.with().quitAuthActivity();
                }
            }
        });
    }




    /**
     * Key under which the custom button is registered with addOneLoginRegisterViewConfig.
     */
    private static final String TEXT_BTN = "text_button";



    //use addOneLoginRegisterViewConfig to add custom view onclick listener
    private void initView() {
        // Builds a link-style button, centred across its parent and placed 400 dp below the top.
        final Button button = new Button(context);
        button.setText("其他方式登录");
        button.setTextColor(0xFF02A9FF);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which switches the horizontal-centre rule on.
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // The top margin is converted from 400 dp to pixels for this screen, for example 1200 at
        // density 3.0.
        btnParams.setMargins(0, dip2px(context, 400), 0, 0);
        button.setLayoutParams(btnParams);

        // On a tap the SDK calls onClick with its own Context, which the listener uses in place of
        // the stored one to open LoginActivity and close the authorisation page.
        OneLoginHelper.with().addOneLoginRegisterViewConfig(TEXT_BTN, new AuthRegisterViewConfig.Builder().setView(button).setRootViewId(0).setCustomInterface(new CustomInterface() {
            @Override
            public void onClick(Context context) {
                //跳转到密码登录界面
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
                OneLoginHelper.with().quitAuthActivity();
            }
        }).build());

    }



    /**
     * 获取登录Token
     * 该token可到开发者的服务端捆绑手机号获取明文手机号等用户信息
     */
    private void oneLoginRequestToken() {
        // Registers the custom button first, so it is in place for the page that requestToken
        // opens.
        initView();
        // initConfig supplies the colours, images, offsets and clause links for the page.
        OneLoginHelper.with().requestToken(initConfig(), new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject object) {
                // optInt gives 0 when status is missing, so logging cannot throw; the check below
                // uses getInt and sends that case to the fallback.
                Log.i(TAG, "取号结果为：" + object.optInt("status"));
                try {
                    if (object.getInt("status") == ONE_LOGIN_SUCCESS_STATUS) {
                        // Both fields are read before posting, so a missing one throws here and
                        // takes the fallback instead of reaching verify.
                        final String process_id = object.getString("process_id");
                        final String token = object.getString("token");
                        // Verification runs on the shared background thread, and the authorisation
                        // page stays open until verify's callback closes it.
                        backHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                verify(process_id, token);
                            }
                        });


                    }else {
                        ToastUtils.toastMessage(context, "授权失败，请使用密码登录");
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                        OneLoginHelper.with().quitAuthActivity();
                    }
                } catch (JSONException e) {
                    ToastUtils.toastMessage(context, "授权失败，请使用密码登录");
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                    OneLoginHelper.with().quitAuthActivity();

                }
            }
        });
    }

    private void verify(String process_id, String token) {
        //使用Retrofit校验手机号
        Map<String ,String> map=new ConcurrentSkipListMap<>();
        map.put("process_id",process_id);
        map.put("token",token);
        // enqueue returns at once; Retrofit on Android delivers onResponse and onFailure on the
        // main thread, where the toasts and startActivity calls run.
        RetrofitUtils.getApiUrl().authlogin(map).enqueue(new Callback<UerInfo>() {
            @Override
            public void onResponse(Call<UerInfo> call, Response<UerInfo> response) {

              try {
                // A null body throws here and is caught below, giving the same fallback as a
                // refused login.
                Log.i("fmalllogin",response.body().toString()+"login");
                // Only the code "1" counts as success, compared without regard to case; any other
                // code, or a null code that throws, leads to the password screen.
                if (response.body().getCode().equalsIgnoreCase("1")) {
                    UerInfo.User user = response.body().getInfo();
                    // When info is null nothing is saved and no screen is started, but the page is
                    // still closed below.
                    if (user != null) {
//                        保存用户信息
                        SharedPreferences sp = context.getSharedPreferences("userinfo", context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("user_id", user.getId());
                        edit.putString("bless_coin", user.getBless_coin());
                        edit.putString("integral", user.getIntegral());
                        edit.putString("name", user.getName());
                        edit.putString("heade_img", user.getHeade_img());
                        edit.putString("phone", user.getPhone());
                        edit.putString("superior_code", user.getSuperior_code());
                        edit.putString("invite_code", user.getInvite_code());
                        edit.putString("sex", user.getSex());
                        edit.putString("real_name", user.getReal_name());
                        edit.putString("is_perfect", user.getIs_perfect());
                        // Concatenation turns a null token into the text "null" instead of leaving
                        // the key out.
                        edit.putString("token", user.getToken() + "");
                        // commit writes synchronously on this thread before the page is closed.
                        edit.commit();
                    }

                } else {
                    ToastUtils.toastMessage(context, "授权失败，请使用密码登录");
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.toastMessage(context, "授权失败，请使用密码登录");
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
              }
                // Runs after the success path and both fallback paths of onResponse, so the
                // authorisation page closes once the server has answered.
                OneLoginHelper.with().quitAuthActivity();

            }
            @Override
            public void onFailure(Call<UerInfo> call, Throwable t) {
                // Network errors and failed response conversion land here and get the same
                // fallback as a refused login.
                ToastUtils.toastMessage(context, "授权失败，请使用密码登录");
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                context.startActivity(intent);
                OneLoginHelper.with().quitAuthActivity();
            }
        });
    }


    /**
     * use for theme custom
     *
     * @return OneLoginThemeConfig
     */
    private OneLoginThemeConfig initConfig() {
        // Styles the authorisation page: a blue navigation bar set transparent, the logo, number,
        // slogan, login button, a hidden switch-account link, the checkbox images with privacy
        // state set to true, and two clause links.
        return new OneLoginThemeConfig.Builder()
                .setNavColor(0xFF3973FF)
                .setNavText("一键登录")
                .setNavTextColor(0xFFFFFFFF)
                .setNavReturnImgPath("gt_one_login_ic_chevron_left_black")
                .setAuthNavTransparent(true)
                .setLogoImgPath("authlogin")
                .setLogoWidthDip(113)
                .setLogoHeightDip(84)
                .setLogoHidden(false)
                .setLogoOffsetY(125)
                .setLogoOffsetY_B(0)
                .setNumberColor(0xFF3D424C)
                .setNumberSize(24)
                .setNumFieldOffsetY(200)
                .setNumFieldOffsetY_B(0)
                .setSloganTextColor(0xFFA8A8A8)
                .setSloganOffsetY(382)
                .setSloganOffsetY_B(0)
                .setLogBtnText("一键登录")
                .setLogBtnTextColor(0xFFFFFFFF)
                .setLogBtnImgPath("authcommit_bg")
                .setLogBtnOffsetY(324)
                .setLogBtnOffsetY_B(0)
                .setSwitchAccTextColor(0xFF3973FF)
                .setSwitchAccHidden(true)
                .setSwitchOffsetY(249)
                .setSwitchOffsetY_B(0)
                .setClauseColor(0xFFA8A8A8, 0xFF3973FF)
                .setUncheckedImgPath("gt_one_login_unchecked")
                .setCheckedImgPath("gt_one_login_checked")
                .setPrivacyState(true)
                .setClauseOne("应用自定义服务条款一", "https://x.y.z")
                .setClauseTwo("应用自定义服务条款二", "https://a.b.c")
                .setPrivacyOffsetY(0)
                .setPrivacyOffsetY_B(18)
                .build();
    }

    /**
     * Scales dp by the screen density and adds 0.5 before the int cast, which rounds to the
     * nearest pixel for positive values; for example, 400 dp at density 2.75 gives 1100.5, stored
     * as 1100.
     */
    public static int dip2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }
}
