/*
 * Lets the user review each item of one order. It loads the order's items into a grid, collects
 * three order-wide star scores, and sends one comment per item. Photos for an item are picked in
 * other screens: the adapter's setAll callback records which item is being edited, and onResume
 * copies the shared Bimp selection into that item. Publishing first uploads all chosen photos in
 * item order. addcoment then splits the returned comma-separated filenames back over the items by
 * their photo counts, and addcomment posts the JSON list.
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
import android.widget.Toast;

import com.example.fmall.adapter.GoodsEvaulateAdapter;
import com.example.fmall.gson.OrderDetail;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.RatingBar;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewEvaulateActivity extends BaseActivity implements View.OnClickListener{
    String content="";
    MyGridView grid_goods;
    GoodsEvaulateAdapter adapter;
    LinearLayout rl_add;
    /**
     * Index in orderlist of the item whose photos are being picked. The adapter's setAll callback
     * sets it, and onResume reads it to know where the selection belongs.
     */
    int position;
    RelativeLayout rl_title;
    RelativeLayout rl_image_head;
    RelativeLayout rl_image_fabu;
    List<OrderDetail.OrderDetailItem>orderlist;
    List<ImageItem> list=new ArrayList<ImageItem>();
    List<ImageItem> dellist=new ArrayList<ImageItem>();
    int imagesize;
    RelativeLayout releativegif;
    ImageView imagegif;
    String is_r_comment="";
    /**
     * Order-wide scores from the three star bars. A value of 0 means not yet rated, which onClick
     * refuses, and the same three values are written into every item's JSON object.
     */
    float service_score=0f;
    float time_score=0f;
    float goods_is_score=0f;
    /**
     * Order id from the launching intent's "goositem" extra. It is used both to fetch the items
     * and as big_order when the comments are posted.
     */
    String goodsitem;
    /**
     * Comma-separated names returned by the upload. addcoment consumes it from the front, item by
     * item, so it shrinks as the comment objects are built.
     */
    String  filename="";
    RatingBar zjrb,prorat,wurat,serrat;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_evaulate);
        // initview has to run before getorderdetail, because getorderdetail shows releativegif,
        // which initview looks up.
        initview();
        position=0;
        imagesize=0;
        // Starts as an empty list, so code that walks orderlist sees zero items rather than null
        // until the order detail arrives.
        orderlist=new ArrayList<OrderDetail.OrderDetailItem>();
        list=new ArrayList<ImageItem>();
        goodsitem=getIntent().getStringExtra("goositem");
        getorderdetail(goodsitem);

    }

    /**
     * Shows the loading overlay, fetches the order by id and, when the reply code is "1", binds
     * its items to the grid. If the device is offline at subscribe time, the request is disposed
     * and the overlay hidden at once.
     */
    public void getorderdetail(String goodsitemsId){
        releativegif.setVisibility(View.VISIBLE);
        RetrofitUtils.getApiUrl().getOrderInfo(goodsitemsId)
                .compose(RxHelper.<OrderDetail>observableIO2Main(NewEvaulateActivity.this))
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .compose(this.<OrderDetail>bindUntilEvent(ActivityEvent.DESTROY))//可防止内存泄漏
                .subscribe(new Observer<OrderDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (!NetUtil.isConnected(NewEvaulateActivity.this)) {
                            if (!d.isDisposed()){d.dispose();}
                            releativegif.setVisibility(View.GONE);
                        }
                    }
                    @Override
                    public void onNext(final OrderDetail orderdeatil) {
                        releativegif.setVisibility(View.GONE);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    if (orderdeatil.getCode().equalsIgnoreCase("1")){
                                        // orderlist is replaced by the server's items; onClick and
                                        // addcoment both walk it in this order, which keeps photo
                                        // paths and returned filenames lined up.
                                        orderlist=orderdeatil.getInfo().getItem();
                                        adapter=new GoodsEvaulateAdapter(NewEvaulateActivity.this,orderlist);
                                        grid_goods.setAdapter(adapter);
                                        adapter.setOnSetAllListener(new GoodsEvaulateAdapter.OnSetAllListener() {
                                            @Override
                                            public void setAll(int postion, int imagesize,boolean isresume) {
                                                if (isresume){
                                                    adapter.notifyDataSetChanged();
                                                }else{
                                                    position=postion;
                                                    NewEvaulateActivity.this.imagesize=imagesize;
                                                }

                                            }
                                        });
                                    }

                                }catch (Exception e){
                                    // Any failure here, such as a missing info object, is only
                                    // logged and leaves the grid empty.
                                    Log.i("fmallorder",e+"e");
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch only hides the overlay; nothing retries and the grid
                        // stays empty.
                        Log.i("onNext",e+"onNext");
                        releativegif.setVisibility(View.GONE);
                    }
                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }


    public void initview(){
        grid_goods=findViewById(R.id.grid_goods);
        rl_add=findViewById(R.id.rl_add);
        rl_title=findViewById(R.id.rl_title);
        rl_image_head=findViewById(R.id.rl_image_head);
        rl_image_fabu=findViewById(R.id.rl_image_fabu);
        prorat=findViewById(R.id.prorat);
        wurat=findViewById(R.id.wurat);
        serrat=findViewById(R.id.serrat);
        releativegif=findViewById(R.id.releativegif);
        imagegif=findViewById(R.id.imagegif);
        ImageLoaderUtil.loadGifImg(imagegif);
        // The title height is getactionbar() plus 50dp converted to pixels and rounded. With
        // density 3 and getactionbar() returning 72, that is 72 + (int)(150.5) = 222px.
        float density = this.getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height=getactionbar()+(int) (50 * density + 0.5f);
        rl_title.setLayoutParams(params);
        rl_image_head.setOnClickListener(this);
        rl_image_fabu.setOnClickListener(this);
        // Each bar writes its own field: prorat to goods_is_score, wurat to time_score and serrat
        // to service_score. The type argument is ignored.
        prorat.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float pros,int type) {
                goods_is_score=pros;
                Log.i("fmallresult",goods_is_score+"goods_is_score");

            }
        });

        wurat.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float pros,int type) {
                time_score=pros;
                Log.i("fmallresult",time_score+"time_score");
            }
        });

        serrat.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float pros,int type) {
                service_score=pros;
                Log.i("fmallresult",service_score+"service_score");
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (AlbumActivity.ischoosed || ShowAllPhoto.ischoosed){
            // Both flags are cleared first, so a later resume does not apply the same selection a
            // second time.
            AlbumActivity.ischoosed=false;
            ShowAllPhoto.ischoosed=false;
            // The selection is copied into a fresh list, so this item keeps its photos when
            // Bimp.tempSelectBitmap is later refilled for another item.
            List<ImageItem>templist=new ArrayList<ImageItem>();
            templist.addAll(Bimp.tempSelectBitmap);
            // setNumber stores the photo count; addcoment later uses it to take that many uploaded
            // filenames for this item.
            orderlist.get(position).setNumber(templist.size());
            orderlist.get(position).setList(templist);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Each file is sent as its own "file[]" form part. A reply with code "1" carries a
     * comma-separated filename list, which addcoment then hands out to the items. The publish
     * button is re-enabled on error or on a reply, where addcoment disables it again.
     */
    private void upImage(List<File> paths){
        releativegif.setVisibility(View.VISIBLE);
        getSharedPreferences("userinfo",MODE_PRIVATE).getString("user_id","");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM); //表单类型
        for (int i=0;i<paths.size();i++){
            File file = paths.get(i);
            Log.i("fmallresult",file+"size");
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("file[]", file.getName(), requestBody);
        }
        List<MultipartBody.Part> parts = builder.build().parts();
        Log.i("fmallresult",parts+"parts");
        RetrofitUtils.getApiUrl().uploadevimage(parts)
                .compose(RxHelper.<ResponseBody>observableIO2Main(NewEvaulateActivity.this))
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))//可防止内存泄漏
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (!NetUtil.isConnected(NewEvaulateActivity.this)) {
                            Toast.makeText(NewEvaulateActivity.this,
                                    getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                            if (!d.isDisposed()){d.dispose();}
                            releativegif.setVisibility(View.GONE);
                            rl_image_fabu.setEnabled(true);
                        }
                        Log.i("fmallresult",d+"result");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        releativegif.setVisibility(View.GONE);
                        rl_image_fabu.setEnabled(true);
                        try{
                            String str =new String(responseBody.string().toString().getBytes("GBK"),"GBK");
                            JSONObject jsonObject=new JSONObject(str);
                            String code=jsonObject.getString("code");
                            String msg=jsonObject.getString("msg");
                            // Only a code of "1" goes on to addcoment; any other code just shows
                            // msg and leaves the publish button enabled.
                            if (code.equalsIgnoreCase("1")){
                                filename=jsonObject.getString("filename");
                                addcoment();
                                Log.i("fmallresult",filename+"result");
                            }
                            // msg is shown for every reply that parses, whether or not it is a
                            // success.
                            Toast.makeText(NewEvaulateActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.i("fmallresult",e+"result");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        rl_image_fabu.setEnabled(true);
                        Log.i("fmallresult",e+"result");
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds one JSON object per order item, in orderlist order, and posts the array through
     * addcomment. It disables publish itself because onClick also calls it directly when no photos
     * were chosen.
     */
    public void addcoment(){
        rl_image_fabu.setEnabled(false);
        SharedPreferences preferences=getSharedPreferences("userinfo",MODE_PRIVATE);
        String userid=preferences.getString("user_id","");
        JSONArray array=new JSONArray();
        for (int i=0;i<orderlist.size();i++){
            try{
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("user_id",userid);
                jsonObject.put("goods_id",orderlist.get(i).getGoods_id());
                jsonObject.put("order_id",orderlist.get(i).getId());
                jsonObject.put("spec_id",orderlist.get(i).getGoods_spec_id());
                jsonObject.put("goods_score",orderlist.get(i).getGoods_score());
                // A null content is sent as an empty string, so the key is present in every
                // object.
                if (orderlist.get(i).getContent()!=null){
                    jsonObject.put("content",""+orderlist.get(i).getContent());
                }else{
                    jsonObject.put("content","");
                }
                jsonObject.put("goods_is_score",goods_is_score);
                jsonObject.put("time_score",time_score);
                jsonObject.put("service_score",service_score);
                String  images="";
                try{
                    // Takes this item's share of filename: its first size names. Example: filename
                    // "a,b,c,d" with size 2 holds 4 names, more than 2, so the loop stops at the
                    // second comma (index 3). images becomes "a,b," and then "a,b", and filename
                    // keeps "c,d". A next item with size 2 has no more names than size, so count
                    // stays 0 and it takes all of "c,d".
                    int size=orderlist.get(i).getNumber();
                    int count = 0; // 给变量赋初值
                    Matcher m=null;
                    // An item with size 0, or any item once filename is empty, gets an empty
                    // images string and consumes nothing.
                    if (filename.length()!=0 && size!=0){
                        if (filename.split(",").length>size && size!=0){
                            m = Pattern.compile(",").matcher(filename);//创建Pattern和Matcher
                            while(m.find()){//此处find（）每次被调用后，会偏移到下一个匹配
                                count++;
                                if (count==size)break;
                            }
                        }
                        if (count!=0){
                            // count is nonzero only when the loop ran, so m is set here and
                            // m.start() is the index of the size-th comma.
                            int address = m.start();
                            images=filename.substring(0,address+1);//images处理
                            filename=filename.substring(images.length(),filename.length());//剩余filename处理
                        }else{
                            images=filename.substring(0,filename.length());
                            filename="";
                        }
                        // Only the split branch leaves a trailing comma; it is removed here.
                        if (images.endsWith(",")){
                            images=images.substring(0,images.length()-1);
                        }

                    }

                }catch(Exception e){
                    // A failure while splitting leaves images empty for this item, but its object
                    // is still sent.
                    e.printStackTrace();
                }
                jsonObject.put("images",images);
                array.put(jsonObject);
            }catch (JSONException e){
                // An item whose object cannot be built is left out of the array.
                e.printStackTrace();
            }
        }
        Log.i("fmallresult",""+array);
        addcomment(""+array);
    }


    /**
     * Posts the comment array with the order id as big_order. ConcurrentSkipListMap rejects null
     * values, so a null goodsitem throws NullPointerException here before any request is made.
     */
    public void addcomment(String commentlist){
        releativegif.setVisibility(View.VISIBLE);
        Map<String, String> map = new ConcurrentSkipListMap<>();
        map.put("comment",commentlist);
        map.put("big_order",goodsitem);
        RetrofitUtils.getApiUrl().addcomment(map)
                .compose(RxHelper.<ResponseBody>observableIO2Main(NewEvaulateActivity.this))
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更显UI
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))//可防止内存泄漏
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (!NetUtil.isConnected(NewEvaulateActivity.this)) {
                            Toast.makeText(NewEvaulateActivity.this,
                                    getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                            if (!d.isDisposed()){d.dispose();}
                            releativegif.setVisibility(View.GONE);
                            rl_image_fabu.setEnabled(true);
                        }
                        Log.i("fmallresult",d+"result");
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        releativegif.setVisibility(View.GONE);
                        try{
                            String str =responseBody.string().toString();
                            JSONObject jsonObject=new JSONObject(str);
                            String code=jsonObject.getString("code");
                            String msg=jsonObject.getString("msg");
                            if (code.equalsIgnoreCase("1")){
                                //关闭页面吧
                                Intent intent=new Intent();
                                // On success the screen returns result code 100 with an empty
                                // intent and closes itself.
                                setResult(100,intent);
                                finish();
                            }
                            Toast.makeText(NewEvaulateActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            e.printStackTrace();
                            Log.i("fmallresult",e+"result");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        releativegif.setVisibility(View.GONE);
                        // On failure the overlay is hidden and publish is re-enabled, so the user
                        // can send again.
                        rl_image_fabu.setEnabled(true);
                        Log.i("fmallresult",e+"result");
                    }

                    @Override
                    public void onComplete() {
                        releativegif.setVisibility(View.GONE);
                        // Completion also re-enables publish, which matters when the reply was not
                        // a success and the screen stays open.
                        rl_image_fabu.setEnabled(true);
                    }
                });


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_image_fabu:
                // Scores are checked in this order: goods_is_score (prorat), then service_score,
                // then time_score. The first unrated score shows a prompt and stops the publish.
                if (goods_is_score==0){
                    Toast.makeText(this,"请对该商品的符合度进行评价",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (service_score==0){
                    Toast.makeText(this,"请对该商品的服务态度进行评价",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (time_score==0){
                    Toast.makeText(this,"请对该商品的物流发货速度进行评价",Toast.LENGTH_SHORT).show();
                    break;
                }
                // Disabled to block a second submit while requests run. It is re-enabled in the
                // upImage and addcomment callbacks.
                rl_image_fabu.setEnabled(false);
                getSharedPreferences("userinfo",MODE_PRIVATE).getString("user_id","");
                // Paths are gathered item by item in orderlist order, the same order addcoment
                // uses when it hands the uploaded names back out. An item with a null list adds
                // nothing.
                List<File>paths=new ArrayList<File>();
                for (int i=0;i<orderlist.size();i++){
                    List<ImageItem>dellist=orderlist.get(i).getList();
                    if (dellist!=null){
                        for (int j=0;j<orderlist.get(i).getList().size();j++){
                            paths.add(new File(orderlist.get(i).getList().get(j).imagePath));
                        }
                    }
                }
                // With no photos at all the upload is skipped and addcoment is called directly.
                if (paths.size()!=0){
                    upImage(paths);
                }else{
                    addcoment();
                }
                break;
            case R.id.rl_image_head:
                // The header back button closes the screen without setting a result.
                finish();
                break;
        }
    }
}
