/*
 * Shows the signed-in user's profile from the "userinfo" SharedPreferences, and refreshes it from
 * the server when the edit screen returns. onCreate fills the views from the stored values.
 * Tapping the modify row opens PerfectInfoActivity with request code 1, and its return triggers
 * getiuserinfo. That call writes the server's answer back into the same preferences and redraws
 * the views. The preferences file is the shared state between this screen and the fetch.
 */
package com.example.fmall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.gson.UerInfo;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalInfoAvtivity extends BaseActivity implements View.OnClickListener {


    LinearLayout li_address;
    RelativeLayout rl_title,rl_image_head,rl_image_modify;
    ImageView li_image,imagegif;
    TextView sex,phone,name,nickname,code;
    /**
     * Copies of the stored profile, read in onCreate. user_id and codes have no initializer, so
     * they are first set by the preference reads in onCreate.
     */
    String username="",userphone="",usernickname="",usersex="",userimage="",user_id,codes;
    RelativeLayout releativegif;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        initView();


        Intent intent=new Intent();

        // Each key falls back to an empty string when absent, so the text and length checks below
        // see "" rather than null.
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
        user_id = sharedPreferences.getString("user_id", "");
        username = sharedPreferences.getString("real_name", "");
        userphone = sharedPreferences.getString("phone", "");
        usernickname = sharedPreferences.getString("name", "");
        usersex = sharedPreferences.getString("sex", "");
        userimage = sharedPreferences.getString("heade_img", "");
        codes = sharedPreferences.getString("superior_code", "");

        name.setText(username);
        nickname.setText(usernickname);

        // Only the value "0" selects the first label; any other value, including an empty one,
        // shows the second.
        if (usersex.equalsIgnoreCase("0")) {
            sex.setText("女");
        } else {
            sex.setText("男");
        }

        // The stored phone is passed through getphone before display rather than shown as stored.
        phone.setText(getphone(userphone));

        // An empty superior_code shows the placeholder text instead of a blank field.
        if (codes.length() != 0) {
            code.setText(codes);
        } else {
            code.setText("暂无绑定邀请码");
        }

        // R.drawable.user_default is passed as the fallback image, for example when heade_img is
        // empty.
        ImageLoaderUtil.loadImg(li_image,userimage,R.drawable.user_default);
    }

    private void initView() {
        rl_title= (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head=(RelativeLayout)findViewById(R.id.rl_image_head);
        li_address=(LinearLayout)findViewById(R.id.li_address);
        li_image=(ImageView)findViewById(R.id.li_image);
        sex=(TextView)findViewById(R.id.sex);
        phone=(TextView)findViewById(R.id.phone);
        nickname=(TextView)findViewById(R.id.nickname);
        name=(TextView)findViewById(R.id.name);
        code=(TextView)findViewById(R.id.code);
        rl_image_modify=(RelativeLayout)findViewById(R.id.rl_image_modify);
        // The three rows share this activity as listener, and onClick dispatches on the view id.
        rl_image_modify.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
        li_address.setOnClickListener(this);


        // Title bar height: 50dp plus the action bar height
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 50dp to pixels with rounding and adds getactionbar(). At density 3.0 this is
        // (int)(150 + 0.5) = 150, plus the getactionbar() value.
        int height = (int) (50 * scale + 0.5f) + getactionbar();
        Log.i("json",height+"height");
        // The cast assumes rl_title's parent is a LinearLayout; another parent type would throw
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_title.getLayoutParams();
        layoutParams.height = height;
        rl_title.setLayoutParams(layoutParams);


        releativegif=(RelativeLayout)findViewById(R.id.releativegif);
        imagegif=(ImageView)findViewById(R.id.imagegif);
        // releativegif holds the loading animation that getiuserinfo shows and hides around the
        // request.
        ImageLoaderUtil.loadGifImg(imagegif);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the one used when starting PerfectInfoActivity. The refresh runs whatever
        // resultCode is, so it also runs after a cancelled edit.
        if (requestCode == 1) {
            getiuserinfo(user_id);
        }
    }

    /**
     * Fetches the profile asynchronously, showing the loading overlay until the callback arrives.
     */
    public void getiuserinfo(String user_id) {
        releativegif.setVisibility(View.VISIBLE);
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("user_id", user_id);
        Call<UerInfo> call = RetrofitUtils.getApiUrl().getuserinfo(map);
        call.enqueue(new Callback<UerInfo>() {
            @Override
            public void onResponse(Call<UerInfo> call, Response<UerInfo> response) {
                // The overlay is hidden before the body is checked, so it clears on any response,
                // successful or not.
                releativegif.setVisibility(View.GONE);
                // Only a body whose code equals "1", ignoring case, updates anything; any other
                // response leaves the stored and shown values unchanged.
                if (response != null && response.body() != null && response.body().getCode().equalsIgnoreCase("1")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UerInfo.User userInfo = response.body().getInfo();
                            if (userInfo != null) {
                                SharedPreferences sharedPreferences = getSharedPreferences("userinfo", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // Stores the server values under the same keys onCreate reads, so
                                // the next launch of this screen shows them too.
                                editor.putString("user_id", response.body().getInfo().getId());
                                editor.putString("name", response.body().getInfo().getName());
                                editor.putString("heade_img", response.body().getInfo().getHeade_img());
                                editor.putString("phone", response.body().getInfo().getPhone());
                                editor.putString("superior_code", response.body().getInfo().getSuperior_code());
                                editor.putString("sex", userInfo.getSex());
                                editor.putString("real_name", userInfo.getReal_name());
                                // commit() writes synchronously, so the reads that follow return
                                // the values just stored.
                                editor.commit();

                                // The fields are re-read from preferences rather than from
                                // userInfo, which keeps them identical to the stored copy.
                                username = sharedPreferences.getString("real_name", "");
                                userphone = sharedPreferences.getString("phone", "");
                                usernickname = sharedPreferences.getString("name", "");
                                usersex = sharedPreferences.getString("sex", "");
                                userimage = sharedPreferences.getString("heade_img", "");
                                codes = sharedPreferences.getString("superior_code", "");

                                ImageLoaderUtil.loadImg(li_image,userimage,R.drawable.user_default);
                                name.setText(username);
                                nickname.setText(usernickname);

                                // Same display rules as onCreate; a change to one copy needs the
                                // same change in the other.
                                if (usersex.equalsIgnoreCase("0")) {
                                    sex.setText("女");
                                } else {
                                    sex.setText("男");
                                }

                                phone.setText(getphone(userphone));

                                if (codes.length() != 0) {
                                    code.setText(codes);
                                } else {
                                    code.setText("暂无绑定邀请码");
                                }
                              }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<UerInfo> call, Throwable t) {
                // On a network failure only the overlay is hidden, and the views keep their
                // earlier values.
                releativegif.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.rl_image_head:
                // The head row acts as a back button and closes this screen.
                finish();
                break;
            case R.id.rl_image_modify:
                // The navigation runs only when ClickUtils.isFastClick() returns false, which
                // filters repeated taps.
                if (!ClickUtils.isFastClick()) {
                    intent.putExtra("person","person");
                    intent.setClass(PersonalInfoAvtivity.this,PerfectInfoActivity.class);
                    // Request code 1 makes onActivityResult reload the profile when the edit
                    // screen closes.
                    startActivityForResult(intent,1);
                }
                break;

            case R.id.li_address:
                if (!ClickUtils.isFastClick()) {
                    intent.setClass(PersonalInfoAvtivity.this,ReceiAddressActivity.class);
                    // Started without a result, so returning from the address screen does not
                    // refresh the profile.
                    startActivity(intent);
                }
                break;
        }
    }
}
