/*
 * Shows the result screen for a lucky-bag purchase. The "payment" extra picks the success or
 * failure panel, and an "order_no" extra triggers getfboinfo, which fetches the order record and
 * fills the views. That fetch also builds the list of extra order numbers derived from the
 * original number and sets currentState, which onClick uses to decide where a tap on the reward
 * row leads. Taps that open the claim or review screen set isling, so onResume reloads the record
 * once the user comes back.
 */
package com.example.fmall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.gson.FbagOrder;
import com.example.fmall.gson.LuckyRule;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.PayResultPopwindow;
import com.example.fmall.view.ViewHolder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single onClick serves every view that init and setctrl register, switching on the view id, so
 * a view only reacts if it is registered in one of those two methods.
 */
public class PayresultActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout rl_image_head; //返回
	ImageView imageline; //虚线
	private ImageView iv_img; //商品图标
	private TextView tv_payno; //交易单号
	private TextView tv_name; //商品名称
	private TextView tv_prive; //商品总价格
	private TextView tv_num; //商品数量
	TextView luvkynumberwin; //幸运字眼
	TextView fafang; //是什么优惠
	TextView ordernumber; //购买的几个号码
	TextView tv_winorder; // 中奖了
	TextView send_blessicon; //赠送福币数量
	TextView tv_payrule; //领取奖品字眼
	TextView tv_paystatus; //领取奖品的状态
	TextView tv_payicon; //奖励积分
	RelativeLayout li_order; //查看订单
	TextView failcommittext;
	RelativeLayout rl_failcommit;//继续投注
	RelativeLayout rl_fail; //购买不成功
	private LinearLayout ll_success; //购买成功
	RelativeLayout rl_chong;
	TextView textbagname;
	EditText et_comment;
	TextView sendname;  //赠送什么
	String sendnames;
	TextView tv_comment; //评论
	TextView tv_tip;  //提示
	TextView tv_luck_number;  //幸运数字
	private LinearLayout ll_reward_state; //领取奖品
	MyGridView rl_gridview; // 订单展示
	ImageView imagejian; //展开
	ImageView imageorderlogo; //中奖或者不中奖
	LinearLayout li_jian;  //展开 更多订单
	LinearLayout li_isorder; // 购买订单
	RelativeLayout ll_comment; //评论
	RelativeLayout rl_edit; //编辑
	RelativeLayout rl_title;
	PayResultPopwindow menuWindow;
	CommonAdapter myadapter;
	CommonAdapter newadapter;
	private ImageView reward_arrow;
	String user_id;        //用户id
	SharedPreferences sp;  //配置文件
	String number = ""; //购买的数量
	String payment = "0"; // 是否成功
	String order_no = ""; // 订单号
	String type = ""; // 1 商品 0 积分
	String name = ""; // 商品名称
	String desc = ""; // 商品描述
	String image = ""; // 商品图片
	String price = ""; // 商品单价
	String thirdorder; //第三方订单
	String win; // 中的订单号
	String start;  //原始单号
	int pos = 0;
	String bagid = ""; //福袋id
	/**
	 * Set only inside getfboinfo's winning and points branches; a non-winning order with no reward
	 * leaves it unchanged, which is 0 on first load, and then a tap on the reward row does
	 * nothing.
	 */
	private int currentState = 0;  // 0未设置 1待领取商品 2查看积分 3已领取
	/**
	 * orderlist gets every generated tail number and neworderlist only the first five, which is
	 * what the grid shows; getfboinfo appends to both, so they must be emptied before any reload
	 * or numbers would appear twice.
	 */
	List<String> orderlist = new ArrayList<>();
	List<String> neworderlist = new ArrayList<>();
	/**
	 * Raised before opening the claim or review screen; onResume checks it to refetch the record
	 * once and then clears it.
	 */
	boolean isling;
	int orderpos;
	/**
	 * Kept only so it can be handed to LookOrderActivity from the order row.
	 */
	String is_win;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payresualt);
		Log.i("fmallpay","oncreatr");
		// showdata calls equalsIgnoreCase on this value, so the caller must always supply the
		// "payment" extra.
		payment = getIntent().getStringExtra("payment");
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		user_id = sp.getString("user_id", "0");
		init();
		// Only the success/failure panel depends on payment; everything else on screen comes from
		// the network record.
		showdata();
		setctrl();
		// These resets run before getfboinfo so that the first fetch appends to empty lists.
		pos = 0;
		orderpos=0;
		isling=false;
		orderlist =new ArrayList<>();
		neworderlist =new ArrayList<>();
		// Without an order number the screen shows just the success or failure panel and loads
		// nothing.
		if(getIntent().hasExtra("order_no")) {
			order_no = getIntent().getStringExtra("order_no");
			getfboinfo(order_no);
		}

	}

	@Override
	public String getphone(String phone){
		if(!TextUtils.isEmpty(phone)){
			if(phone.length()>6){
				StringBuilder stringBuilder = new StringBuilder();
				for (int m = 0;m<phone.length();m++){
					char charAt = phone.charAt(m);
					if(m>=3&&m<=phone.length()-4){
						stringBuilder.append('*');
					}else{
						stringBuilder.append(charAt);
					}
				}
				return stringBuilder.toString();
			}else{
				return phone;
			}
		}else {
			return phone;
		}
	}
	private void init() {
		rl_title=(RelativeLayout) findViewById(R.id.rl_title);
		rl_image_head=(RelativeLayout) findViewById(R.id.rl_image_head);
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_payno = (TextView) findViewById(R.id.tv_payno);
		tv_name =  (TextView) findViewById(R.id.tv_name);
		tv_prive = (TextView) findViewById(R.id.tv_prive);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_winorder = (TextView) findViewById(R.id.tv_winorder);
		imageorderlogo = (ImageView) findViewById(R.id.imageorderlogo);
		ll_success = (LinearLayout) findViewById(R.id.ll_success);
		send_blessicon = (TextView) findViewById(R.id.send_blessicon);
		tv_payrule = (TextView) findViewById(R.id.tv_payrule);
		tv_paystatus = (TextView) findViewById(R.id.tv_paystatus);
		tv_payicon = (TextView) findViewById(R.id.tv_payicon);
		failcommittext = (TextView) findViewById(R.id.failcommittext);
		rl_failcommit = (RelativeLayout) findViewById(R.id.rl_failcommit);
		rl_fail = (RelativeLayout) findViewById(R.id.rl_fail);
		rl_chong = (RelativeLayout) findViewById(R.id.rl_chong);
		textbagname = (TextView) findViewById(R.id.textbagname);
		fafang = (TextView) findViewById(R.id.fafang);
		sendname = (TextView) findViewById(R.id.sendname);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		tv_luck_number = findViewById(R.id.tv_luck_number);
		ll_reward_state = findViewById(R.id.ll_reward_state);
		reward_arrow = findViewById(R.id.reward_arrow);
		rl_gridview = (MyGridView) findViewById(R.id.rl_gridview);
		imagejian = (ImageView) findViewById(R.id.imagejian);
		ordernumber = (TextView) findViewById(R.id.ordernumber);
		li_jian = (LinearLayout) findViewById(R.id.li_jian);
		// Disabled until a loaded order has more than one number and a non-empty original number.
		li_jian.setEnabled(false);
		li_isorder = (LinearLayout) findViewById(R.id.li_isorder);
		luvkynumberwin = (TextView) findViewById(R.id.luvkynumberwin);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		rl_edit = findViewById(R.id.rl_edit);
		imageline = (ImageView) findViewById(R.id.imageline);
		ll_comment = findViewById(R.id.ll_comment);
		et_comment = findViewById(R.id.et_comment);
		li_order =  findViewById(R.id.li_order);
		rl_chong.setOnClickListener(this);
		ll_reward_state.setOnClickListener(this);
		li_order.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		// The title bar height is the action-bar height plus 50dp converted to pixels with
		// rounding: at density 3.0 that is 150.5, which truncates to 150.
		float density = getResources().getDisplayMetrics().density;
		int height = getactionbar()+(int) (50 * density + 0.5f);
		Log.i("json",height+"height");
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
		layoutParams.height = height;
		rl_title.setLayoutParams(layoutParams);
		tv_tip.setSelected(true);
	}
	public void GetLuckyRule() {
		Call<LuckyRule> call = RetrofitUtils.getApiUrl().getluckyrule();
		call.enqueue(new Callback<LuckyRule>() {
			@Override
			public void onResponse(Call<LuckyRule> call, Response<LuckyRule> response) {
				LuckyRule getFB = response.body();
				if (getFB.getCode().equalsIgnoreCase("1")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});

				}
			}

			@Override
			public void onFailure(Call<LuckyRule> call, Throwable t) {
			}
		});
	}
	public void getfboinfo(String order_no) {
		// Runs the record request with its result handled on the main thread, and bindUntilEvent
		// ends the subscription when the activity is destroyed, so no callback touches views
		// afterwards.
		RetrofitUtils.getApiUrl().getfbrecord(order_no)
				.compose(RxHelper.observableIO2Main(this))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.<FbagOrder>bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new Observer<FbagOrder>() {
					@Override
					public void onSubscribe(Disposable d) {
						// When there is no network the subscription is disposed right away, so
						// onNext never runs and the views keep their initial state.
						if (!NetUtil.isConnected(PayresultActivity.this)) {
							if (!d.isDisposed()) {
								d.dispose();
							}
						}
					}

					@Override
					public void onNext(final FbagOrder userlog) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only code "1" fills the screen; any other code just shows the
								// server message in a toast.
								if (userlog.getCode().equalsIgnoreCase("1")) {
									tv_luck_number.setText(userlog.getInfo().getLucky_bag_rules_type_number());
									tv_tip.setText(userlog.getInfo().getTip());
									bagid = userlog.getInfo().getLucky_bag_id(); // 福袋id
									tv_prive.setText(userlog.getInfo().getPrice());
									tv_num.setText(userlog.getInfo().getNumbers());
									number = userlog.getInfo().getNumbers();
									// An empty count is treated as one order, which also selects
									// the single-number layout below.
									if(number ==null||number.length()==0){
										number = "1";
									}
									win = userlog.getInfo().getLucky_bag_rules_type_number();
									if(win ==null||win.length()==0){
										win = "";
									}
									start = userlog.getInfo().getStart();
									// A single order, or no original number, hides the number
									// grid; "start" is then kept in full.
									if(start ==null||start.length()==0||number.equalsIgnoreCase("1")){
										//单个单号 没单号
										li_isorder.setVisibility(View.GONE);
										li_jian.setEnabled(false);
									}else {
										// 多个单号
										li_jian.setEnabled(true);
										li_isorder.setVisibility(View.VISIBLE);
										ordernumber.setText("以下是根据原始单号生成的单号尾号("+number+")");

										// 原始单号只保留与幸运数字同样长的尾号
										int start1 = 0;
										int endIndex = 0;
										// start is overwritten here with its last one to three
										// digits, so the win check below and the "start" extra
										// sent to LookOrderActivity use the tail, not the full
										// number.
										if(win.length()==1){
											// The tail is offset by a power of ten so leading
											// zeros survive the int round trip. For example, tail
											// "7" gives 17, and getstartnuber later drops the
											// leading "1" to show "7".
											start = start.substring((start.length()-1),(start.length()));
											start1 = Integer.parseInt(start)+10;
											endIndex = 2;
										}else if (win.length()==2){
											start = start.substring((start.length()-2),(start.length()));
											start1 = Integer.parseInt(start)+100;
											endIndex = 3;
										} else {
											// For any other lucky number length the last three digits
											// of start are parsed, e.g. "042" gives 1042 and shows "042"; 1999
											// shows "999" and 2000 shows "000".
											if (start.length() > 3) start = start.substring(start.length() - 3);
											start1 = Integer.parseInt(start)+1000;
											endIndex =4;
										}
										// This local int hides the ordernumber TextView field
										// inside this block; it comes from number, so a
										// non-numeric count would throw here.
										int ordernumber = Integer.parseInt(number);
										for(int m =0;m<ordernumber;m++){
											// Each pass cuts the offset value back to the tail
											// width and then counts up. With a two-digit lucky
											// number and tail "98", three orders give 198, 199 and
											// 200, shown as "98", "99" and "00", so the tails wrap
											// around to zeros.
											orderlist.add(getstartnuber(""+start1,endIndex));
											if(m<5){
												neworderlist.add(getstartnuber(""+start1,endIndex));
											}
											++start1;
										}
										// The expand icon appears only when more numbers exist
										// than the five placed in the grid.
										if(orderlist.size()>5){
											// 可以展开
											imagejian.setVisibility(View.VISIBLE);
										}
										// The grid is bound to the five-item list, and a cell
										// whose text equals the lucky number gets the highlighted
										// background with red text.
										rl_gridview.setAdapter(myadapter =new CommonAdapter<String>(PayresultActivity.this,neworderlist,R.layout.layout_payresultorder) {
											@Override
											public void convert(ViewHolder viewHolder, String item) {
												if(item.toString().equalsIgnoreCase(win)){
													viewHolder.settextbg(R.id.ordertext,R.drawable.payorder_yebg,item.toString(),getResources().getColor(R.color.red));
												}else {
													viewHolder.settextbg(R.id.ordertext,R.drawable.payorder_blackbg,item.toString(),getResources().getColor(R.color.white));
												}
											}
										});
									}
									textbagname.setText(userlog.getInfo().getLucky_bag_name());
									// The bless-coin reward is the per-order coin times the order
									// count, built from doubles, so "2" coins with 3 orders shows
									// "6.0".
									double blessCoin = Double.parseDouble(userlog.getInfo().getSend_bless_coin());
									double num = Integer.parseInt(number);
									send_blessicon.setText(getString(R.string.get_fubi,(blessCoin * num)+""));
									type = userlog.getInfo().getType(); //1 = 商品单号 ， 0 = 积分单号
									ImageLoaderUtil.loadImg(iv_img,userlog.getInfo().getGoods_img(),R.drawable.fbagdefault);
									tv_name.setText(userlog.getInfo().getType_name());
									// Type "0" is a points order, where only the points text is
									// kept. For any other type the goods fields are saved so the
									// claim screen can show them.
									if (userlog.getInfo().getType().equalsIgnoreCase("0")) {
										sendname.setText(toNumber(userlog.getInfo().getSend_integral()) + "积分"); // 屏幕显示
										sendnames =	(toNumber(userlog.getInfo().getSend_integral()) + "积分");//编辑后显示
									} else {
										name = userlog.getInfo().getSend_goods();
										image = userlog.getInfo().getGoods_img();
										// Recomputes the count exactly as the default above does,
										// so the value does not change.
										number = TextUtils.isEmpty(userlog.getInfo().getNumbers()) ? "1" : userlog.getInfo().getNumbers();
										price = userlog.getInfo().getPrice();
										sendname.setText(""+userlog.getInfo().getSend_goods());
										sendnames =	(""+userlog.getInfo().getSend_goods());
									}
									// The masked trade number is both displayed and passed on to
									// LookOrderActivity.
									thirdorder = getphone(userlog.getInfo().getTrade_no());
									tv_payno.setText(getphone(userlog.getInfo().getTrade_no()));
									is_win = userlog.getInfo().getIs_win();
									if (userlog.getInfo().getIs_win().equalsIgnoreCase("1")) {
										luvkynumberwin.setText("击中幸运数字");
										imageorderlogo.setBackgroundResource(R.drawable.orderwin);
										tv_winorder.setVisibility(View.VISIBLE);
										Log.i("payresult",""+userlog.getInfo().getIs_sendexp());
										// The review entry shows only on a winning order whose
										// is_sendexp flag is missing, empty or "0", and it is
										// hidden once a review exists.
										if(userlog.getInfo().getIs_sendexp() ==null||userlog.getInfo().getIs_sendexp().length()==0||
												userlog.getInfo().getIs_sendexp().equalsIgnoreCase("0")){
											//中奖了 0是没评论
											imageline.setVisibility(View.VISIBLE);
											ll_comment.setVisibility(View.VISIBLE);
										}else{
											imageline.setVisibility(View.GONE);
											ll_comment.setVisibility(View.GONE);
										}
										//中奖了
										if(start != null && start.endsWith(win)){
											tv_winorder.setText("原始单号击中");
										}else{
											tv_winorder.setText("附加单号击中");
										}
										// A winning goods order can be claimed: an order_status of
										// 1 means still unclaimed (state 1), and any other value
										// means already claimed (state 3).
										if (type.equalsIgnoreCase("1")) {
											String reward = userlog.getInfo().getSend_rand_integral();
											if (reward == null || reward.length() == 0) {
												reward = "0";
											}
											Log.i("fmallpay", userlog.getInfo().getStatus() + "--");
											if (userlog.getInfo().getOrder_status() != 1) {
												currentState = 3;
												tv_paystatus.setText("已领取");
											} else {
												currentState = 1;
												tv_paystatus.setText("待领取");
											}
											// A random-points bonus is shown when it is present;
											// otherwise the reward text falls back to the plain
											// delivery label.
											if (!reward.equalsIgnoreCase("0")) {
												if (number.equalsIgnoreCase("1")) {
													tv_payicon.setText(toNumber(reward) + "积分");
												} else {
													tv_payicon.setText(toNumber(reward) + "积分");
												}
											}else {
												tv_payicon.setText("普通快递");
											}
											fafang.setText("免邮");
										} else {
											//积分领取
											currentState = 2;
											// A winning points order always gets state 2, so the
											// reward row opens the points screen; the points are
											// reported as already issued.
											String reward = userlog.getInfo().getSend_integral();
											if (reward == null || reward.length() == 0) {
												reward = "0";
											}
											tv_paystatus.setText("已发放");
											if (!reward.equalsIgnoreCase("0")) {
												if (number.equalsIgnoreCase("1")) {
													tv_payicon.setText(toNumber(reward) + "积分");
												} else {
													tv_payicon.setText(toNumber(reward) + "积分");
												}
											}
											fafang.setText("定额");
										}
										tv_payrule.setBackgroundResource(R.drawable.gift_get);
									} else {
										//未中奖了
										imageline.setVisibility(View.GONE);
										ll_comment.setVisibility(View.GONE);
										luvkynumberwin.setText("未击中幸运数字");
										tv_winorder.setVisibility(View.GONE);
										imageorderlogo.setBackgroundResource(R.drawable.orderfail);
										// Losing orders may still carry random points. Only a
										// non-zero amount sets state 2, and with none the arrow is
										// hidden and the row leads nowhere.
										String reward = userlog.getInfo().getSend_rand_integral(); //随机积分
										if (reward == null || reward.length() == 0) {
											reward = "0";
										}
										tv_paystatus.setText("已发放");
										if (!reward.equalsIgnoreCase("0")) {
											currentState = 2;
											if (number.equalsIgnoreCase("1")) {
												tv_payicon.setText(toNumber(reward) + "积分");
											} else {
												tv_payicon.setText(toNumber(reward) + "积分");
											}
										}else {
											reward_arrow.setVisibility(View.INVISIBLE);
										}

										tv_payrule.setBackgroundResource(R.drawable.gift_not_get);
										fafang.setText("随机");
									}

								} else {
									Toast.makeText(PayresultActivity.this,userlog.getMsg()+"",Toast.LENGTH_SHORT).show();
								}
							}
						});
					}

					@Override
					public void onError(Throwable e) {
						Log.i("onNext",e+"onNext");
					}

					@Override
					public void onComplete() {

					}
				});
	}

	//福币积分数据
	private String toNumber(String value) {
		// Formats a points or coin amount for display: null or empty input comes back unchanged,
		// zero or negative gives "", and values under 10000 go through Double.toString, so "500"
		// shows "500.0".
		String newNumber ="";
		if (value==null||value.length()==0){
			return value;
		}
		Double numberValue = Double.parseDouble(value);
		if (numberValue<=0) {
			newNumber ="";
		} else if(numberValue < 10000){
			newNumber = numberValue+"";
		}else {
			// From 10000 up the value is shown in 万. It is rounded half-up to one decimal and a
			// trailing zero is dropped: 15500 gives 1.6 and shows "1.6万", and 19999 gives 2.0 and
			// shows "2万".
			BigDecimal bigDecimal = new BigDecimal(numberValue/10000);
			BigDecimal decimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
			newNumber = decimal.stripTrailingZeros().toPlainString() + "万";
		}
		return newNumber;
	}
	/**
	 * Drops the leading offset digit and keeps characters up to pos, so ("1042", 4) gives "042".
	 * If the substring fails, the input is printed and returned unchanged.
	 */
	public String getstartnuber(String start,int pos){
		try{
			start = start.substring(1,pos);
		}catch (Exception e){
			e.printStackTrace();
		}
		return start;
	}
	private void showdata() {
		// Only the exact string "1", ignoring case, counts as a successful payment; every other
		// value shows the failure panel.
		if (payment.equalsIgnoreCase("1")) {
			// 成功
			ll_success.setVisibility(View.VISIBLE);
			rl_fail.setVisibility(View.GONE);

		} else {
			ll_success.setVisibility(View.GONE);
			rl_fail.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads after returning from the claim or review screen, so the claim state and the
		// review entry reflect what was done there. The lists are replaced first because
		// getfboinfo appends to them.
		if (isling) {
			orderlist =new ArrayList<>();
			neworderlist =new ArrayList<>();
			isling = false;
			getfboinfo(order_no);
		}
	}

	private void setctrl() {
		rl_image_head.setOnClickListener(this);
		rl_failcommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.rl_image_head:
				finish();
				break;
			case R.id.rl_chong:
				finish();
				break;
			case R.id.ll_reward_state:
				// State 1 opens the claim screen for this order, and isling makes the screen
				// refresh on return. State 2 opens the points screen, while states 0 and 3 ignore
				// the tap.
				if (currentState==1){
					//商品单
					isling = true;
					intent.putExtra("type", "lucky");
					intent.putExtra("name", ""+name);
					intent.putExtra("desc", ""+desc);
					intent.putExtra("image", ""+image);
					// The claim always asks for one item, whatever count the order had.
					intent.putExtra("number", "1");
					intent.putExtra("ex_id", ""+order_no); //领取单号
					intent.setClass(PayresultActivity.this, ReceiveProActivity.class);
					startActivity(intent);
				}else if (currentState == 2){
					//积分
					intent.setClass(PayresultActivity.this,FubiJifenFragmentactivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_luckycoin:
				if (ClickUtils.isFastClick()) {
					return;
				}else {
					intent.setClass(PayresultActivity.this, FubiJifenFragmentactivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_failcommit:
				// Repeated fast taps are ignored so the detail screen is not opened twice.
				if (ClickUtils.isFastClick()) {
					return;
				}else {
					intent.putExtra("id", bagid);
					intent.setClass(PayresultActivity.this, NewFbagDetailActivity.class);
					startActivity(intent);
					// This screen finishes after opening the bag detail, so Back from there does
					// not return here.
					finish();
				}
				break;
			case R.id.ll_comment:
				// Marked so the record is reloaded on return, which hides the review entry once
				// is_sendexp changes.
				isling = true;
				intent.putExtra("lucky_id",bagid);
				intent.putExtra("image", ""+image); //图片展示
				intent.putExtra("order_id", ""+order_no); //订单id
				intent.setClass(PayresultActivity.this, FbagEvaulteActivity.class);
				startActivity(intent);
				break;
			case R.id.li_order:
				Intent intent1 = new Intent();
				intent1.setClass(PayresultActivity.this, LookOrderActivity.class);
				intent1.putExtra("number",number);
				intent1.putExtra("win",win);
				intent1.putExtra("thirdorder",thirdorder);
				// For multi-number orders this is the trimmed tail set in getfboinfo, not the full
				// original number.
				intent1.putExtra("start",start);
				intent1.putExtra("is_win",is_win);
				intent1.putExtra("sendnames",sendnames);
				startActivity(intent1);
				break;
			default:
				break;
		}
	}
}
