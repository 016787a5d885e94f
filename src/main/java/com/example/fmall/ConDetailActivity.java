/*
 * Shows one coupon's details, taken entirely from Intent extras, and lets the user delete it.
 * onCreate fills the text views, choosing a ¥ prefix or a 折 suffix by countype. It shows the
 * delete button only for is_over 0 or 2. A click that is not filtered as a fast click posts id and
 * user_id to the delete endpoint; the response is observed through RxHelper and bound to end at
 * DESTROY. On code 1 it sets the static flag and finishes.
 */
package com.example.fmall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 优惠券详情。已使用或已过期的券可删除，删除后置 flag，CouponListFragment 回来时刷新
 */
public class ConDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity and can be read after it finishes. Nothing here resets
     * it.
     */
    public static boolean flag;
    RelativeLayout rl_delete;
    TextView textprice, couponname, textdesc, coupotime, textrang, textexplain;
    /**
     * Both come from extras in onCreate; id is sent with the delete request.
     */
    String id, is_over;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_condetail);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        textprice = (TextView) findViewById(R.id.textprice);
        couponname = (TextView) findViewById(R.id.couponname);
        textdesc = (TextView) findViewById(R.id.textdesc);
        coupotime = (TextView) findViewById(R.id.coupotime);
        textrang = (TextView) findViewById(R.id.textrang);
        textexplain = (TextView) findViewById(R.id.textexplain);
        setTitleBar();
        rl_delete.setOnClickListener(this);

        id = getIntent().getStringExtra("id");
        is_over = getIntent().getStringExtra("is_over");
        String price = getIntent().getStringExtra("price");
        // countype "1" 为金额券，其余为折扣券
        if ("1".equals(getIntent().getStringExtra("countype"))) {
            textprice.setText("¥" + price);
        } else {
            textprice.setText(price + "折");
        }
        couponname.setText(getIntent().getStringExtra("name"));
        textdesc.setText(getIntent().getStringExtra("upper"));
        // ctime and etime are formatted through getDateToString, so an unparsable value leaves
        // that end of the range blank.
        coupotime.setText("有效期：" + getDateToString(getIntent().getStringExtra("ctime")) + "-" + getDateToString(getIntent().getStringExtra("etime")));
        textrang.setText("使用范围：" + getIntent().getStringExtra("rang"));
        textexplain.setText("使用说明：" + getIntent().getStringExtra("explain"));
        // 只有已过期（0）或已使用（2）的券可以删除
        if ("0".equals(is_over) || "2".equals(is_over)) {
            rl_delete.setVisibility(View.VISIBLE);
        } else {
            rl_delete.setVisibility(View.GONE);
        }
    }

    public String getDateToString(String time) {
        try {
            // Times arrive as Unix seconds and are multiplied by 1000 for Date. The format uses
            // the default time zone. A null or non-numeric value throws, and the result is an
            // empty string.
            return new SimpleDateFormat("yyyy.MM.dd").format(new Date(Long.parseLong(time) * 1000L));
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_delete:
                if (!ClickUtils.isFastClick()) {
                    delcoupon();
                }
                break;
        }
    }

    public void delcoupon() {
        // Sorted map keyed by name. ConcurrentSkipListMap rejects null values, so put throws when
        // the id extra was absent. user_id defaults to an empty string.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("id", id);
        map.put("user_id", getSharedPreferences("userinfo", MODE_PRIVATE).getString("user_id", ""));
        RetrofitUtils.getApiUrl().delusercon(map).compose(RxHelper.<ResponseBody>observableIO2Main(this))
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Only warns when offline; the subscription still goes ahead.
                        if (!NetUtil.isConnected(ConDetailActivity.this)) {
                            Toast.makeText(ConDetailActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            JSONObject jsonObject = new JSONObject(body.string());
                            // The server's msg is shown for every reply, success or not; a parse
                            // failure is printed and otherwise ignored.
                            Toast.makeText(ConDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (jsonObject.getString("code").equals("1")) {
                                flag = true;
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are ignored: no message is shown and the screen stays open.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
