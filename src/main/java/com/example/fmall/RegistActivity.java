/*
 * Drives a phone-number registration screen that also offers QQ and WeChat sign-in. The user asks
 * for an SMS code, solves a captcha, enters a password, and the form is posted to the login API;
 * on success the returned user profile is saved to the "userinfo" SharedPreferences and the
 * profile-completion screen opens. QQ sign-in runs in two stages through the Tencent SDK:
 * authorize, then fetch the profile, then post it to the server. WeChat sign-in sends an auth
 * request, and loadwx finishes it from onResume using a code read from preferences. Shared fields
 * carry state between these steps: the phone number, country prefix, openID and the islogin flag.
 */
package com.example.fmall;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.RegisterEvent;

import com.example.fmall.gson.QQLogin;
import com.example.fmall.gson.UerInfo;
import com.example.fmall.gson.WxLogin;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.util.ToastUtils;
import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout rl_title;
	RelativeLayout rl_image_head;
	RelativeLayout rl_login_btn;

	RelativeLayout rl_regist;
	EditText userlogin_et, usercode_et,userpass_et;
	TimeCount timer;
	TextView textsend;
	TextView xieyi;
	TextView rl_zhengce;
	/**
	 * Each click refreshes these from the inputs. GetSendCode sends the userlogin value captured
	 * when the send button was last pressed, so editing the phone field afterwards does not change
	 * a pending request.
	 */
	String userlogin,usercode,userpass;
	RelativeLayout rl_send;
	RelativeLayout rl_qq;
	RelativeLayout rl_wechat;

	/**
	 * Default prefix. It is replaced by the countryNumber returned from CountryActivity and sent
	 * as the "pre" field when an SMS code is requested.
	 */
	String countrycode= "+86";
	RelativeLayout releativegif;
	RelativeLayout rl_ountry;
	LinearLayout li_xie;
	TextView usercountry_tv;
	ImageView imagegif;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_regist);
		// The API object is created without an app id. SetWxlogin registers the real id just
		// before sending a request.
		loginmsgApi = WXAPIFactory.createWXAPI(this, null);
		// Starting false keeps onResume from running loadwx when the screen first appears.
		islogin=false;
		rl_title=(RelativeLayout)findViewById(R.id.rl_title);
		DisplayMetrics dm= this.getResources().getDisplayMetrics();
		// Converts 50 dp to pixels and rounds to the nearest pixel. For example, at density 3.0
		// this gives 150.5, which truncates to 150; getactionbar() is then added.
		int height=(int)(50*dm.density+0.5);
		int actionbar=getactionbar();
		height=height+actionbar;
		Log.i("json",""+height+"height");
		RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)rl_title.getLayoutParams();
		param.height=height;
		rl_title.setLayoutParams(param);
		rl_image_head=(RelativeLayout)findViewById(R.id.rl_image_head);
		rl_regist=(RelativeLayout)findViewById(R.id.rl_regist);
		rl_login_btn=(RelativeLayout)findViewById(R.id.rl_login_btn);
		rl_qq=(RelativeLayout)this.findViewById(R.id.rl_qq);
		rl_wechat=(RelativeLayout)this.findViewById(R.id.rl_wechat);
		userpass_et=(EditText)this.findViewById(R.id.userpass_et);
		userlogin_et=(EditText)this.findViewById(R.id.userlogin_et);
		usercode_et=(EditText)this.findViewById(R.id.usercode_et);
		textsend=(TextView)this.findViewById(R.id.textsend);
		rl_send=(RelativeLayout)this.findViewById(R.id.rl_send);
		rl_ountry=(RelativeLayout)this.findViewById(R.id.rl_ountry);
		usercountry_tv=(TextView)this.findViewById(R.id.usercountry_tv);
		releativegif=(RelativeLayout)this.findViewById(R.id.releativegif);
		li_xie=(LinearLayout)this.findViewById(R.id.li_xie);
		imagegif=(ImageView)this.findViewById(R.id.imagegif);
		ImageLoaderUtil.loadGifImg(imagegif);
		 xieyi=(TextView)this.findViewById(R.id.xieyis);
		 rl_zhengce=(TextView)this.findViewById(R.id.rl_zhengce);
		rl_ountry.setOnClickListener(this);
		rl_image_head.setOnClickListener(this);
		rl_regist.setOnClickListener(this);
		rl_login_btn.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);
		rl_send.setOnClickListener(this);
		rl_zhengce.setOnClickListener(this);
		 xieyi.setOnClickListener(this);
		// The timer runs for 60 s with one tick per second. It is started only after a successful
		// captcha, in handleCallback.
		timer = new TimeCount(60000, 1000);
	}
	@Override
	protected void onActivityResult (int ResultCode, int resultCode, final Intent data) {
		// ResultCode holds the request code and resultCode holds the result.
		switch (ResultCode){
			// Results under this request code go to the Tencent SDK with loginlistener.
			// loginlistener is assigned only inside QQLogin, so this path relies on QQLogin having
			// run first.
			case 11101:
				Tencent.onActivityResultData(ResultCode, resultCode, data, loginlistener);
				break;
			case 12:
				// The prefix is updated only on RESULT_OK, so cancelling the country picker keeps
				// the previous prefix and label.
				if (resultCode==RESULT_OK){
					Bundle bundle =data.getExtras();
					String countryName=bundle.getString("countryName");
					String countryNumber=bundle.getString("countryNumber");
					usercountry_tv.setText(countryName+" "+countryNumber);
					countrycode=countryNumber;
				}
				break;
		}
		// The superclass sees every result, including the two handled above.
		super.onActivityResult( ResultCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		Intent intent1=new Intent();
		switch (v.getId()){
			case R.id.rl_login_btn:
			userlogin=userlogin_et.getText().toString().trim();
			userpass=userpass_et.getText().toString().trim();
				usercode=usercode_et.getText().toString().trim();
				Matcher m = null;
				// The matcher is built only for a non-empty password. An empty one is rejected by
				// the checks below before m is used, so the null case never reaches m.find().
				if(userpass.length()!=0){
					// Matches any single character in the CJK ideograph range U+4E00–U+9FA5.
					Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
				  m = p.matcher(userpass);
				}

				// The checks run in order and only the first failure shows a toast: phone, then
				// code, then password, then length, then character set.
				if (userlogin==null||userlogin.length()==0){
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
				}else if (usercode==null||usercode.length()==0){
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				}else if (userpass==null||userpass.length()==0){
					Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				}else if (userpass.length()<6||userpass.length()>12){
					Toast.makeText(this, "请输入6-12位密码", Toast.LENGTH_LONG).show();
				}else if(m!=null&&m.find()){
					Toast.makeText(this, "请输入字母或数字", Toast.LENGTH_LONG).show();
					}
				else {
					// The button is disabled to block duplicate submits. It is re-enabled by the
					// offline branch, onError or onComplete, and the loading overlay is hidden on
					// the same paths.
					rl_login_btn.setEnabled(false);
					releativegif.setVisibility(View.VISIBLE);
					// This map type keeps the request fields sorted by key: code, password, phone.
					Map<String, String> name = new ConcurrentSkipListMap<>();
					name.put("phone",userlogin);
					name.put("password",userpass);
					name.put("code",usercode);
					RetrofitUtils.getApiUrl().postLogin( name)
							.compose(RxHelper.<com.example.fmall.gson.UerInfo>observableIO2Main(this))
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.compose(this.<com.example.fmall.gson.UerInfo >bindUntilEvent(ActivityEvent.DESTROY))
							.subscribe(new Observer<com.example.fmall.gson.UerInfo>() {
								@Override
								public void onSubscribe(final Disposable d) {
									// Disposing means no onError or onComplete will arrive, so the
									// button and overlay must be restored here.
									if(!NetUtil.isConnected(RegistActivity.this)){
										Toast.makeText(RegistActivity.this,  getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
										if (!d.isDisposed()){
											d.dispose();
										}
										rl_login_btn.setEnabled(true);
										releativegif.setVisibility(View.GONE);
									}
								}

								@Override
								public void onNext(com.example.fmall.gson.UerInfo login) {
									releativegif.setVisibility(View.GONE);
									String code=login.getCode();
									// The server code "1" means success. For any other code the
									// server's msg is shown, and onComplete re-enables the button.
									if(code.equalsIgnoreCase("1")){
										String jpush;
										String userid="";
										UerInfo.User info=login.getInfo();
										if(info!=null){
											SharedPreferences pre =getSharedPreferences("userinfo",MODE_PRIVATE);
											SharedPreferences.Editor edit = pre.edit();
											userid=info.getId();
											edit.putString("user_id",info.getId());
											edit.putString("bless_coin",info.getBless_coin());
											edit.putString("integral",info.getIntegral());
											edit.putString("name",info.getName());
											edit.putString("heade_img",info.getHeade_img());
											edit.putString("phone",info.getPhone());
											edit.putString("superior_code",info.getSuperior_code());
											edit.putString("invite_code",info.getInvite_code());
											edit.putString("sex",info.getSex());
											edit.putString("real_name",info.getReal_name());
											edit.putString("is_perfect",info.getIs_perfect());
											// Concatenating with "" stores the text "null" when
											// the token is null, not a missing entry.
											edit.putString("token",info.getToken()+"");
											edit.commit();
										}
										Log.i("fmalllogin",userid+"userid");
										// The channel comes from the manifest meta-data. Any
										// exception while reading it falls back to "default".
										try {
											jpush = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("JPUSH_CHANNEL");

										} catch (Exception e) {
											jpush="default";
											e.printStackTrace();
										}
										// Analytics registration events are sent only for this one
										// channel value. The user id is an empty string when info
										// was null.
										if(jpush.equalsIgnoreCase("kuaishou")){
											RegisterEvent event = new RegisterEvent(jpush, true);
											JAnalyticsInterface.onEvent(RegistActivity.this, event);
											Map<String,String> map=new HashMap<>();
											map.put("userid",userid);
											MobclickAgent.onEvent(RegistActivity.this,"__register",map);
										}
										intent1.setClass(RegistActivity.this, PerfectInfoActivity.class);
										startActivity(intent1);
										// The screen is finished so that Back from the next screen
										// does not return to this form.
										finish();
									}else{
										Toast.makeText(RegistActivity.this, login.getMsg().toString(),Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onError(Throwable e) {
									rl_login_btn.setEnabled(true);
									releativegif.setVisibility(View.GONE);
									Toast.makeText(RegistActivity.this,  getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
								}
								@Override
								public void onComplete() {
									rl_login_btn.setEnabled(true);
									releativegif.setVisibility(View.GONE);
								}
							});
				}
				break;
			case R.id.rl_image_head:
				finish();
				break;
			case R.id.rl_regist:
				intent1.setClass(this, LoginActivity.class);
				startActivity(intent1);
				finish();
				break;
			case R.id.rl_qq:
				// The button is disabled while the SDK login starts. QQLogin re-enables it at its
				// end.
				rl_qq.setEnabled(false);
				QQLogin();
				break;
			case R.id.rl_wechat:
				rl_wechat.setEnabled(false);
				// This must be set before SetWxlogin so that onResume, after returning from
				// WeChat, calls loadwx. SetWxlogin clears it again if WeChat cannot be used.
				islogin=true;
				SetWxlogin();
				break;
			case R.id.rl_send:
				userlogin=userlogin_et.getText().toString().trim();
				// Only emptiness is checked here, not the number's format or length.
				if (userlogin==null||userlogin.length()==0){
					rl_send.setEnabled(true);
					Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_LONG).show();
				}else{
					// The button stays disabled until the captcha is cancelled or fails, or until
					// TimeCount.onFinish after a successful send.
					rl_send.setEnabled(false);
					captchdialog();
				}
				break;
			case R.id.rl_ountry:

				intent1.setClass(this,CountryActivity.class);
				// Request code 12 is matched in onActivityResult to read the chosen country.
				startActivityForResult(intent1,12);
				break;
			case R.id.rl_zhengce:
				intent1.setClass(this, UserXieActivity.class);
				startActivity(intent1);
				break;
			case R.id.xieyis:
				// This extra is the only difference from rl_zhengce, which opens the same activity
				// without it.
				intent1.putExtra("xieyi","xieyi");
				intent1.setClass(this, UserXieActivity.class);
				startActivity(intent1);
				break;
		}
	}

	private TCaptchaDialog dialog;
	/**
	 * Shows the captcha dialog. Its outcome arrives through cancelListener or
	 * captchaVerifyListener, and any exception during creation is only printed.
	 */
	public void captchdialog() {
		try {
			// Any earlier dialog is dismissed first so that only one captcha is on screen.
			if (null != dialog) {
				dialog.dismiss();
			}
		 dialog = new TCaptchaDialog(RegistActivity.this, true, cancelListener, getResources().getString(R.string.captchapid), captchaVerifyListener, null);
			dialog.show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Cancelling the captcha re-enables the send button so the user can try again.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			rl_send.setEnabled(true);
			Toast.makeText(RegistActivity.this, "验证码未验证成功", Toast.LENGTH_SHORT).show();
		}
	};
	private TCaptchaVerifyListener captchaVerifyListener = new TCaptchaVerifyListener() {
		@Override
		public void onVerifyCallback(JSONObject jsonObject) {
			handleCallback(jsonObject);
		}
	};


	/**
	 * Reads "ret" from the captcha result. 0 starts the countdown and requests the SMS code, -1001
	 * shows a load-error message, and any other value shows a failure message. Both failure paths
	 * re-enable the send button, and a missing "ret" is caught and only printed.
	 */
	private void handleCallback(JSONObject response) {
		try{
			String toastMessage;
			int ret = response.getInt("ret");

			if (ret == 0) {
				toastMessage = "验证成功";
				// The countdown starts before the request is made, so it runs even if sending the
				// code later fails.
				timer.start();
				GetSendCode();
			} else if (ret == -1001) {
				toastMessage = "验证码加载错误";
				rl_send.setEnabled(true);
			}else {
				toastMessage = "未验证成功";
				rl_send.setEnabled(true);
			}
			Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Countdown that keeps the send button locked between SMS requests. Each tick shows the
	 * remaining seconds in grey, and the finish restores the white label and re-enables the
	 * button.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			textsend.setText("获取验证码");
			textsend.setTextColor(Color.parseColor("#ffffff"));
			rl_send.setBackgroundResource(R.drawable.rl_unsend_bg);
			rl_send.setEnabled(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {//计时过程显示
			// The remaining time is shown in whole seconds by integer division. For example, 42300
			// ms shows 42 s and 999 ms shows 0 s.
			textsend.setText("重新获取（"+millisUntilFinished / 1000+"s"+"）");
			textsend.setTextColor(Color.parseColor("#bcbcbc"));
			rl_send.setBackgroundResource(R.drawable.rl_send_bg);
		}
	}
//获取验证码
	public void GetSendCode(){
		// The request carries the phone number and the country prefix chosen through
		// CountryActivity, defaulting to "+86".
		Map<String, String> name = new ConcurrentSkipListMap<>();
		name.put("phone",userlogin);
		name.put("pre",countrycode);
		RetrofitUtils.getApiUrl().sendcode( name)
				.compose(RxHelper.<ResponseBody>observableIO2Main(this))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.<ResponseBody >bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new Observer<ResponseBody>() {
					@Override
					public void onSubscribe(final Disposable d) {
						if(!NetUtil.isConnected(RegistActivity.this)){
							Toast.makeText(RegistActivity.this,  getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
							if (!d.isDisposed()){
								d.dispose();
							}
						}
					}

					@Override
					public void onNext(ResponseBody responseBody) {
						String result="";
						try {
							// The body can be read only once. If reading fails, or the JSON lacks
							// "code" or "msg", the network-error toast is shown instead.
							result=responseBody.string();
							JSONObject jo=new JSONObject(result);
							jo.getString("code");
							String msg=jo.getString("msg");
							Log.i("fmall",""+result+"result");
							// The server's msg is shown whatever value "code" has.
							Toast.makeText(RegistActivity.this, msg,Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							Toast.makeText(RegistActivity.this,  getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onError(Throwable e) {
						Toast.makeText(RegistActivity.this,  getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onComplete() {
					}
				});
	}


	/**
	 * Cleans up on destroy. Dismissing the dialog and cancelling the timer stop later callbacks
	 * from touching this activity's views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		rl_login_btn.setEnabled(true);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (timer != null) {
			timer.cancel();
			textsend.setText("获取验证码");
		}
		}
	String qqtoken,qqjson;
	String openID;
	public String WX_APP_IDS="";
	IWXAPI loginmsgApi;
	/**
	 * Starts WeChat sign-in. If WeChat is missing or too old, it shows a toast, clears islogin so
	 * onResume does nothing, and re-enables the button.
	 */
	public void SetWxlogin(){
		WX_APP_IDS=this.getResources().getString(R.string.WX_APP_ID);
		if(!loginmsgApi.isWXAppInstalled()) {
			Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
			islogin=false;
			rl_wechat.setEnabled(true);
			return;
		}
		if(!loginmsgApi.isWXAppSupportAPI()) {
			Toast.makeText(this, "请先更新微信应用", Toast.LENGTH_SHORT).show();
			islogin=false;
			rl_wechat.setEnabled(true);
			return;
		}
		// The app id must be registered with the API before sendReq.
		loginmsgApi.registerApp(WX_APP_IDS);
		final SendAuth.Req req=new SendAuth.Req();
		// Requests user-info scope. The state string is sent with the request.
		req.scope="snsapi_userinfo";
		req.state="wx_pay";
		loginmsgApi.sendReq(req);
		// The button is re-enabled right after the request is sent. The result is picked up later
		// by loadwx from onResume.
		rl_wechat.setEnabled(true);
	}
	public void QQLogin(){
		// Builds fresh SDK instances and both listeners on every call. loginlistener handles
		// authorization and then calls getUserInfo with userInfoListener, which posts the profile
		// to the server.
		mAppid=this.getResources().getString(R.string.QQAPPID);
		mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
		mTencent = Tencent.createInstance(mAppid,getApplicationContext());
		// Second stage: receives the QQ profile JSON and forwards selected fields plus openID to
		// the server.
		userInfoListener = new IUiListener() {
			@Override
			public void onCancel() {

			}
			@Override
			public void onComplete(Object arg0) {
				qqjson=String.valueOf(arg0);
				Log.i("fmallqq",qqjson+"qqjson");
				Map<String, String> name = new ConcurrentSkipListMap<>();
				try {
					// A missing profile key makes getString throw. The catch then shows the
					// failure toast and no request is sent.
					JSONObject jo=new JSONObject(qqjson);
					name.put("city",jo.getString("city"));
					name.put("figureurl_qq_2",jo.getString("figureurl_qq_2"));
					name.put("gender",jo.getString("gender"));
					name.put("nickname",jo.getString("nickname"));
					name.put("province",jo.getString("province"));
					name.put("year",jo.getString("year"));
					// openID is set by loginlistener before it asks for the profile.
					name.put("openid",openID);
					RetrofitUtils.getApiUrl().QQlogin( name)
							.compose(RxHelper.<com.example.fmall.gson.QQLogin>observableIO2Main(RegistActivity.this))
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.compose(bindUntilEvent(ActivityEvent.DESTROY))
							.subscribe(new Observer<com.example.fmall.gson.QQLogin >() {
								@Override
								public void onSubscribe(final Disposable d) {
									if(!NetUtil.isConnected(RegistActivity.this)){
										Toast.makeText(RegistActivity.this,  getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
										if (!d.isDisposed()){
											d.dispose();
										}
									}
								}
								@Override
								public void onNext(com.example.fmall.gson.QQLogin login)  {
									releativegif.setVisibility(View.GONE);
									String code=login.getCode();
									if(code.equalsIgnoreCase("1")){
										String it_qq_bind =login.getIs_qq_bind();
										Log.i("fmalllogin",login.getCode()+"is_wx_bind");
										// "0" opens BindPhoneActivity with the openid. Otherwise
										// the returned user is saved. Both branches finish this
										// screen when the code is "1".
										if(it_qq_bind.equalsIgnoreCase("0")){
											Intent intent=new Intent();
											intent.putExtra("openid",""+openID);
											intent.setClass(RegistActivity.this, BindPhoneActivity.class);
											startActivity(intent);
										}else{
											UerInfo.User info=login.getUser_info();
											Log.i("fmalllogin",(info!=null?info.getId():null)+"userinfo");
											if(info!=null){
												SharedPreferences pre =getSharedPreferences("userinfo",MODE_PRIVATE);
												SharedPreferences.Editor edit = pre.edit();
												edit.putString("user_id",info.getId());
												edit.putString("bless_coin",info.getBless_coin());
												edit.putString("integral",info.getIntegral());
												edit.putString("name",info.getName());
												edit.putString("heade_img",info.getHeade_img());
												edit.putString("phone",info.getPhone());
												edit.putString("superior_code",info.getSuperior_code());
												edit.putString("invite_code",info.getInvite_code());
												edit.putString("sex",info.getSex());
												edit.putString("real_name",info.getReal_name());
												edit.putString("is_perfect",info.getIs_perfect());
												edit.putString("token",info.getToken()+"");
												edit.commit();
											}

										}
										finish();
									}else{
										Toast.makeText(RegistActivity.this, login.getMsg().toString(),Toast.LENGTH_SHORT).show();
									}
								}
								@Override
								public void onError(Throwable e) {
									releativegif.setVisibility(View.GONE);
									Log.i("fmalllogin",e+"exc");
								}

								@Override
								public void onComplete() {
									releativegif.setVisibility(View.GONE);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.toastMessage(RegistActivity.this,"QQ登录失败，请选择其他方式登录");
				}
			}
			@Override
			public void onError(UiError arg0) {
				ToastUtils.toastMessage(RegistActivity.this,"QQ登录失败，请选择其他方式登录");
			}
		};
		// First stage: receives the authorization JSON and stores openid, token and expiry on
		// mTencent before fetching the profile.
		loginlistener = new IUiListener() {
			@Override
			public void onCancel() {
			}
			@Override
			public void onComplete(Object arg0) {
				try {
					JSONObject jo= (JSONObject) arg0;
					Log.i("fmallqq",jo+"jo");
					// A result without "openid" ends the flow silently, with no toast.
					if (jo.has("openid")) {
						openID= jo.getString("openid");
						String accessToken= jo.getString("access_token");
						String expires= jo.getString("expires_in");
						mTencent.setOpenId(openID);
						mTencent.setAccessToken(accessToken, expires);
						qqtoken=accessToken;
						userInfo = new UserInfo(RegistActivity.this, mTencent.getQQToken());
						userInfo.getUserInfo(userInfoListener);
					}
				} catch (Exception e) {
					Log.i("fmallqq",e+"e");
					ToastUtils.toastMessage(RegistActivity.this,"QQ登录失败，请选择其他方式登录");
				}
			}
			@Override
			public void onError(UiError arg0) {
				ToastUtils.toastMessage(RegistActivity.this,"QQ登录失败，请选择其他方式登录");
				Log.i("fmallqq",arg0+"arg0");
			}
		};
		Log.i("fmallqq",mTencent.isSessionValid()+"arg0");
		// An existing session is logged out first, so every tap goes through a fresh
		// authorization.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginlistener);
		} else {
			mTencent.logout(this);
			mTencent.login(this, "all", loginlistener);
		}
		rl_qq.setEnabled(true);
	}
	UserInfo userInfo;
	IUiListener userInfoListener;
	IUiListener loginlistener;
	QQAuth mQQAuth;
	Tencent mTencent;
	String mAppid;
	/**
	 * Set by the WeChat click and consumed once in onResume.
	 */
	boolean islogin;
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before loadwx, so later resumes do not repeat the WeChat request.
		if(islogin){
			islogin=false;
			loadwx();
		}
	}
	/**
	 * Finishes WeChat sign-in using a code stored under "wxcode" in the "userinfo" preferences. An
	 * empty value shows a retry toast instead of sending a request.
	 */
	public void loadwx(){
		SharedPreferences pre =getSharedPreferences("userinfo",MODE_PRIVATE);
		String wxcode =pre.getString("wxcode","");
		if(wxcode.length()!=0){

		Map<String, String> name = new ConcurrentSkipListMap<>();
		name.put("code",wxcode);
			// The stored code is cleared before the request, so each code is sent at most once
			// even if the request fails.
			SharedPreferences.Editor edit = pre.edit();
			edit.putString("wxcode","");
			edit.commit();
			RetrofitUtils.getApiUrl().wxlogin(name)
					.compose(RxHelper.<com.example.fmall.gson.WxLogin>observableIO2Main(this))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.compose(this.<com.example.fmall.gson.WxLogin >bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(new Observer<com.example.fmall.gson.WxLogin >() {
						@Override
						public void onSubscribe(final Disposable d) {
							if(!NetUtil.isConnected(RegistActivity.this)){
								Toast.makeText(RegistActivity.this,  getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
								if (!d.isDisposed()){
									d.dispose();
								}
							}
						}
						@Override
						public void onNext(com.example.fmall.gson.WxLogin login)  {
							releativegif.setVisibility(View.GONE);
							String code=login.getCode();
							if(code.equalsIgnoreCase("1")){
								String it_wx_bind =login.getIs_wx_bind();
								// "0" opens BindPhoneActivity with the WeChat unionid. Otherwise
								// the returned user is saved. Both branches finish this screen
								// when the code is "1".
								if(it_wx_bind.equalsIgnoreCase("0")){
									Intent intent=new Intent();
									intent.putExtra("unionid",""+login.getInfo().getWx_unionid());
									intent.setClass(RegistActivity.this, BindPhoneActivity.class);
									startActivity(intent);
								}else{
									UerInfo.User info=login.getUser_info();
									if(info!=null){
										SharedPreferences pre =getSharedPreferences("userinfo",MODE_PRIVATE);
										SharedPreferences.Editor edit = pre.edit();
										edit.putString("user_id",info.getId());
										edit.putString("bless_coin",info.getBless_coin());
										edit.putString("integral",info.getIntegral());
										edit.putString("name",info.getName());
										edit.putString("heade_img",info.getHeade_img());
										edit.putString("phone",info.getPhone());
										edit.putString("superior_code",info.getSuperior_code());
										edit.putString("invite_code",info.getInvite_code());
										edit.putString("sex",info.getSex());
										edit.putString("real_name",info.getReal_name());
										edit.putString("is_perfect",info.getIs_perfect());
										edit.putString("token",info.getToken()+"");
										edit.commit();
									}
								}
								finish();
							}else{
								Toast.makeText(RegistActivity.this, login.getMsg().toString(),Toast.LENGTH_SHORT).show();
							}
						}
						@Override
						public void onError(Throwable e) {
							releativegif.setVisibility(View.GONE);
						}
						@Override
						public void onComplete() {
							releativegif.setVisibility(View.GONE);
						}
					});
		}else{
			// This is reached when no code was stored, for example when the user leaves WeChat
			// without authorizing.
			Toast.makeText(RegistActivity.this,"授权失败，请重试",Toast.LENGTH_SHORT).show();
		}
	}
	}
