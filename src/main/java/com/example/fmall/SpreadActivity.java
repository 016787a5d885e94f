/*
 * Shows the user's invite page: it reads the invite code from the "userinfo" preferences, fetches
 * the spread data, loads two images, fills the code into the returned content and draws that
 * content as a QR code in spread_wei. The QR bitmap is built on a worker thread by returnbitmap
 * and createCode, kept in the shared bitmap field and set on the view by weblinkHandler on the
 * main thread. Long-pressing the QR code opens a confirm dialog whose confirm button is handled by
 * onClick, which opens the content when it is an http string. The share button opens a share board
 * prepared in onCreate, and the Umeng share SDK gets activity results and is released on destroy.
 */
package com.example.fmall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.gson.Spread;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.ScreenShot;
import com.example.fmall.view.circleviewpager.ScreenUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * One onClick handles the back header, save, invite record, share and dialog confirm views,
 * switching on the view id.
 */
public class SpreadActivity extends BaseActivity implements View.OnClickListener{
    RelativeLayout rl_image_head;
    TextView textdesc;
    TextView mycode;
    ImageView image_all;
    ImageView invite_image;
    ImageView spread_wei;
    RelativeLayout savespread;
    RelativeLayout inviterecord;
    private RelativeLayout rl_image_share;
    LinearLayout rl_bottom;
    private RelativeLayout rl_no_net;//无网络布局
    private TextView refresh;
    private RelativeLayout rl_net_back;
    /**
     * Read once in onCreate and defaults to an empty string when nothing is stored; it is both
     * shown in mycode and put into content.
     */
    String invite_code;
    /**
     * Null until the first response with code 1; then it holds the text encoded in the QR code and
     * opened by the dialog's confirm button.
     */
    String content;
    /**
     * Hand-off between the QR worker thread, which writes it, and weblinkHandler, which puts it on
     * spread_wei.
     */
    Bitmap bitmap;
    private ScrollView scrollview;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_spread);
        rl_image_head=(RelativeLayout) findViewById(R.id.rl_image_head);
        textdesc= (TextView) findViewById(R.id.textdesc);
        mycode= (TextView) findViewById(R.id.mycode);
        image_all= (ImageView) findViewById(R.id.image_all);
        invite_image= (ImageView) findViewById(R.id.invite_image);
        spread_wei= (ImageView) findViewById(R.id.spread_wei);
        savespread= (RelativeLayout) findViewById(R.id.savespread);
        inviterecord= (RelativeLayout) findViewById(R.id.inviterecord);
        rl_image_share= (RelativeLayout) findViewById(R.id.rl_image_share);
        rl_bottom= (LinearLayout) findViewById(R.id.rl_bottom);
        //无网络初始化
        rl_no_net=(RelativeLayout) findViewById(R.id.rl_no_net);
        scrollview= (ScrollView) findViewById(R.id.scrollview);
        rl_net_back=(RelativeLayout) findViewById(R.id.rl_net_back);
        refresh=(TextView) findViewById(R.id.refresh);
        // Only the starting state is set here; getspreads still runs below, and a response with
        // code 1 hides rl_no_net again.
        boolean isconn=NetUtil.isConnected(SpreadActivity.this);
        if(!isconn){
            rl_no_net.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
        }
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries the request; onNext hides the no-net layout once a response with code 1
                // arrives.
                getspreads();
            }
        });
        rl_net_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        rl_image_head.setOnClickListener(this);
        savespread.setOnClickListener(this);
        inviterecord.setOnClickListener(this);
        rl_image_share.setOnClickListener(this);

        SharedPreferences preferences=getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        invite_code=preferences.getString("invite_code","");
        mycode.setText(invite_code);
        getspreads();
        // Long-pressing the QR image asks for confirmation before its content is opened; type 1 is
        // the only type showDialog handles.
        spread_wei.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showDialog(SpreadActivity.this,1);
                return false;
            }
        });
        // The listener keeps only a weak reference to this activity, so the share SDK holding it
        // does not keep the activity alive.
        mShareListener = new CustomShareListener(this);
        SharedPreferences preferences1=getSharedPreferences("welcomenew",Context.MODE_PRIVATE);
        String share_title=preferences1.getString("share_title","");
        String share_content=preferences1.getString("share_content","");
        // Read from the "welcomenew" preferences, with an empty string when unset.
        String share_link=preferences1.getString("share_link","");
        // The board lists five targets; choosing one does not share through mShareAction but
        // starts a separate ShareAction for that platform from this callback.
        mShareAction = new ShareAction(SpreadActivity.this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ
                , SHARE_MEDIA.QZONE
                )
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        String url="http://mall.example//download.php?code="+invite_code+"&url="+share_link;
                        // The shared media is the bundled logo drawable, and the result callbacks
                        // go to mShareListener.
                        UMImage imagelocal = new UMImage(SpreadActivity.this, R.drawable.about_logo);
                        new ShareAction(SpreadActivity.this).withMedia(imagelocal)
                                .setPlatform(share_media)//传入平台
                                .setCallback(mShareListener)//回调监听器
                                .share();
                    }
                });
    }
    /**
     * Holds the dialog made by the latest showDialog call; the cancel handler and the confirm case
     * in onClick both dismiss whatever this field points to.
     */
    AlertDialog build=null;
    public void showDialog(Context context,int type){
        if(type==1){
            RelativeLayout relativeLayout= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_savdialog,null);
            build=new AlertDialog.Builder(context).create();
            // Not cancelable, so back presses and outside taps leave it open and only its two
            // buttons close it.
            build.setCancelable(false);
            build.show();
            // The custom layout is put on the window after show(), so the lookups below find views
            // inside the inflated layout.
            build.getWindow().setContentView(relativeLayout);
            TextView dialogtext=(TextView) build.findViewById(R.id.updatetextviews);
            dialogtext.setText("确认识别二维码");
            RelativeLayout dialogcancel=(RelativeLayout) build.findViewById(R.id.releativerecancel);
            dialogconfirm=(RelativeLayout)build.findViewById(R.id.releativereconfirm);
            dialogconfirm.setEnabled(true);
            dialogcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    build.dismiss();
                }
            });
            // The confirm click goes to this activity's onClick under R.id.releativereconfirm,
            // which dismisses the dialog and opens content.
            dialogconfirm.setOnClickListener(this);
        }
    }
    RelativeLayout dialogconfirm;
    RelativeLayout deledialogconfirm;
    /**
     * Runs one request per call; it is called from onCreate and from the refresh button.
     */
    public void getspreads(){
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so no UI
        // update runs after that.
        RetrofitUtils.getApiUrl().getspread()
                .compose(RxHelper.observableIO2Main(SpreadActivity.this))
                .subscribeOn(Schedulers.io())   //需要在io线程运行
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))//此处为绑定生命周期
                .subscribe(new Observer<Spread>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // When offline the subscription is disposed at once, so onNext never runs
                        // and the no-net layout stays as onCreate left it.
                        if(!NetUtil.isConnected(SpreadActivity.this)){
                            if (!d.isDisposed()) {
                                d.dispose();
                            }
                        }

                    }

                    @Override
                    public void onNext(final Spread spread) {

                        // Responses whose code is not "1" (compared ignoring case) are ignored and
                        // leave the page as it is.
                        if(spread.getCode().equalsIgnoreCase("1")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Any exception during the update, such as a missing info
                                    // object, is only printed, and the steps already done stay
                                    // applied.
                                    try {
                                        //在此处进行更新ui之类的操作
                                        if(rl_no_net.getVisibility()==View.VISIBLE){
                                            rl_no_net.setVisibility(View.GONE);
                                            scrollview.setVisibility(View.VISIBLE);
                                        }
                                        ImageLoaderUtil.loadImg(image_all,spread.getInfo().getImg_bg(), R.drawable.invitebg);
                                        ImageLoaderUtil.loadImg(invite_image,spread.getInfo().getImg(), R.drawable.inviteimage);
                                        content=spread.getInfo().getContent();
                                        // Each "{code}" placeholder is replaced by the stored
                                        // invite code: "join {code}" with code AB12 becomes "join
                                        // AB12"; with an empty code the placeholder just
                                        // disappears.
                                        content=content.replace("{code}",invite_code);
                                        // Starts QR generation on a worker thread; the image shows
                                        // up later, when weblinkHandler receives message 0.
                                        returnbitmap(spread_wei,content);
                                        float density = getResources().getDisplayMetrics().density;
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image_all.getLayoutParams();
                                        Log.i("spread",image_all.getHeight()+"height");
                                        // The new height is getactionbar() plus the view's current
                                        // height; before layout getHeight() is 0, so only the
                                        // getactionbar() value is used.
                                        params.height = getactionbar()+image_all.getHeight();
                                        image_all.setLayoutParams(params);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void onError(final Throwable e) {
                        // Errors are only logged; the page keeps whatever it showed before.
                        Log.i("onNext", e + "onNext");
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }
    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and may set spread_wei.
     */
    Handler weblinkHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==0){
                spread_wei.setImageBitmap(bitmap);
            }
        }
    };
    /**
     * Encodes n_content at the image's current size off the main thread; a zero width or height is
     * replaced by the fallback in createCode.
     */
    public void returnbitmap(final ImageView image, final String n_content){
        new Thread(new Runnable() {
            @Override
            public void run() {
                bitmap=createCode(n_content,BarcodeFormat.QR_CODE,image.getWidth(), image.getHeight());
                // createCode returns null on failure, and then no message is sent and the image
                // keeps its previous content.
                if (bitmap!=null){
                    weblinkHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    /**
     * Returns a width×height bitmap with black pixels for set modules and white elsewhere, or null
     * if encoding or bitmap creation throws.
     */
    public Bitmap createCode(String str, BarcodeFormat type,int width,int height) {
        try {
            //生成二维矩阵,编码时指定大小
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");//指定编码格式
            // H is the highest QR error correction level: a denser code that still reads when
            // partly covered.
            hst.put(EncodeHintType.ERROR_CORRECTION,"H");
            // Leaves a quiet zone of one module around the code.
            hst.put(EncodeHintType.MARGIN,"1");
            // Unmeasured views report 0; if either size is 0 both become 130 dp converted by
            // ScreenUtils.dp2px, so the code stays square.
            if(width==0||height==0){
                width = ScreenUtils.dp2px(this, 130);
                height = ScreenUtils.dp2px(this, 130);
            }
            BitMatrix matrix = multiFormatWriter.encode(str,type,width,height,hst);

            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if(matrix.get(x, y)){
                        pixels[y * width + x] = 0xff000000;
                    }else{
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // The stride equals width because each row of the array is exactly one bitmap row.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("share",e+"ecx");
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.savespread:
                // The bottom bar is hidden for the length of ScreenShot.shoot and shown again
                // right after, so it is not visible during that call; the toast does not depend on
                // any result.
                rl_bottom.setVisibility(View.GONE);
                ScreenShot.shoot(this);
                Toast.makeText(this,"已保存到相册,可以发给朋友们了",Toast.LENGTH_LONG).show();
                rl_bottom.setVisibility(View.VISIBLE);
                break;
            case R.id.inviterecord:
                Intent intent=new Intent();
                intent.setClass(SpreadActivity.this,SpreadRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_image_share:
                // Opens the board set up in onCreate; the actual share starts in its click
                // callback.
                mShareAction.open();
                break;
            case R.id.releativereconfirm:
                build.dismiss();
                // The content is opened with a VIEW intent only when it is non-empty and starts
                // with "http"; otherwise confirming just closes the dialog.
                if(content!=null&&content.length()!=0&&content.startsWith("http")){
                    Intent intent1=new Intent();
                    intent1.setAction("android.intent.action.VIEW");
                    Uri content_url=Uri.parse(content);
                    intent1.setData(content_url);
                    startActivity(intent1);
                }
                break;
        }
    }
    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    /**
     * All four callbacks are empty; the weak reference lets the activity be collected while the
     * share SDK still holds the listener.
     */
    private static class CustomShareListener implements UMShareListener {
        private WeakReference<SpreadActivity> mActivity;
        private CustomShareListener(SpreadActivity activity) {
            mActivity = new WeakReference(activity);
        }
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share SDK as well.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources for this activity after the normal destroy steps.
        UMShareAPI.get(this).release();
    }
}
