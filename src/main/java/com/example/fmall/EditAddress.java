/*
 * Form for adding, editing or deleting a delivery address. An id extra selects edit mode: the
 * fields are prefilled from extras, the title changes and the delete button shows. save reports
 * the first empty field, otherwise sends the form to editAddress or addAddress; delete sends id
 * and user_id. All three calls go through request, which disables save, shows the loader and reads
 * the JSON reply. On code 1 the screen finishes. For a new address opened with the receivepro
 * extra, it first stores a summary map through Detail.setCache.
 */
package com.example.fmall;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.Detail;
import com.example.fmall.util.ImageLoaderUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 新增、编辑、删除收货地址。带 "id" 为编辑；带 "receivepro" 时新增的地址经 Detail.setCache 交回 ReceiveProActivity
 */
public class EditAddress extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_save, rl_delete;
    RelativeLayout releativegif;
    ImageView imagegif;
    TextView tv_center;
    EditText username_et, userphone_et, province_et, city_et, area_et, info_et;
    CheckBox cb_default;
    /**
     * Read from the userinfo preferences in onCreate; an empty string when nothing is stored.
     */
    String user_id = "";
    /**
     * Stays empty in add mode; save uses its length to choose between edit and add.
     */
    String id = "";
    /**
     * Country sent with every save unless an edit intent carries a non-null countries extra.
     */
    String countries = "中国";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_editaddress);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        tv_center = (TextView) findViewById(R.id.tv_center);
        username_et = (EditText) findViewById(R.id.username_et);
        userphone_et = (EditText) findViewById(R.id.userphone_et);
        province_et = (EditText) findViewById(R.id.province_et);
        city_et = (EditText) findViewById(R.id.city_et);
        area_et = (EditText) findViewById(R.id.area_et);
        info_et = (EditText) findViewById(R.id.info_et);
        cb_default = (CheckBox) findViewById(R.id.cb_default);
        ImageLoaderUtil.loadGifImg(imagegif);
        setTitleBar();
        rl_save.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        SharedPreferences spf = getSharedPreferences("userinfo", MODE_PRIVATE);
        user_id = spf.getString("user_id", "");
        // hasExtra alone decides edit mode; the extra's value is not checked here.
        if (getIntent().hasExtra("id")) {
            id = getIntent().getStringExtra("id");
            if (getIntent().getStringExtra("countries") != null) {
                countries = getIntent().getStringExtra("countries");
            }
            tv_center.setText("编辑收货地址");
            username_et.setText(getIntent().getStringExtra("user_name"));
            userphone_et.setText(getIntent().getStringExtra("user_phone"));
            province_et.setText(getIntent().getStringExtra("province"));
            city_et.setText(getIntent().getStringExtra("city"));
            area_et.setText(getIntent().getStringExtra("area"));
            info_et.setText(getIntent().getStringExtra("info"));
            // Only the string 1 checks the box; null or any other value leaves it unchecked.
            cb_default.setChecked("1".equals(getIntent().getStringExtra("is_default")));
            rl_delete.setVisibility(View.VISIBLE);
        } else {
            tv_center.setText("新增收货地址");
            rl_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_save:
                if (!ClickUtils.isFastClick()) {
                    save();
                }
                break;
            case R.id.rl_delete:
                if (!ClickUtils.isFastClick()) {
                    // Delete sends only id and user_id and passes no added map, so it never fills
                    // the cache.
                    Map<String, String> map = new ConcurrentSkipListMap<>();
                    map.put("id", id);
                    map.put("user_id", user_id);
                    request(RetrofitUtils.getApiUrl().deleAddress(map), null);
                }
                break;
        }
    }

    public void save() {
        String name = username_et.getText().toString().trim();
        String phone = userphone_et.getText().toString().trim();
        String province = province_et.getText().toString().trim();
        String city = city_et.getText().toString().trim();
        String area = area_et.getText().toString().trim();
        String info = info_et.getText().toString().trim();
        // Checks run in a fixed order and only the first empty field is reported; province, city
        // and area share one message.
        if (name.length() == 0) {
            Toast.makeText(this, "请输入收货人姓名", Toast.LENGTH_SHORT).show();
        } else if (phone.length() == 0) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (province.length() == 0 || city.length() == 0 || area.length() == 0) {
            Toast.makeText(this, "请填写所在地区", Toast.LENGTH_SHORT).show();
        } else if (info.length() == 0) {
            Toast.makeText(this, "请输入详细地址", Toast.LENGTH_SHORT).show();
        } else {
            // Every form value is trimmed text, never null, so the skip list map accepts them.
            Map<String, String> map = new ConcurrentSkipListMap<>();
            map.put("user_id", user_id);
            map.put("user_name", name);
            map.put("user_phone", phone);
            map.put("countries", countries);
            map.put("province", province);
            map.put("city", city);
            map.put("area", area);
            map.put("info", info);
            // The checkbox becomes 1 or 0.
            map.put("is_default", cb_default.isChecked() ? "1" : "0");
            if (id.length() != 0) {
                map.put("id", id);
                request(RetrofitUtils.getApiUrl().editAddress(map), null);
            } else {
                // Only the add path passes its map, which request later reads to build the cache
                // summary.
                request(RetrofitUtils.getApiUrl().addAddress(map), map);
            }
        }
    }

    /**
     * added：新增时的表单，成功后用于交回 ReceiveProActivity
     */
    public void request(Observable<ResponseBody> observable, final Map<String, String> added) {
        // Disabled before sending so a second tap cannot resend. Delete goes through here too, so
        // saving is blocked while a delete is in flight. It is re-enabled only in onError or
        // onComplete.
        rl_save.setEnabled(false);
        releativegif.setVisibility(View.VISIBLE);
        observable.compose(RxHelper.<ResponseBody>observableIO2Main(this))
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Offline only triggers a toast; the request is still made.
                        if (!NetUtil.isConnected(EditAddress.this)) {
                            Toast.makeText(EditAddress.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        releativegif.setVisibility(View.GONE);
                        try {
                            // Reads code and msg, plus id for a cached add. A missing key throws,
                            // and the catch only prints it, leaving the screen open.
                            JSONObject jsonObject = new JSONObject(body.string());
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(EditAddress.this, msg, Toast.LENGTH_SHORT).show();
                            if (code.equals("1")) {
                                // Both are needed: added marks a new address, and receivepro must
                                // be among this screen's extras.
                                if (added != null && getIntent().hasExtra("receivepro")) {
                                    HashMap<String, String> map = new HashMap<>();
                                    // aid comes from the reply, since a new address has no id
                                    // until the server creates it.
                                    map.put("aid", jsonObject.getString("id"));
                                    map.put("name", added.get("user_name"));
                                    map.put("phone", added.get("user_phone"));
                                    // The five parts are joined by single spaces, e.g. parts A, B,
                                    // C, D, E give "A B C D E".
                                    map.put("address", added.get("countries") + " " + added.get("province") + " " + added.get("city") + " " + added.get("area") + " " + added.get("info"));
                                    Detail.setCache(map);
                                }
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request hides the loader and re-enables save but shows no
                        // message.
                        releativegif.setVisibility(View.GONE);
                        rl_save.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                        rl_save.setEnabled(true);
                    }
                });
    }
}
