/*
 * Lets the user post a review with a star score, text and up to three photos for an order item
 * whose id, order number and logo image arrive as intent extras. Photos are picked in
 * AlbumActivity or ShowAllPhoto and shared through the static list Bimp.tempSelectBitmap, which
 * onResume copies into the grid and which is cleared on back and on destroy. Submitting with no
 * photos calls addcomment directly. With photos it calls upImage, which uploads the files and, on
 * a success code, passes the returned filename on to addcomment. A success from addcomment sets
 * result code 100 and finishes.
 */
package com.example.fmall;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.example.fmall.view.EvauCommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.RatingBar;
import com.example.fmall.view.ViewHolder;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.ShowAllPhoto;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class FbagEvaulteActivity extends BaseActivity implements View.OnClickListener {


    ImageView image_logo;

    RelativeLayout rl_title, rl_image_head, rl_image_fabu, rl_pickphoto, releativegif;
    EvauCommonAdapter tupianadapter;
    RatingBar zjrb;
    ImageView imageedit, imagegif;
    EditText editevaluate;
    MyGridView grid_tupian;
    /**
     * goods_id holds the "lucky_id" extra and is sent back under that key; order_id is sent as
     * "order_no".
     */
    String goods_id = "", order_id = "", spec_id = "";
    /**
     * filename stays empty unless an upload response supplies one, so a photo-less review sends an
     * empty "images" value; images holds the logo URL from the "image" extra.
     */
    String filename = "", images = "";
    String user_id = "";
    /**
     * goods_score starts at 5 and changes only through the star listener; it is the only score
     * sent to the server.
     */
    float goods_score = 5;

    float service_score = 5;
    float time_score = 5;
    float goods_is_score = 5;

    String content = "";
    /**
     * list feeds the grid adapter and dellist is a parallel copy that delete taps index into;
     * onResume and the delete handler rebuild both, so their positions stay aligned.
     */
    List<ImageItem> list = new ArrayList<>();
    List<ImageItem> dellist = new ArrayList<>();
    String is_r_comment = "";

    String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fbagevaulte);
        initview();
        is_r_comment = "";
        // type defaults to "1" and is replaced only when the caller passes a "type" extra; it is
        // sent unchanged with the review.
        type="1";
        if (getIntent().hasExtra("type")) {
            type=getIntent().getStringExtra("type");
        }
        goods_id = getIntent().getStringExtra("lucky_id");
        order_id = getIntent().getStringExtra("order_id");
        images = getIntent().getStringExtra("image");
        ImageLoaderUtil.loadImg(image_logo, images, R.drawable.fbagdefault);
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
        // An empty string is used when no user_id has been stored.
        user_id = sharedPreferences.getString("user_id", "");
    }

    /**
     * A null or empty string gives 0; for example "3.5" gives 3.5f, and non-numeric text makes
     * Float.parseFloat throw NumberFormatException.
     */
    public float datatofloat(String str) {
        float result;
        if (str != null && str.length() != 0) {
            result = Float.parseFloat(str);
        } else {
            result = 0;
        }
        return result;
    }

    public void initview() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        rl_image_fabu = (RelativeLayout) findViewById(R.id.rl_image_fabu);
        image_logo = (ImageView) findViewById(R.id.image_logo);
        zjrb = (RatingBar) findViewById(R.id.zjrb);
        editevaluate = (EditText) findViewById(R.id.editevaluate);
        grid_tupian = (MyGridView) findViewById(R.id.grid_tupian);
        rl_pickphoto = (RelativeLayout) findViewById(R.id.rl_pickphoto);
        imageedit = (ImageView) findViewById(R.id.imageedit);
        releativegif = (RelativeLayout) findViewById(R.id.releativegif);
        imagegif = (ImageView) findViewById(R.id.imagegif);
        // releativegif wraps this animated image and is shown as a loading overlay while a request
        // runs.
        ImageLoaderUtil.loadGifImg(imagegif);

        // The title bar is 50dp rounded to pixels plus getactionbar(); for example, with density 3
        // this is (int)(150.5) = 150 px plus that value.
        float density = getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = ((int) (50 * density + 0.5f)) + getactionbar();
        rl_title.setLayoutParams(params);
        rl_image_head.setOnClickListener(this);
        rl_pickphoto.setOnClickListener(this);
        rl_image_fabu.setOnClickListener(this);

        zjrb.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float mark, int pos) {
                // mark is stored as a float and later turned into text with goods_score + "", so a
                // mark of 4 is sent as "4.0".
                goods_score = mark;
                Log.i("fmallresult", goods_score + "goods_score");
            }
        });

        editevaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The edit icon hides once the trimmed text is non-empty; text of only spaces
                // keeps it visible.
                if (editable.toString().trim().length() > 0) {
                    imageedit.setVisibility(View.GONE);
                } else {
                    imageedit.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A fresh adapter is built on every call over the current list field, so reassigning list only
     * reaches the grid after this method runs again.
     */
    public void getadapter() {
        tupianadapter = new EvauCommonAdapter<ImageItem>(this, list, R.layout.layout_grildimage) {
            @Override
            public void convert(ViewHolder holder, ImageItem item, final int positon) {
                ImageView imageView = (ImageView) holder.getConvertView().findViewById(R.id.imageone);
                final RelativeLayout rl_del = (RelativeLayout) holder.getConvertView().findViewById(R.id.rl_one);
                RelativeLayout rl_image = (RelativeLayout) holder.getConvertView().findViewById(R.id.rl_image);

                final String imageid = item.imagePath;
                Log.i("jsononclick", item.getImageId() + "json");

                // getLoacalBitmap returns null for an unreadable path, and BitmapFactory returns
                // null for undecodable data, so such a cell shows no image.
                Bitmap bitmap = getLoacalBitmap(imageid);
                imageView.setImageBitmap(bitmap);

                rl_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("jsononclick", positon + "click");
                        // positon is the cell index in the adapter built from list, which equals
                        // dellist at build time; for example, deleting position 1 of three photos
                        // leaves photos 0 and 2.
                        dellist.remove(positon);

                        list = new ArrayList<>();
                        list.addAll(dellist);

                        // The shared selection is replaced with the remaining photos so that the
                        // three-photo limit and the submit step see the deletion.
                        Bimp.tempSelectBitmap = new ArrayList<>();
                        Bimp.tempSelectBitmap.addAll(list);
                        getadapter();
                    }
                });
            }
        };
        grid_tupian.setAdapter(tupianadapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The picker activities set these static flags after a choice; the grid is rebuilt only
        // when a flag is set and the selection is non-empty.
        if ((AlbumActivity.ischoosed || ShowAllPhoto.ischoosed) && Bimp.tempSelectBitmap.size() > 0) {
            // Resetting both flags keeps a later resume from rebuilding the grid again without a
            // new pick.
            AlbumActivity.ischoosed = false;
            ShowAllPhoto.ischoosed = false;
            list = new ArrayList<>();
            dellist = new ArrayList<>();
            list.addAll(Bimp.tempSelectBitmap);
            dellist.addAll(list);
            getadapter();
        }
    }

    //上传图片
    private void upImage(List<File> list) {
        // The overlay stays visible until onSubscribe sees no network, or until onNext, onError or
        // onComplete hides it.
        releativegif.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
        sharedPreferences.getString("user_id", "");
        MultipartBody.Builder builder1 = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int j = 0; j < list.size(); j++) {
            File file = list.get(j);
            Log.i("fmallresult", file + "size");
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder1.addFormDataPart("file[]", file.getName(), fileBody);
        }
        List<MultipartBody.Part> parts1 = builder1.build().parts();
        Log.i("fmallresult", parts1 + "parts");
        RetrofitUtils.getApiUrl().uploadevimage(parts1)
                .compose(RxHelper.observableIO2Main(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // When there is no connection, the request is disposed before it runs and
                        // the loading overlay is hidden.
                        if (!NetUtil.isConnected(FbagEvaulteActivity.this)) {
                            Toast.makeText(FbagEvaulteActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                            if (!d.isDisposed()) {
                                d.dispose();
                                releativegif.setVisibility(View.GONE);
                            }
                        }
                        Log.i("fmallresult", d + "result");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        releativegif.setVisibility(View.GONE);
                        try {
                            String result = responseBody.string().toString();
                            result = new String(result.getBytes("GBK"), "GBK");
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Only code "1" leads to posting the review with the returned
                            // filename; the server msg is shown as a toast for any code.
                            if (code.equalsIgnoreCase("1")) {
                                filename = jsonObject.getString("filename");
                                // content was captured from the text box in onClick before the
                                // upload started, so edits made during the upload are not sent.
                                addcomment(user_id, goods_score + "", content, filename);
                            }
                            Toast.makeText(FbagEvaulteActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("fmallresult", e + "result");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        Log.i("fmallresult", e + "result");
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Returns null when the path cannot be opened. The stream is closed after decoding.
     */
    public Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void addcomment(String user_id, String goods_score, String content, String filename){
        releativegif.setVisibility(View.VISIBLE);
        // ConcurrentSkipListMap rejects null values, so a missing lucky_id or order_id extra makes
        // put throw NullPointerException; its keys iterate in sorted order.
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("user_id", user_id);
        map.put("goods_score", goods_score);
        map.put("images", filename);
        map.put("lucky_id", goods_id);
        map.put("order_no", order_id);
        map.put("content", content);
        map.put("type", type);

        // bindUntilEvent(DESTROY) disposes the request when the activity is destroyed, so
        // callbacks do not reach a dead screen.
        RetrofitUtils.getApiUrl().luckyexp(map)
                .compose(RxHelper.observableIO2Main(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (!NetUtil.isConnected(FbagEvaulteActivity.this)) {
                            Toast.makeText(FbagEvaulteActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                            if (!d.isDisposed()) {
                                d.dispose();
                                releativegif.setVisibility(View.GONE);
                            }
                        }
                        Log.i("fmallresult", d + "result");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        releativegif.setVisibility(View.GONE);
                        try {
                            String result = responseBody.string().toString();
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // On code "1" the activity returns result code 100 to its caller and
                            // closes; the toast after finish still shows the server message.
                            if (code.equalsIgnoreCase("1")) {
                                Intent intent = new Intent();
                                setResult(100, intent);
                                finish();
                            }
                            Toast.makeText(FbagEvaulteActivity.this, msg, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("fmallresult", e + "result");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        Log.i("fmallresult", e + "result");
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The photo selection is static and outlives this screen, so it is cleared here to keep
        // the next review from starting with these photos.
        if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
            Bimp.tempSelectBitmap.clear();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_image_head:
                // Going back also drops the shared photo selection before closing.
                if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() > 0) {
                    Bimp.tempSelectBitmap.clear();
                }
                finish();
                break;
            case R.id.rl_pickphoto:
                // The picker opens only while fewer than three photos are chosen (0, 1 or 2); a
                // null selection also falls through to the limit toast.
                if (Bimp.tempSelectBitmap != null && Bimp.tempSelectBitmap.size() < 3) {
                    Intent intent = new Intent(FbagEvaulteActivity.this, AlbumActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "最多上传三张图片", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_image_fabu:
                content = editevaluate.getText().toString();

                // An empty text box stops submission with a prompt toast; no request is made.
                if (content == null || content.length() == 0) {
                    Toast.makeText(this, "请输入评价内容", Toast.LENGTH_SHORT).show();
                } else {
                    // With no selected photos the review is posted at once, using the current
                    // filename.
                    if (Bimp.tempSelectBitmap == null || Bimp.tempSelectBitmap.size() == 0) {

                        addcomment(user_id, goods_score + "", content, filename);
                    } else {
                        // Each selected item's imagePath becomes a File for the multipart upload;
                        // the files are not checked for existence here.
                        List<File> list = new ArrayList<>();
                        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                            File file = new File(Bimp.tempSelectBitmap.get(i).imagePath);
                            list.add(file);
                        }

                        upImage(list);
                    }


                }
                break;
        }

    }
}
