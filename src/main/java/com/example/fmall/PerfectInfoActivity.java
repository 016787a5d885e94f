/*
 * Lets the user fill in or edit a profile (real name, nickname, sex, invitation code) and replace
 * the avatar image. onCreate reads the "userinfo" SharedPreferences. When the starting intent
 * carries the "person" extra, it fills the form for editing; otherwise it shows an empty form with
 * the phone number only. Submitting copies the form into the fields that ModifyPersonInfoJson
 * posts, and li_commit stays disabled until a callback re-enables it. The avatar flows from the
 * bottom dialog to the gallery or camera, then through PreviewActivity and onActivityResult to
 * setPicToView. From there the image is saved to the cache, shown with Glide and uploaded by
 * upImage.
 */
package com.example.fmall;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.util.SDPathUtils;
import com.example.fmall.view.CircleImageView;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.RxActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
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

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the single click listener for both the page views and the avatar dialog's buttons,
 * dispatching on view id. RxActivity supplies the bindUntilEvent used to drop request results once
 * the screen is destroyed.
 */
public class PerfectInfoActivity extends RxActivity implements View.OnClickListener {
    private Dialog dialog;//底部弹出dialog工具类
    private View inflate;//dialog布局view
    RelativeLayout rl_image_head;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the three returns apart by
     * these values.
     */
    protected static final int CHOOSE_PICTURE = 0;//选择相册
    protected static final int TAKE_PICTURE = 1;//选择拍照
    private static final int CROP_SMALL_PICTURE = 2;
    private CircleImageView imageView;
    private TextView choosePhoto;
    private TextView takePhoto;
    private TextView cancel;
    /**
     * Cache file name of the latest saved avatar, built from the current time in milliseconds, so
     * each save writes a new file.
     */
    private String localImg;
    LinearLayout li_commit;
    LinearLayout li_sex;
    RelativeLayout rl_image_tiao;
    RelativeLayout rl_title;
    TextView tv_center;
    TextView sex;
    TextView editphone;
    EditText editnickname;
    EditText editname;
    EditText code;
    /**
     * Form state that ModifyPersonInfoJson sends; onCreate fills it from preferences and the
     * submit click refreshes it from the inputs.
     */
    String username="";//真实姓名
    String userphone="";//手机号
    String usernickname="";//昵称
    /**
     * "0" means female and "1" male; any other value is displayed as 男.
     */
    String usersex="1";//性别
    String user_id;
    String userimage="";//用户头像地址
    /**
     * Stays null in the new-profile branch until the submit click copies the code field into it.
     */
    String codes;//邀请码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 19 the layout draws under a translucent status bar; initView makes the title
        // bar taller by the status bar height to compensate.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//上下沉式
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(true)   //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .init();
        // The layout must be set before initView, because findViewById finds nothing without it.
        setContentView(R.layout.activity_perfectinfo);
        initView();
        SharedPreferences sharedata = getSharedPreferences("userinfo", MODE_PRIVATE);
        user_id=sharedata.getString("user_id","");//userid
        // Defaults new profiles to male; the edit branch below overwrites it with the stored
        // value.
        usersex="1";
       Intent intent=getIntent();
        userphone=sharedata.getString("phone","");//电话
        // Only the presence of the "person" extra is checked, never its value, to choose edit mode
        // over first-time completion.
        if(intent.hasExtra("person")) {
            tv_center.setText("修改信息");
            rl_image_tiao.setVisibility(View.GONE);
            String  userNAme=sharedata.getString("real_name","");//真实姓名
            username=userNAme;
            String userNickName=sharedata.getString("name","");//昵称
            usernickname=userNickName;
            // An empty stored sex leaves usersex as "", which the check below displays as 男.
            String usersexs=sharedata.getString("sex","");//性别
            usersex=usersexs;
            userimage=sharedata.getString("heade_img","");//头像
            codes=sharedata.getString("superior_code","");//邀请码
            ImageLoaderUtil.loadImg(imageView, userimage, R.drawable.user_default);
            editname.setText(username);
            editphone.setText(getphone(userphone));
            editnickname.setText(usernickname);
            // getString with a "" default gives an empty string, not null, when no code is stored.
            // An existing invitation code is shown and locked; without one, the field stays
            // editable.
            if(codes.length()!=0){
                code.setText(codes);
                code.setEnabled(false);
            }else {
                code.setEnabled(true);
            }
        }else{
            // The phone is displayed masked and never read back from the view; submission uses the
            // unmasked userphone from preferences.
            editphone.setText(getphone(userphone));
            tv_center.setText("完善信息");
            rl_image_tiao.setVisibility(View.VISIBLE);
        }
        if(usersex.equalsIgnoreCase("0")){
            sex.setText("女");
        }else {
            sex.setText("男");
        }
    }
    /**
     * Masks characters at indices 3 to 6 with '*' when the string is longer than 6. For example,
     * "13812345678" becomes "138****5678" and "1234567" becomes "123****". Null, empty or short
     * strings are returned unchanged.
     */
    public String getphone(String phone){
        String phones="";
        if(!TextUtils.isEmpty(phone)&&phone.length()>6){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < phone.length(); i++) {
                char a = phone.charAt(i);
                if (i >= 3 && i <= 6) {
                    sb.append('*');
                } else {
                    sb.append(a);
                }
            }
            phones= sb.toString();
        }else {
            phones=phone;
        }
        return phones;

    }
    /**
     * 动态获取内存中状态栏高度
     * @return
     */
    public int getactionbar(){
        int result = 0;
        //获取状态栏高度
        try {
            // Loads the platform's internal dimension class by reflection and reads its
            // status_bar_height field as a resource id. That id is then resolved to pixels. Any
            // failure is printed and the method returns 0, so the title bar gets only its base
            // height.
            Class cls = Class.forName("com.android.internal.R$dimen");
            Object object = cls.newInstance();
            int height = Integer.parseInt(cls.getField("status_bar_height").get(object).toString());
            result = getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Binds the views, registers this activity as their click listener and sizes the title bar.
     */
    private void initView() {
        LinearLayout userTX_linearLayout=findViewById(R.id.UserTX_LinearLayout);
        userTX_linearLayout.setOnClickListener(this);
        rl_image_head=(RelativeLayout)findViewById(R.id.rl_image_head);
        imageView=(CircleImageView)findViewById(R.id.xgtx_iv);
        rl_image_tiao=(RelativeLayout)findViewById(R.id.rl_image_tiao);
        rl_title=(RelativeLayout)findViewById(R.id.rl_title);
        tv_center=(TextView)findViewById(R.id.tv_center);
        sex=(TextView)findViewById(R.id.sex);
        editphone=(TextView) findViewById(R.id.editphone);
        editnickname=(EditText)findViewById(R.id.editnickname);
        editname=(EditText)findViewById(R.id.editname);
        code=(EditText)findViewById(R.id.code);
        li_commit=(LinearLayout) findViewById(R.id.li_commit) ;
        li_sex=(LinearLayout)findViewById(R.id.li_sex);
        li_commit.setOnClickListener(this);
        li_sex.setOnClickListener(this);
        rl_image_head.setOnClickListener(this);
        rl_image_tiao.setOnClickListener(this);
        final float scale = this.getResources().getDisplayMetrics().density;
        // 50dp becomes pixels, with 0.5 added for rounding, and the status bar height is added.
        // For example, density 3.0 gives (int)150.5 = 150, and a 72px status bar makes 222.
        int height = (int) (50 * scale + 0.5f)+getactionbar();//動態計算高寬
        Log.i("json",height+"height");
        // The cast requires rl_title's parent to be a RelativeLayout, or a ClassCastException is
        // thrown.
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        layoutParams.height=height;
        rl_title.setLayoutParams(layoutParams);
    }
    /*修改信息*/
    public void ModifyPersonInfoJson() {
        // ConcurrentSkipListMap keeps keys in sorted order and rejects null values with a
        // NullPointerException, so each value put here must be non-null.
        Map<String, String> params = new ConcurrentSkipListMap<>();
        params.put("user_id", user_id);
        params.put("phone", userphone);
        params.put("real_name", username);
        params.put("name", usernickname);
        params.put("sex", usersex);
        Log.i("fmallperfect","codes"+codes);
        params.put("superior_code", codes);
        // Every submission marks the profile as completed.
        params.put("is_perfect", "1");
        // The request is bound to the DESTROY event, so a response arriving after the screen is
        // destroyed is not delivered to this observer.
        RetrofitUtils.getApiUrl()
                .modifypass(params)
                .compose(RxHelper.<ResponseBody>observableIO2Main(PerfectInfoActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Connectivity is checked when the subscription starts. When offline,
                        // disposing stops the request and no later callback will re-enable the
                        // button, so it is re-enabled here.
                        boolean avilable = NetUtil.isConnected(PerfectInfoActivity.this);
                        if (!avilable) {
                            Toast.makeText(PerfectInfoActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                            if (!d.isDisposed()) {
                                d.dispose();
                            }
                            li_commit.setEnabled(true);
                        }
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // Re-enabled before parsing so that an unparseable body still leaves the
                        // submit button usable.
                        li_commit.setEnabled(true);
                        try {
                            // body.string() consumes the whole body and can be read only once.
                            // getString throws when "code" or "msg" is missing, which lands in the
                            // catch below.
                            String json_string = body.string();
                            JSONObject jsonObject = new JSONObject(json_string);
                            String reply = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            // The screen closes only when the server's "code" is "1". The server
                            // "msg" is shown in either case. A body that does not parse as JSON is
                            // logged and answered with the network error toast.
                            if (reply.equalsIgnoreCase("1")) {

                                finish();

                            }
                            Toast.makeText(PerfectInfoActivity.this, msg, Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {

                            Log.i("fmallperfect", "code" + e);
                            Toast.makeText(PerfectInfoActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or HTTP failure is only logged and shown as the generic
                        // network error; the form keeps its input for another try.
                        Log.i("fmallperfect", "code" + e);
                        li_commit.setEnabled(true);
                        Toast.makeText(PerfectInfoActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // Also re-enables the button after a normal finish, including when onNext
                        // has already called finish().
                        li_commit.setEnabled(true);
                    }

                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.li_commit:
                // The inputs are read only at submit time, and trimmed, so a nickname of only
                // spaces counts as empty.
                username=editname.getText().toString().trim();
                usernickname=editnickname.getText().toString().trim();
                codes=code.getText().toString().trim();
                // The nickname is checked first, then the phone from preferences. The button is
                // disabled before the request to block a double submit, and the request callbacks
                // enable it again.
                if(usernickname!=null&&usernickname.length()!=0) {
                    if (userphone != null && userphone.length() != 0) {
                        li_commit.setEnabled(false);
                        Log.i("fmallperfect", "确认");
                        ModifyPersonInfoJson() ;
                    } else {
                        Toast.makeText(PerfectInfoActivity.this, "请设置您的手机号", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(PerfectInfoActivity.this, "请输入您的昵称", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.UserTX_LinearLayout:
                showChoosePicNewDialog();

                break;
            case R.id.li_sex:
                AlertDialog.Builder alertDialog=new AlertDialog.Builder(this);
                // Item 0 (女) maps to "0" and item 1 (男) to "1". Picking only updates the field and
                // label; nothing is sent until submit.
                final String[] language=new String[]{"女","男"};
                alertDialog.setItems(language, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(i== 0){
                            usersex="0";
                            sex.setText("女");
                        }else {
                            usersex="1";
                            sex.setText("男");
                        }
                    }
                });
                alertDialog.show();
                break;
            // Both header areas simply close the screen without saving.
            case R.id.rl_image_head:
                finish();

                break;
            case R.id.rl_image_tiao:
                finish();

                break;
            //底部选择器选择相册
            case R.id.choosePhoto:
                //判断系统版本号，安卓6.0以后需要动态获取权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};//读写权限
                    if (EasyPermissions.hasPermissions(this, perms)) {  //有读写权限
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, CHOOSE_PICTURE);


                    } else { //权限拒绝
                        // 弹窗点击不在提示 并且为拒绝的时候回执行的方法
                        String[] per = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        // Counts the permissions for which no rationale should be shown. If there
                        // is at least one, the settings dialog is shown instead of a request;
                        // otherwise the permissions are requested with code 101.
                        int is = 0;
                        for (int i = 0; i < per.length; i++) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, per[i])) {
                                // CLICK NEVER ASK AGAIN
                                is = is + 1;
                            }
                        }
                        if (is != 0) {
                            new AppSettingsDialog.Builder(this)
                                    .setTitle("申请权限")
                                    .setRationale("该功能，需要用到读写及相机权限，请前往后台设置")
                                    .build().show();
                        } else {
                            //第一次拒绝
                            ActivityCompat.requestPermissions(this, per, 101);
                        }
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, CHOOSE_PICTURE);
                }
                // Reached on every branch, so the bottom dialog closes whether or not the picker
                // opened.
                dialog.dismiss();
                break;
            //底部选择器选择拍照
            case R.id.takePhoto:
                //判断系统版本号，安卓6.0以后需要动态获取权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The camera writes its shot to temp.jpg in the cache folder, which
                    // onActivityResult reads back on TAKE_PICTURE.
                    String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};//读写权限
                    if (EasyPermissions.hasPermissions(this, perms)) {  //有读写权限
                        Log.i("json", "yunxuchuangjian");
                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SDPathUtils.getCachePath(), "temp.jpg")));
                            startActivityForResult(intent1, TAKE_PICTURE);
                        } else {
                            Uri imageUri = FileProvider.getUriForFile(PerfectInfoActivity.this, "com.example.fmall.camera_photos.fileprovider",
                                    new File(SDPathUtils.getCachePath(), "temp.jpg"));
                            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            startActivityForResult(intent1, TAKE_PICTURE);
                        }
                    } else { //权限拒绝
                        Log.i("json", "jujue");
                        String[] per = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        int is = 0;
                        for (int i = 0; i < per.length; i++) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, per[i])) {
                                // CLICK NEVER ASK AGAIN
                                is = is + 1;
                            }
                        }
                        if (is != 0) {
                            new AppSettingsDialog.Builder(this)
                                    .setTitle("申请权限")
                                    .setRationale("该功能需要用到读写及相机权限，请前往后台设置")
                                    .build().show();
                        } else {
                            // Same decision as the gallery branch, but the request uses code 100.
                            ActivityCompat.requestPermissions(this, per, 100);
                        }
                    }
                }else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(SDPathUtils.getCachePath(), "temp.jpg")));
                        startActivityForResult(intent, TAKE_PICTURE);
                    } else {
                        Uri imageUri = FileProvider.getUriForFile(PerfectInfoActivity.this, getPackageName()+".camera_photos.fileprovider",
                                new File(SDPathUtils.getCachePath(), "temp.jpg"));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, TAKE_PICTURE);
                    }
                }
                dialog.dismiss();
                break;
            //底部选择器选择取消
            case R.id.cancel:
                dialog.dismiss();
                break;
        }
    }
    protected void showChoosePicNewDialog() {
        // A new dialog and view are built on each open, and the dialog field always refers to the
        // latest one, which the button cases dismiss.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
        choosePhoto = (TextView) inflate.findViewById(R.id.choosePhoto);
        takePhoto = (TextView) inflate.findViewById(R.id.takePhoto);
        cancel = (TextView) inflate.findViewById(R.id.cancel);
        choosePhoto.setOnClickListener(this);
        takePhoto.setOnClickListener(this);
        cancel.setOnClickListener(this);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Gravity.BOTTOM makes y an offset upward from the bottom edge, here 20 pixels.
        lp.y = 20;//设置Dialog距离底部的距离
        dialogWindow.setAttributes(lp);
        dialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TAKE_PICTURE proceeds only on RESULT_OK and re-reads temp.jpg. CHOOSE_PICTURE checks
        // only that data is non-null. CROP_SMALL_PICTURE hands the returned intent to
        // setPicToView.
        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(Uri.fromFile(new File(SDPathUtils.getCachePath(), "temp.jpg")));
                }
                break;
            case CHOOSE_PICTURE:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case CROP_SMALL_PICTURE:
                Log.i("json", "null info.....");
                if (data != null) {
                    setPicToView(data);
                } else {
                    Log.i("json", "null info");
                }
                break;
        }
    }
    private void setPicToView(Intent picdata) {
        Log.i("json", "111");
        // PreviewActivity is expected to return the final image as a byte array under the "bitmap"
        // extra. If decoding yields null, nothing is saved, shown or uploaded.
        byte[] bis = picdata.getByteArrayExtra("bitmap");
        Bitmap photo = BitmapFactory.decodeByteArray(bis, 0, bis.length);
        localImg = System.currentTimeMillis() + ".jpg";
        if (photo != null) {
            Log.i("json", "333");

            // The file is written under the cache path, and that same concatenated path is what
            // setImageUrl loads and uploads.
            SDPathUtils.saveBitmap(photo, localImg);

            Log.e("本地图片绑定", SDPathUtils.getCachePath() + localImg);
            setImageUrl(null, SDPathUtils.getCachePath() + localImg, R.drawable.fx_img1);
            Log.e("本地图片绑定", "file:/" + SDPathUtils.getCachePath() + localImg);

        }
        Log.i("json", "222");

    }
    public void setImageUrl(ImageView itemivt, String url, int def) {
        // Glide crops the image to a circle, showing the loading drawable while it works and the
        // error drawable if the load fails.
        RequestOptions options = new RequestOptions().circleCrop().error(R.drawable.smallerror).placeholder(R.drawable.smallloading);
        Glide.with(PerfectInfoActivity.this).load(url).apply(options).into(imageView);
        // Only a non-null path triggers an upload; the file is wrapped in a one-item list for
        // upImage.
        if(url!=null){
            List<File> files = new ArrayList<>();
            File file = new File(url);//filePath 图片地址
            files.add(file);
            upImage(files);
        }

    }
    private void upImage(List<File> files) {
        // The user id is read fresh from preferences rather than taken from the user_id field.
        String user_id = getSharedPreferences("userinfo", MODE_PRIVATE).getString("user_id", "");
        Log.i("1111111111111onNext", user_id);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            builder.addFormDataPart("file", file.getName(), requestBody);
        }
        List<MultipartBody.Part> parts = builder.build().parts();
        RetrofitUtils.getApiUrl()
                .uploadImage(user_id, parts.get(0))
                .compose(RxHelper.<ResponseBody>observableIO2Main(PerfectInfoActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Same offline check as the profile request; there is no button to
                        // re-enable here.
                        boolean avilable = NetUtil.isConnected(PerfectInfoActivity.this);
                        if (!avilable) {
                            Toast.makeText(PerfectInfoActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                            if (!d.isDisposed()) {
                                d.dispose();
                            }
                        }
                    }
                    @Override
                    public void onNext(ResponseBody body) {
                        try {
                            // The upload response is only logged. The avatar shown locally stays
                            // the same whatever the server returns; a failed upload is told by
                            // onError.
                            Log.e("1111111111111onNext", new String(body.string().toString().getBytes("GBK"), "GBK"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }
                    @Override
                    public void onError(Throwable e) {
                        // Upload failures show the network error, while the avatar already
                        // displayed locally stays as it is.
                        Toast.makeText(PerfectInfoActivity.this, getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    public void startPhotoZoom(Uri uri) {
        // Passes the chosen or captured image Uri to PreviewActivity. Its result comes back as
        // CROP_SMALL_PICTURE, so the three request codes form one chain.
        Intent intent = new Intent(this, PreviewActivity.class);
        //  新建跳转动作   PreviewActivity完成参数传递。
        intent.setDataAndType(uri, "image/*");
        //打开PriviewActivity并且有返回值
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }
}
