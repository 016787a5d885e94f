/*
 * Runs the login screen: phone-and-password login plus QQ and WeChat login, each ending in a
 * server call. On success that call either stores the user profile in the "userinfo"
 * SharedPreferences or, for an unbound QQ or WeChat account, opens BindPhoneActivity; the screen
 * then finishes. onClick routes every tap: the password path posts at once, while QQ chains two
 * SDK listeners (authorization, then profile fetch, then the backend call). WeChat sends an
 * authorization request and leaves the backend call to onResume, using the islogin flag and a
 * "wxcode" preference. onActivityResult serves both the QQ SDK callback and the country picker,
 * and each network call is bound to the activity's DESTROY event.
 */
package com.example.fmall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.gson.QQLogin;
import com.example.fmall.gson.UerInfo;
import com.example.fmall.gson.WxLogin;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.util.ToastUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout rl_image_head, rl_regist, rl_login_forget,
			rl_login_nopass, rl_login_btn, rl_qq, rl_wechat, rl_title,
			releativegif, rl_ountry;
	EditText userpass_et, userlogin_et;
	String userlogin, userpass;
	IWXAPI loginmsgApi;
	TextView usercountry_tv;
	ImageView imagegif;
	/**
	 * Set true when the WeChat button is tapped and read once in onResume to start loadwx;
	 * SetWxlogin clears it again when WeChat is missing or too old.
	 */
	boolean islogin;
	/**
	 * Defaults to "+86" and is replaced by the number returned from the country picker under
	 * request code 12.
	 */
	String countrycode = "+86";
	Tencent mTencent;
	String mAppid;
	QQAuth mQQAuth;
	IUiListener loginlistener, userInfoListener;
	UserInfo userInfo;
	/**
	 * Written by loginlistener before the profile fetch starts, then read by userInfoListener for
	 * the backend map and the BindPhoneActivity extra.
	 */
	String openID;
	String QQpathUrl;
	String qqjson, qqtoken, qqtokenResult;
	/**
	 * Filled from resources in SetWxlogin just before registerApp, so it is empty until the first
	 * WeChat tap.
	 */
	public String WX_APP_IDS = "";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		// 绑定控件
		loginmsgApi = WXAPIFactory.createWXAPI(this, null);
		islogin = false;
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Title bar height in pixels is getactionbar() plus 50dp rounded to the nearest pixel; at
		// density 3.0 the dp part is (int)(150 + 0.5) = 150.
		int titlewith = getactionbar() + (int) (50 * dm.density + 0.5f);

		Log.i("fmallclass", getactionbar() + "height");
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
		params.height = titlewith;
		rl_title.setLayoutParams(params);
		rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
		rl_regist = (RelativeLayout) findViewById(R.id.rl_regist);
		rl_login_forget = (RelativeLayout) findViewById(R.id.rl_login_forget);
		rl_login_nopass = (RelativeLayout) findViewById(R.id.rl_login_nopass);
		rl_login_btn = (RelativeLayout) findViewById(R.id.rl_login_btn);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
		userpass_et = (EditText) findViewById(R.id.userpass_et);
		userlogin_et = (EditText) findViewById(R.id.userlogin_et);
		rl_ountry = (RelativeLayout) findViewById(R.id.rl_ountry);
		usercountry_tv = (TextView) findViewById(R.id.usercountry_tv);
		// 绑定监听
		rl_ountry.setOnClickListener(this);
		rl_image_head.setOnClickListener(this);
		rl_regist.setOnClickListener(this);
		rl_login_forget.setOnClickListener(this);
		rl_login_nopass.setOnClickListener(this);
		rl_login_btn.setOnClickListener(this);
		rl_qq.setOnClickListener(this);
		rl_wechat.setOnClickListener(this);
		releativegif = (RelativeLayout) findViewById(R.id.releativegif);
		imagegif = (ImageView) findViewById(R.id.imagegif);
		// Starts the loading animation inside releativegif; the password path shows and hides that
		// container around its request.
		ImageLoaderUtil.loadGifImg(imagegif);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// QQ 登录回调
			case 11101:
				Tencent.onActivityResultData(requestCode, resultCode, data,
						loginlistener);
				break;
			case 12:
				// Extras are read only on RESULT_OK, so backing out of the picker leaves both the
				// label and countrycode unchanged.
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					String countryName = bundle.getString("countryName");
					String countryNumber= bundle.getString("countryNumber");
					// The label shows name and number separated by a space, while only the number
					// goes into countrycode.
					usercountry_tv.setText(countryName+" "+countryNumber);
					countrycode=countryNumber;

				}
				break;
			default:
				break;
		}
		// super runs after the switch, so the QQ listener and the country update both happen
		// before the base class sees the result.
		super.onActivityResult(requestCode, resultCode, data);
	}
	public  void SetWxlogin()
	{
		WX_APP_IDS =getResources().getString(R.string.WX_APP_ID);

		// Each failed check resets islogin so onResume does not call loadwx for a request that was
		// never sent, and re-enables the button disabled in onClick.
		if (loginmsgApi.isWXAppInstalled()) {

		} else {
			Toast.makeText(LoginActivity.this, "请先安装微信应用", Toast.LENGTH_SHORT)
					.show();
			islogin = false;
			rl_wechat.setEnabled(true);
			return;
		}
		if (loginmsgApi.isWXAppSupportAPI()) {

		} else {
			Toast.makeText(LoginActivity.this, "请先更新微信应用",
					Toast.LENGTH_SHORT).show();
			islogin = false;
			rl_wechat.setEnabled(true);
			return;
		}
		loginmsgApi.registerApp(WX_APP_IDS);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wx_pay";
		loginmsgApi.sendReq(req);
		// The button is re-enabled as soon as the request is handed off; islogin stays true so
		// loadwx runs when this activity resumes.
		rl_wechat.setEnabled(true);
	}

	public void QQLogin()
	{
		mAppid = getResources().getString(R.string.QQAPPID);
		// Both SDK objects are rebuilt on every QQ tap, and the two listeners below are recreated
		// with them.
		mQQAuth = QQAuth.createInstance(mAppid, getApplicationContext());
		mTencent = Tencent.createInstance(mAppid, getApplicationContext());
		userInfoListener=new IUiListener() {
			@Override
			public void onError(UiError arg0) {
				ToastUtils.toastMessage(LoginActivity.this,"QQ登录失败，请选择其他方式登录");
			}
			@Override
			public void onComplete(Object arg0) {
				// The profile arrives as a JSON object turned to text; getString throws on any
				// missing key, which the catch below turns into the failure toast.
				qqjson=String.valueOf(arg0);
				Log.i("fmallqq","" + qqjson + "qqjson");
				// ConcurrentSkipListMap rejects null values, so a null openID makes put throw and
				// also lands in the catch.
				Map<String, String> map = new ConcurrentSkipListMap<>();
				try {
					JSONObject jsonObject=new JSONObject(qqjson);
					map.put("city",jsonObject.getString("city"));
					map.put("figureurl_qq_2",jsonObject.getString("figureurl_qq_2"));
					map.put("gender",jsonObject.getString("gender"));
					map.put("nickname",jsonObject.getString("nickname"));
					map.put("province",jsonObject.getString("province"));
					map.put("year",jsonObject.getString("year"));
					map.put("openid", openID);
					RetrofitUtils.getApiUrl().QQlogin(map)
							.compose(RxHelper.observableIO2Main(LoginActivity.this))
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<QQLogin>() {
						@Override
						public void onSubscribe(Disposable d) {
							// When offline, the subscription is disposed here and a network-error
							// toast is shown instead of a server answer.
							if (!NetUtil.isConnected(LoginActivity.this))
							{
								Toast.makeText(LoginActivity.this,getResources().getString(R.string.networkerror),Toast.LENGTH_SHORT).show();
								if (!d.isDisposed())
								{
									d.dispose();
								}
							}

						}

						@Override
						public void onNext(QQLogin qqLogin) {
							releativegif.setVisibility(View.GONE);
							// A code of "1" means success; anything else shows the server message
							// and keeps the screen open.
							if( qqLogin.getCode().equalsIgnoreCase("1")){
								String status = qqLogin.getIs_qq_bind();
								Log.i("fmalllogin",qqLogin.getUser_status() + "is_wx_bind");
								// An is_qq_bind of "0" sends the user to BindPhoneActivity with
								// the openid; otherwise the returned profile is stored. The screen
								// finishes in both cases.
								if (status.equalsIgnoreCase("0"))
								{
									Intent intent = new Intent();
									intent.putExtra("openid",""+ openID);
									intent.setClass(LoginActivity.this,BindPhoneActivity.class);
									startActivity(intent);
								}
								else
								{
									UerInfo.User user=qqLogin.getUser_info();
									Log.i("fmalllogin",user.getUser_status() + "userinfo");
									if(user!=null){
										SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
										editor.putString("user_id",user.getId());
										editor.putString("bless_coin",user.getBless_coin());
										editor.putString("integral",user.getIntegral());
										editor.putString("name",user.getName());
										editor.putString("heade_img",user.getHeade_img());
										editor.putString("phone",user.getPhone());
										editor.putString("superior_code",user.getSuperior_code());
										editor.putString("invite_code",user.getInvite_code());
										editor.putString("sex",user.getSex());
										editor.putString("real_name",user.getReal_name());
										editor.putString("is_perfect",user.getIs_perfect());
										editor.putString("token",""+user.getToken());
										// commit writes synchronously, so the stored profile is in
										// place before finish closes the screen.
										editor.commit();
									}
								}

								finish();
							}else{
								Toast.makeText(LoginActivity.this, qqLogin.getMsg().toString(), Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onError(Throwable e) {
							releativegif.setVisibility(View.GONE);
							Log.i("fmalllogin",e + "exc");

						}

						@Override
						public void onComplete() {
							releativegif.setVisibility(View.GONE);

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.toastMessage(LoginActivity.this,"QQ登录失败，请选择其他方式登录");
				}

			}

			@Override
			public void onCancel() {
			}
		};
		loginlistener=new IUiListener() {
			@Override
			public void onError(UiError arg0) {
				ToastUtils.toastMessage(LoginActivity.this,"QQ登录失败，请选择其他方式登录");
				Log.i("fmallqq",arg0+"arg0");
			}
			@Override
			public void onComplete(Object arg0) {
				try {

					// Login success carries openid, access_token and expires_in; without openid
					// nothing further happens and no toast is shown.
					JSONObject jsonObject = (JSONObject) arg0;

					if(jsonObject.has("openid")){
						//解析返回值

						openID = jsonObject.getString("openid");
						String accessToken = jsonObject.getString("access_token");
						String expires = jsonObject.getString("expires_in");
						mTencent.setOpenId(openID);
						// The token must be set on mTencent before getQQToken is read on the next
						// line, because the UserInfo request is built from it.
						mTencent.setAccessToken(accessToken,expires);
						qqtoken=accessToken;
						userInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
						// The profile request is started only after openID is assigned, which is
						// the order userInfoListener depends on.
						userInfo.getUserInfo(userInfoListener);
					}

				} catch (Exception e) {
					Log.i("fmallqq",e+"e");
					ToastUtils.toastMessage(LoginActivity.this,"QQ登录失败，请选择其他方式登录");
				}

			}

			@Override
			public void onCancel() {
			}
		};
		Log.i("fmallqq",mTencent.isSessionValid()+"arg0");
		// An existing valid session is logged out first, so every tap starts a fresh authorization
		// and fires loginlistener with a new openid.
		if (!mTencent.isSessionValid())
		{
			mTencent.login(LoginActivity.this, "all", loginlistener);
		}
		else
		{
			mTencent.logout(LoginActivity.this);
			mTencent.login(LoginActivity.this, "all", loginlistener);
		}
		// Re-enabled right after login is started; the result comes back later through
		// onActivityResult with request code 11101.
		rl_qq.setEnabled(true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before loadwx runs, so later resumes do not repeat the WeChat
		// backend call.
		if(islogin){
			islogin = false;
			loadwx();
		}
	}

	public void loadwx()
	{
		SharedPreferences settings = getSharedPreferences("userinfo", MODE_PRIVATE); //存表对象
		String code=settings.getString("wxcode","");
		// An empty stored code is treated as a failed WeChat authorization and only shows the
		// retry toast.
		if(code.length()!=0){
			Map<String, String> wxmap = new ConcurrentSkipListMap<>();
			wxmap.put("code", code);
			SharedPreferences.Editor editor = settings.edit();
			// The code is cleared before the request is sent, so a stale code cannot be sent again
			// by a later WeChat attempt.
			editor.putString("wxcode","");
			editor.commit();
			RetrofitUtils.getApiUrl().wxlogin(wxmap)
					.compose(RxHelper.observableIO2Main(this))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<WxLogin>() {
				@Override
				public void onSubscribe(Disposable e) {
					if (!NetUtil.isConnected(LoginActivity.this))
					{
						Toast.makeText(LoginActivity.this,getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
						if (!e.isDisposed())
						{
							e.dispose();
						}
					}

				}

				@Override
				public void onNext(WxLogin arg0) {
					releativegif.setVisibility(View.GONE);
					if( arg0.getCode().equalsIgnoreCase("1")){
						String status = arg0.getIs_wx_bind();
						Log.i("fmalllogin",arg0.getCode() + "is_wx_bind");
						// An is_wx_bind of "0" opens BindPhoneActivity with the WeChat unionid;
						// otherwise the user profile is stored the same way as in the QQ path.
						if (status.equalsIgnoreCase("0"))
						{
							Intent intent = new Intent();
							intent.putExtra("unionid",""+arg0.getInfo().getWx_unionid());
							intent.setClass(LoginActivity.this,BindPhoneActivity.class);
							startActivity(intent);
						}
						else
						{
							UerInfo.User user=arg0.getUser_info();
							Log.i("fmalllogin",user.getId() + "userinfo");
							if(user!=null){
								SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
								editor.putString("user_id",user.getId());
								editor.putString("bless_coin",user.getBless_coin());
								editor.putString("integral",user.getIntegral());
								editor.putString("name",user.getName());
								editor.putString("heade_img",user.getHeade_img());
								editor.putString("phone",user.getPhone());
								editor.putString("superior_code",user.getSuperior_code());
								editor.putString("invite_code",user.getInvite_code());
								editor.putString("sex",user.getSex());
								editor.putString("real_name",user.getReal_name());
								editor.putString("is_perfect",user.getIs_perfect());
								editor.putString("token",""+user.getToken());
								editor.commit();
							}
						}

						finish();
					}else{
						Toast.makeText(LoginActivity.this, arg0.getMsg().toString(), Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onError(Throwable arg0) {
					releativegif.setVisibility(View.GONE);
					Log.i("fmalllogin",arg0 + "exc");

				}

				@Override
				public void onComplete() {
					releativegif.setVisibility(View.GONE);

				}
			});
		}
		else
		{
			Toast.makeText(LoginActivity.this, "授权失败，请重试", Toast.LENGTH_SHORT).show();
		}

	}



	@Override
	public void onClick(View v) {
		// One Intent is shared across cases; each branch that navigates sets its own target class.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.rl_ountry:
				intent.setClass(LoginActivity.this, CountryActivity.class);
				startActivityForResult(intent,12);
				break;
			case R.id.rl_image_head:
				finish();
				break;
			case R.id.rl_regist:
				intent.setClass(LoginActivity.this, RegistActivity.class);
				startActivity(intent);
				// Register and password-free login close this screen after launching, while
				// forgot-password keeps it on the back stack.
				finish();
				break;
			case R.id.rl_login_forget:
				intent.setClass(LoginActivity.this, ForgetActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_login_nopass:
				intent.setClass(LoginActivity.this, NoPassActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.rl_login_btn:

				userlogin = userlogin_et.getText().toString().trim();
				userpass = userpass_et.getText().toString().trim();
				// Checks run in order: phone, then password, then length. After trimming, a
				// password must be 6 to 12 characters, so "abc12" (5) or a 13-character entry is
				// rejected and nothing is sent.
				if (userlogin == null || userlogin.length() == 0) {
					Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
				} else {
					if (userpass == null ||userpass.length() == 0) {
						Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
					} else {
						if(userpass.length()<6||userpass.length()>12){
							Toast.makeText(LoginActivity.this, "请输入6-12位密码", Toast.LENGTH_LONG).show();
						}else{
							// The button stays disabled while the request runs; it is re-enabled
							// on an offline onSubscribe, in onError or in onComplete.
							rl_login_btn.setEnabled(false);
							releativegif.setVisibility(View.VISIBLE);
							Map<String, String> map = new ConcurrentSkipListMap<>();
							// The request map carries only phone and password; countrycode is not
							// added.
							map.put("phone", userlogin);
							map.put("password", userpass);
							RetrofitUtils.getApiUrl().postLogin(map)
									.compose(RxHelper.observableIO2Main(LoginActivity.this))
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Observer<UerInfo>() {
								@Override
								public void onSubscribe(Disposable e) {
									if (!NetUtil.isConnected(LoginActivity.this))
									{
										Toast.makeText(LoginActivity.this,getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
										if (!e.isDisposed())
										{
											e.dispose();
										}
										rl_login_btn.setEnabled(true);
										releativegif.setVisibility(View.GONE);
									}

								}

								@Override
								public void onNext(UerInfo arg0) {
									releativegif.setVisibility(View.GONE);
									if( arg0.getCode().equalsIgnoreCase("1")){
										// Password login reads the profile from getInfo, unlike
										// the QQ and WeChat responses, which use getUser_info.
										UerInfo.User user=arg0.getInfo();
										if(user!=null){
											SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
											editor.putString("user_id",user.getId());
											editor.putString("bless_coin",user.getBless_coin());
											editor.putString("integral",user.getIntegral());
											editor.putString("name",user.getName());
											editor.putString("heade_img",user.getHeade_img());
											editor.putString("phone",user.getPhone());
											editor.putString("superior_code",user.getSuperior_code());
											editor.putString("invite_code",user.getInvite_code());
											editor.putString("sex",user.getSex());
											editor.putString("real_name",user.getReal_name());
											editor.putString("is_perfect",user.getIs_perfect());
											editor.putString("token",""+user.getToken());
											editor.commit();
										}
										finish();
									}else{
										Toast.makeText(LoginActivity.this, arg0.getMsg().toString(), Toast.LENGTH_SHORT).show();
									}

								}

								@Override
								public void onError(Throwable arg0) {
									rl_login_btn.setEnabled(true);
									releativegif.setVisibility(View.GONE);
									// Any failure, including a server or parse error, is shown to
									// the user as the network-error message.
									Toast.makeText(LoginActivity.this,getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onComplete() {
									releativegif.setVisibility(View.GONE);
									rl_login_btn.setEnabled(true);
								}
							});

						}

					}
				}
				break;
			case R.id.rl_wechat:
				// The button is disabled before SetWxlogin runs, and islogin is set first so a
				// successful request is picked up in onResume.
				rl_wechat.setEnabled(false);
				islogin = true;
				SetWxlogin();
				break;
			case R.id.rl_qq:
				rl_qq.setEnabled(false);
				QQLogin();
				break;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy, leaving the password button enabled when the activity is
		// torn down mid-request.
		rl_login_btn.setEnabled(true);
	}

}
