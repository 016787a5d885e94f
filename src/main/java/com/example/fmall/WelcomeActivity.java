/*
 * Splash screen that reads the app's version name and a channel value from manifest metadata and
 * sends both to the domain request. When the reply's code is "1", it copies every entry of the
 * reply's info object into the "welcomenew" preferences, then opens MainActivity and closes
 * itself. Navigation runs from onComplete after a reply or from onError on failure, so a reply
 * that fails to parse still leads on to MainActivity. Preference keys absent from a reply keep the
 * values saved on an earlier launch, since the editor only writes and never clears.
 */
package com.example.fmall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONObject;

import java.util.Iterator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 启动页：从 getDomain 取应用开关存入 "welcomenew"，再进入 MainActivity
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);
        String version = "";
        String channel = "default";
        // If the package lookup fails, both defaults survive. If metaData is null, the
        // NullPointerException lands here and channel stays "default". A missing key leaves
        // channel null.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("JPUSH_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDomain(version, channel);
    }

    public void getDomain(String version, String channel) {
        RetrofitUtils.getApiUrl().getDomain(version, channel).compose(RxHelper.<ResponseBody>observableIO2Main(this))
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // This is only a warning: nothing here cancels the request, so its result
                        // still decides navigation.
                        if (!NetUtil.isConnected(WelcomeActivity.this)) {
                            Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            JSONObject jsonObject = new JSONObject(body.string());
                            if (jsonObject.getString("code").equals("1")) {
                                JSONObject info = jsonObject.getJSONObject("info");
                                SharedPreferences.Editor editor = getSharedPreferences("welcomenew", MODE_PRIVATE).edit();
                                Iterator<String> keys = info.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    Object value = info.get(key);
                                    // 数字（如 index_play）按 int 存，其余按字符串存
                                    if (value instanceof Number) {
                                        // intValue truncates, so 2.9 is stored as 2, and a long
                                        // outside int range wraps.
                                        editor.putInt(key, ((Number) value).intValue());
                                    } else {
                                        // Booleans, nested objects and arrays are stored as their
                                        // text, for example true as "true"; JSON null arrives as
                                        // JSONObject.NULL and is stored as "null".
                                        editor.putString(key, String.valueOf(value));
                                    }
                                }
                                // commit saves synchronously, so the values are written before
                                // onComplete runs toMain.
                                editor.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("fmalljson", e + "welcome");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("fmalljson", e + "welcome");
                        toMain();
                    }

                    @Override
                    public void onComplete() {
                        toMain();
                    }
                });
    }

    private void toMain() {
        Intent intent = new Intent();
        intent.setClass(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // here.
        finish();
    }
}
