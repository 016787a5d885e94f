/*
 * Collects a product review of four star ratings, text and up to three photos, then posts it for
 * one order line. Photos come from AlbumActivity through the static Bimp.tempSelectBitmap list.
 * onResume copies that list into list and dellist, and getadapter redraws the grid; removing a
 * thumbnail writes the shortened list back to Bimp. Publishing with photos calls upImage first,
 * and only a response code of "1" passes the returned filename on to addcomment; without photos,
 * addcomment is called directly. A code of "1" from addcomment returns result 100 and closes the
 * screen, and the shared selection is cleared on back and in onDestroy.
 */
package com.example.fmall;

import android.content.Intent;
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
import android.widget.LinearLayout;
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
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * One onClick handles the back button, photo picking and publishing, using the view id.
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    ImageView image_logo,imageedit,imagegif;
    RatingBar zjrb,prorat,wurat,serrat;
    EditText editevaluate;
    MyGridView grid_tupian,grid_goods;
    RelativeLayout rl_pickphoto,rl_title,rl_image_fabu,releativegif,rl_image_head;
    LinearLayout rl_add;

    /**
     * Order-line identifiers taken from the launching Intent and sent unchanged with every
     * comment.
     */
    String goods_id = "";
    String order_id = "";
    String spec_id = "";
    /**
     * Server-side name for the uploaded images, sent as "images". It stays empty unless upImage
     * got code "1".
     */
    String filename = "";
    /**
     * Product image from the "image" extra, shown in image_logo.
     */
    String images = "";
    String user_id = "";
    /**
     * Scores start at 5 for a new review, and each rating bar listener overwrites its own field:
     * zjrb sets goods_score, prorat sets goods_is_score, wurat sets time_score and serrat sets
     * service_score. For a follow-up review, onCreate replaces them from the extras.
     */
    float goods_score = 5,service_score = 5,time_score = 5,goods_is_score = 5;
    String content = "";
    EvauCommonAdapter tupianadapter;
    /**
     * list backs the grid adapter. dellist is the working copy that thumbnail removal edits by
     * position before list is rebuilt from it.
     */
    List<ImageItem> list = new ArrayList<>();
    List<ImageItem> dellist = new ArrayList<>();
    /**
     * Sent as is_r_comment: "1" for a follow-up review (the Intent has "add"), otherwise empty.
     */
    String is_r_comment = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_evaulate);
        initview();
        is_r_comment = "";
        goods_id = getIntent().getStringExtra("goods_id");
        order_id = getIntent().getStringExtra("order_id");
        spec_id = getIntent().getStringExtra("spec_id");
        images = getIntent().getStringExtra("image");
        // The "add" extra marks a follow-up review. The rating block rl_add is hidden and the
        // earlier scores are restored so they are resent unchanged. Only zjrb shows a value, and
        // the int cast truncates it, so 4.5 shows 4 stars.
        if(getIntent().hasExtra("add")){
            rl_add.setVisibility(View.GONE);
            is_r_comment = "1";
            goods_score = datatofloat(getIntent().getStringExtra("goods_score"));
            service_score = datatofloat(getIntent().getStringExtra("service_score"));
            time_score = datatofloat(getIntent().getStringExtra("time_score"));
            goods_is_score = datatofloat(getIntent().getStringExtra("goods_is_score"));
            zjrb.setSelectedNumber((int) goods_score);
        }else{
            is_r_comment = "";
            rl_add.setVisibility(View.VISIBLE);
        }
        ImageLoaderUtil.loadImg(image_logo,images,R.drawable.producedefault);
        // Empty string when no user_id is stored.
        user_id = getSharedPreferences("userinfo", MODE_PRIVATE).getString("user_id","");
    }

    /**
     * Parses a score extra. Null or empty gives 0.0, "3.5" gives 3.5f, and non-numeric text throws
     * NumberFormatException from Float.parseFloat.
     */
    public float datatofloat(String data){
        float f = 0.0f;
        if(data!=null&&data.length()!=0){
            f = Float.parseFloat(data);
        }
        return f;
    }
    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     */
    public void initview(){
        rl_title = findViewById(R.id.rl_title);
        rl_image_head = findViewById(R.id.rl_image_head);
        rl_image_fabu = findViewById(R.id.rl_image_fabu);
        image_logo = findViewById(R.id.image_logo);
        zjrb = findViewById(R.id.zjrb);
        prorat = findViewById(R.id.prorat);
        wurat = findViewById(R.id.wurat);
        serrat = findViewById(R.id.serrat);
        editevaluate = findViewById(R.id.editevaluate);
        grid_tupian = findViewById(R.id.grid_tupian);
        rl_pickphoto = findViewById(R.id.rl_pickphoto);
        rl_add = findViewById(R.id.rl_add);
        imageedit = findViewById(R.id.imageedit);
        releativegif = findViewById(R.id.releativegif);
        imagegif = findViewById(R.id.imagegif);
        grid_goods = findViewById(R.id.grid_goods);
        ImageLoaderUtil.loadGifImg(imagegif);
        float density = getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)rl_title.getLayoutParams();
        // Title height is 50dp rounded to pixels plus getactionbar(). For example, density 3 gives
        // (int)150.5 = 150 px plus that value.
        lp.height = (int)(density*50+0.5f)+getactionbar();
        rl_title.setLayoutParams(lp);
        rl_image_head.setOnClickListener(this);
        rl_pickphoto.setOnClickListener(this);
        rl_image_fabu.setOnClickListener(this);
        zjrb.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float mark, int state) {
                goods_score = mark;
                Log.i("fmallresult",""+goods_score+"goods_score");
            }
        });
        prorat.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float mark, int state) {
                goods_is_score = mark;
                Log.i("fmallresult",""+goods_is_score+"goods_is_score");
            }
        });
        wurat.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float mark, int state) {
                time_score = mark;
                Log.i("fmallresult",""+time_score+"time_score");
            }
        });
        serrat.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float mark, int state) {
                service_score = mark;
                Log.i("fmallresult",""+service_score+"service_score");
            }
        });
        editevaluate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint icon imageedit is shown only while the text is empty or whitespace.
                if(s.toString().trim().length()>0){
                    imageedit.setVisibility(View.GONE);
                }else{
                    imageedit.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Builds a fresh adapter over list on every call, so each change to the selection rebinds the
     * whole grid.
     */
    public void getadapter(){
        tupianadapter =new EvauCommonAdapter<ImageItem>(this,list,R.layout.layout_grildimage) {
            @Override
            public void convert(ViewHolder helper, final ImageItem item,final int positon) {
                ImageView image = helper.getConvertView().findViewById(R.id.imageone);
                RelativeLayout rl_one = helper.getConvertView().findViewById(R.id.rl_one);
                RelativeLayout rl_image = helper.getConvertView().findViewById(R.id.rl_image);
                String path = item.imagePath;
                Log.i("jsononclick",item.getImageId()+"json");
                // Decodes the whole file on the UI thread each time a cell is bound. A null bitmap
                // from a missing or undecodable file is passed straight to setImageBitmap.
                Bitmap b = getLoacalBitmap(path);
                image.setImageBitmap(b);
                rl_one.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i("jsononclick",positon+"click");
                        // Removes the item at the cell's position from dellist, then rebuilds list
                        // and Bimp.tempSelectBitmap from it, so the three-photo check and publish
                        // see the same set. For example, removing position 1 of [a,b,c] leaves
                        // [a,c].
                        dellist.remove(positon);
                        list = new ArrayList<>();
                        list.addAll(dellist);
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
        // Runs only after a picker has set its static ischoosed flag and something was selected.
        // The flags are cleared so that coming back again without picking keeps the current grid.
        if(AlbumActivity.ischoosed||ShowAllPhoto.ischoosed){
            if(Bimp.tempSelectBitmap.size()>0){
                AlbumActivity.ischoosed = false;
                ShowAllPhoto.ischoosed = false;
                // Both copies restart from the shared selection, replacing any earlier removals.
                list = new ArrayList<>();
                dellist = new ArrayList<>();
                list.addAll(Bimp.tempSelectBitmap);
                dellist.addAll(list);
                getadapter();
            }
        }
    }

    /**
     * Uploads every selected photo in one multipart form and, on success, chains into addcomment
     * with the returned filename. releativegif is a busy overlay, shown until one of the callbacks
     * hides it.
     */
    private void upImage(List<File> fileImpl) {
        releativegif.setVisibility(View.VISIBLE);
        getSharedPreferences("userinfo", MODE_PRIVATE).getString("user_id","");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fileImpl.size(); i++) {
            File file = fileImpl.get(i);
            Log.i("fmallresult", file + "size");
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("file[]",file.getName() , requestBody);
        }
        MultipartBody requestBody = builder.build();
        // Only the parts are passed to uploadevimage; the built body is used just to collect them.
        List<MultipartBody.Part> parts = requestBody.parts();
        Log.i("fmallresult",parts+"parts");
        RetrofitUtils.getApiUrl().uploadevimage(parts)
                .compose(RxHelper.<ResponseBody>observableIO2Main(EvaluateActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(EvaluateActivity.this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // With no connection, a toast is shown, the overlay is hidden and the
                        // subscription is disposed so the call is cancelled.
                        if (!NetUtil.isConnected(EvaluateActivity.this)) {
                            Toast.makeText(EvaluateActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
                            if(!d.isDisposed()){
                                releativegif.setVisibility(View.GONE);
                                d.dispose();
                            }
                        }
                        Log.i("fmallresult",d+"result");
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        releativegif.setVisibility(View.GONE);
                        // The body is round-tripped through GBK before JSON parsing. A missing
                        // code or msg key throws JSONException, which is only logged; the overlay
                        // is already hidden.
                        try {
                            //返回一段字符串
                            String result = new String(value.string().toString().getBytes("GBK"), "GBK");
                            //解析
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Only code "1" continues to addcomment, with the scores turned into
                            // strings such as "5.0". The msg toast is shown for every code.
                            if(code.equalsIgnoreCase("1")){
                                filename = jsonObject.getString("filename");
                                addcomment(user_id,""+goods_score,""+service_score,""+time_score,content,filename,goods_is_score+"");
                            }
                            Toast.makeText(EvaluateActivity.this,msg,Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("fmallresult",e+"result");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        Log.i("fmallresult",e+"result");
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }
    /**
     * Reads an image file by path. Try-with-resources closes the stream, and an IOException such
     * as a missing file returns null, as does data that BitmapFactory cannot decode.
     */
    public Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts the review form. The parameters shadow the same-named fields; goods_id, order_id,
     * spec_id and is_r_comment are read from the fields.
     */
    public void addcomment(String userid, String goods_score, String service_score,
                           String time_score,String content,String images,String goods_is_score){
        releativegif.setVisibility(View.VISIBLE);
        // Keys are kept sorted. ConcurrentSkipListMap rejects null values with
        // NullPointerException, so every value put here must be non-null, including the Intent
        // extras.
        ConcurrentSkipListMap<String, String> params = new ConcurrentSkipListMap<>();
        params.put("user_id",userid);
        params.put("goods_score",goods_score);
        params.put("service_score",service_score);
        params.put("time_score",time_score);
        params.put("images",images);
        params.put("goods_is_score",goods_is_score);
        params.put("goods_id",goods_id);
        params.put("order_id",order_id);
        params.put("spec_id",spec_id);
        params.put("content",content);
        params.put("is_r_comment",is_r_comment);
        RetrofitUtils.getApiUrl().addcomment(params)
                .compose(RxHelper.<ResponseBody>observableIO2Main(EvaluateActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(EvaluateActivity.this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Same offline handling as in upImage: toast, hide the overlay, dispose.
                        if (!NetUtil.isConnected(EvaluateActivity.this)) {
                            Toast.makeText(EvaluateActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                            if (!d.isDisposed()) {
                                releativegif.setVisibility(View.GONE);
                                d.dispose();
                            }
                        }
                        Log.i("fmallresult", d + "result");
                    }

                    @Override
                    public void onNext(ResponseBody value) {
                        releativegif.setVisibility(View.GONE);
                        try {
                            String result = value.string().toString();
                            //解析
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // Code "1" reports result code 100 with an empty Intent to the caller
                            // and closes the screen. The msg toast is still shown.
                            if(code.equalsIgnoreCase("1")){
                                Intent intent = new Intent();
                                setResult(100,intent);
                                finish();
                            }
                            Toast.makeText(EvaluateActivity.this,msg,Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("fmallresult", e + "result");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        Log.i("fmallresult",e+"result");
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
        // Clears the shared static selection so that the next review screen starts without photos.
        if(Bimp.tempSelectBitmap!=null&&Bimp.tempSelectBitmap.size()>0){
            Bimp.tempSelectBitmap.clear();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_image_head:
                // Back discards the selection before closing.
                if(Bimp.tempSelectBitmap!=null&&Bimp.tempSelectBitmap.size()>0){
                    Bimp.tempSelectBitmap.clear();
                }
                finish();
                break;
            case R.id.rl_pickphoto:
                // Opens the picker only while fewer than three photos are selected; at three, the
                // toast says at most three images may be uploaded.
                if(Bimp.tempSelectBitmap!=null&&Bimp.tempSelectBitmap.size()<3){
                    Intent intent = new Intent();
                    intent.setClass(this, AlbumActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(EvaluateActivity.this,"最多上传三张图片",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_image_fabu:
                // The text is not trimmed, so whitespace-only input counts as content.
                content = editevaluate.getText().toString();
                if (content==null||content.length()==0){
                    Toast.makeText(EvaluateActivity.this,"请输入评价内容",Toast.LENGTH_SHORT).show();
                } else{
                    // Without photos, filename is sent as it stands, normally empty. With photos,
                    // each selected path becomes a File, and the comment is sent only after
                    // upImage gets code "1".
                    if(Bimp.tempSelectBitmap==null||Bimp.tempSelectBitmap.size()==0){
                        addcomment(user_id,""+goods_score,""+service_score,""+time_score,content,filename,goods_is_score+"");
                    }else{
                        List<File> files = new ArrayList<>();
                        for(int i=0;i<Bimp.tempSelectBitmap.size();i++){
                            files.add(new File(Bimp.tempSelectBitmap.get(i).imagePath));
                        }
                        upImage(files);
                    }
                }
                break;
        }
    }
}
