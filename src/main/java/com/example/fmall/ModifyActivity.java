/*
 * Lets a signed-in user change their password. onCreate sizes the title bar and wires the back
 * area and the submit button to onClick. onClick checks the three fields locally and calls
 * ModifyPersonInfoJson only when every check passes. That method posts the phone number stored in
 * the userinfo preferences with the old and new passwords, and shows a loading overlay while the
 * request runs. The screen closes when the server answers with code 1.
 */
package com.example.fmall;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ImageLoaderUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ModifyActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_title;
    RelativeLayout rl_image_head;
    /**
     * Entry fields for the new password, its confirmation and the current password. The matching
     * strings below hold their trimmed text from the latest submit tap.
     */
    EditText newuserpass_et,comuserpass_et,olduserpass_et;
    String newuserpass,comuserpass,olduserpass;
    RelativeLayout rl_login_btn;
    /**
     * Loading overlay with an animated image; it is visible only while the password request is
     * pending.
     */
    RelativeLayout releativegif;
    ImageView imagegif;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_modify);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density  = dm.density;
        // Converts 50 dp to pixels with rounding: at density 3.0, 50 * 3.0 + 0.5 = 150.5, which
        // casts to 150 px. The status bar height is then added, so a 72 px status bar gives 222
        // px.
        int height = (int)(50 * density + 0.5f);
        height += getactionbar();
        Log.i("json", height + "height");
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = height;
        rl_title.setLayoutParams(params);
        rl_image_head = (RelativeLayout)findViewById(R.id.rl_image_head);
        newuserpass_et = (EditText)findViewById(R.id.newuserpass_et);
        comuserpass_et = (EditText)findViewById(R.id.comuserpass_et);
        olduserpass_et = (EditText)findViewById(R.id.olduserpass_et);
        rl_login_btn = (RelativeLayout)findViewById(R.id.rl_login_btn);
        releativegif = (RelativeLayout)findViewById(R.id.releativegif);
        imagegif = (ImageView)findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        rl_login_btn.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
    }

    @Override
    public int getactionbar(){
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        try{
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = getResources().getDimensionPixelSize(height);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void onClick(View v) {
        // The header area acts as a back button. The submit button runs the checks below in order
        // and stops at the first failure with a toast, so nothing is sent.
        switch (v.getId()){
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_login_btn:
                olduserpass = olduserpass_et.getText().toString().trim();
                newuserpass = newuserpass_et.getText().toString().trim();
                comuserpass = comuserpass_et.getText().toString().trim();
                // The matchers stay null for an empty field. An empty field always fails the
                // length check first, so the null guards below never decide the outcome.
                Matcher m = null;
                Matcher m2 = null;
                if(olduserpass.length() != 0){
                    // Matches any single character in the CJK unified ideograph range U+4E00 to
                    // U+9FA5. A successful find() means the password contains such a character,
                    // and it is rejected.
                    Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
                    m = p.matcher(olduserpass);
                }
                if(newuserpass.length() != 0){
                    Pattern p2 = Pattern.compile("[\u4e00-\u9fa5]");
                    m2 = p2.matcher(newuserpass);
                }
                // Both passwords must be 6 to 12 characters after trimming; "abc12", at 5
                // characters, is rejected here before any request. The confirmation field is only
                // compared for equality and is not length- or character-checked on its own.
                if(olduserpass.length() < 6 || olduserpass.length() > 12){
                    Toast.makeText(getApplicationContext(), "密码长度不符合，请重新输入", Toast.LENGTH_LONG).show();
                }else{
                    if(m != null && m.find()){
                        Toast.makeText(getApplicationContext(), "请输入字母或数字", Toast.LENGTH_LONG).show();
                    }else{
                        if(newuserpass.length() < 6 || newuserpass.length() > 12){
                            Toast.makeText(getApplicationContext(), "密码长度不符合，请重新输入", Toast.LENGTH_LONG).show();
                        }else{
                            if(m2 != null && m2.find()){
                                Toast.makeText(getApplicationContext(), "请输入字母或数字", Toast.LENGTH_LONG).show();
                            }else{
                                // The request is sent only on an exact match. A mismatch clears
                                // both new-password fields so they are typed again, and the
                                // current password stays in place.
                                if(newuserpass.equals(comuserpass)){
                                    String names = "";
                                    ModifyPersonInfoJson(names, olduserpass, newuserpass);
                                }else{
                                    Toast.makeText(getApplicationContext(), "两次密码不相同，请重新输入", Toast.LENGTH_LONG).show();
                                    newuserpass_et.setText("");
                                    comuserpass_et.setText("");
                                }
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * The phone is read from the userinfo preferences and is an empty string when the key is
     * absent.
     */
    public void ModifyPersonInfoJson(String names,String olduserpass,String newuserpass){
        releativegif.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences =getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        String phone = sharedPreferences.getString("phone","");
        // The skip-list map keeps the three form keys in sorted order: password, phone, rpassword.
        Map<String,String> map = new ConcurrentSkipListMap<>();
        map.put("phone",phone);
        map.put("password",olduserpass);
        map.put("rpassword",newuserpass);
        // bindUntilEvent(DESTROY) disposes the subscription when the activity is destroyed, so the
        // callbacks below do not run against a closed screen.
        RetrofitUtils.getApiUrl().modifypass(map).compose(RxHelper.<ResponseBody>observableIO2Main(this))
                .subscribeOn(Schedulers.io())//请求网络的线程
                .observeOn(AndroidSchedulers.mainThread())//响应的线程
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))//添加取消订阅的引用
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // With no connection the request is cancelled at subscription: the toast
                        // shows, the subscription is disposed and the overlay is hidden. No onNext
                        // or onError follows.
                        if(!NetUtil.isConnected(ModifyActivity.this)){
                            Toast.makeText(ModifyActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                            if(!d.isDisposed()){
                                d.dispose();
                                releativegif.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        releativegif.setVisibility(View.GONE);
                        try {
                            // A body that is not JSON, or lacks "code" or "msg", lands in the
                            // catch, which shows the network error toast; the screen stays open.
                            String mess = body.string();
                            JSONObject jsonObject = new JSONObject(mess);
                            // The server's msg is shown for success and failure alike. Only a code
                            // equal to the string "1" closes the screen; any other code leaves the
                            // form for another try.
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(ModifyActivity.this, msg, Toast.LENGTH_SHORT).show();
                            if(code.equals("1")){
                                finish();
                            }
                        } catch (Exception e) {
                            Toast.makeText(ModifyActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Covers transport failures and non-success HTTP responses. The screen
                        // stays open with the fields as typed.
                        releativegif.setVisibility(View.GONE);
                        Toast.makeText(ModifyActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // Runs after a successful response; it re-enables the submit button and
                        // hides the overlay.
                        rl_login_btn.setEnabled(true);
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }

}
