/*
 * Fragment that shows the exchangeable goods list under a header holding an ad image, the user's
 * points and links to the exchange history and points screens. Every list load goes through
 * refreshHandler: message 0 resets to page 1 and reloads, and message 1 asks for the next page.
 * That handler is fed by the pull-to-refresh and load-more callbacks (after a one-second pause on
 * a worker thread), by onResume and by the retry button. The list, page, isload and user_id fields
 * are shared between the handler and the Retrofit callbacks. When the adapter reports an item, an
 * exchange order is sent; on success the points text is updated and ReceiveProActivity is opened.
 */
package com.example.fmall;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.adapter.ExchangeAdapter;
import com.example.fmall.gson.AdvInfo;
import com.example.fmall.gson.Exchange;
import com.example.fmall.gson.ExchangeSuccess;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;
import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExchangeActivity extends Fragment implements View.OnClickListener {
	View view;
	ImageView exchage_guanggao;
	TextView exchangehistext;
	/**
	 * Static, so it points at the header view set by the most recent onActivityCreated, whichever
	 * fragment instance reads it.
	 */
	static TextView exchangejifentext;
	RelativeLayout rl_exchageorder;
	ExchangeAdapter adapter;
	List<Exchange.ExchangeInfo> list;
	/**
	 * One-based page counter: it is raised before a load-more request and lowered again when that
	 * request fails.
	 */
	int page = 1;
	static Activity activity;
	RelativeLayout rl_home_top;
	RelativeLayout rl_homemsg;
	private TextView refresh;
	private RelativeLayout rl_no_net;
	NewRefreshListview rlv_lv_listview;
	RelativeLayout myjifen, releativegif;
	View pagerview;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; the worker threads below only post message codes to it.
	 */
	public Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The list is emptied before reloading so the fresh first page replaces the old
				// rows instead of being appended after them.
				if (list.size() != 0) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				// Clearing the end-of-list flag lets load-more work again after a refresh.
				isload = false;
				page = 1;
				Getexlist(page, 10, "0", user_id, true);
				rlv_lv_listview.settypeext();
				rlv_lv_listview.hideHeaderView();
				break;
			case 1:
				// isload is true once a page came back empty or with a non-"1" code; after that,
				// load-more only hides the footer. For example, if page 3 is empty, later pulls
				// stop requesting page 4.
				if (!isload) {
					page++;
					Getexlist(page, 10, "0", user_id, false);
				}
				rlv_lv_listview.hideFooterView();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Stays "0" when no user id is stored; onClick treats "0" as not logged in.
	 */
	String user_id = "";
	boolean isload = false;
	boolean islogin = false;
	ImageView imagegif;
	String integral = "";

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ImmersionBar.with(this).statusBarDarkFont(true).init();
		activity = getActivity();
		rlv_lv_listview = (NewRefreshListview) view
				.findViewById(R.id.rlv_lv_listview);
		rl_home_top = (RelativeLayout) view.findViewById(R.id.rl_home_top);
		rl_homemsg = (RelativeLayout) view.findViewById(R.id.rl_homemsg);
		releativegif = (RelativeLayout) view
				.findViewById(R.id.releativegif);
		imagegif = (ImageView) view.findViewById(R.id.imagegif);
		rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
		refresh = (TextView) view.findViewById(R.id.refresh);
		
		// The no-network panel replaces the list until a GetAdvInfo response arrives and swaps
		// them back.
		if (!NetUtil.isConnected(getActivity())) {
			rl_no_net.setVisibility(View.VISIBLE);
			rlv_lv_listview.setVisibility(View.GONE);
		}
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageLoaderUtil.loadGifImg(imagegif);
				GetAdvInfo("1", "exchange");
				refreshHandler.sendEmptyMessage(0);
			}
		});

		ImageLoaderUtil.loadGifImg(imagegif);
		isload = false;
		islogin = false;
		integral = "";
		LayoutInflater inflater = getLayoutInflater();
		// The fragment keeps pagerview and the inflated view across view recreation. The header is
		// added only once, and the top bar's height is adjusted only once. For example, a 50px bar
		// with a 24px status bar becomes 74px, and a second pass leaves it at 74 instead of 98.
		boolean firstView = pagerview == null;
		if (firstView) {
			pagerview = LayoutInflater.from(getActivity()).inflate(
					R.layout.layout_exchangeheader, rlv_lv_listview, false);

			rlv_lv_listview.addHeaderView(pagerview);
		}

		myjifen = (RelativeLayout) pagerview.findViewById(R.id.myjifen);

		exchage_guanggao = (ImageView) pagerview
				.findViewById(R.id.exchage_guanggao);
		exchangehistext = (TextView) pagerview
				.findViewById(R.id.exchangehistext);
		exchangejifentext = (TextView) pagerview
				.findViewById(R.id.exchangejifentext);
		rl_exchageorder = (RelativeLayout) pagerview
				.findViewById(R.id.rl_exchageorder);
		float scale = getResources().getDisplayMetrics().density;
		// Status bar height in pixels; it is 0 if the reflective lookup fails.
		int statusHeight = getactionbar();
		Log.i("fmallclass", statusHeight + "height");
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_home_top
				.getLayoutParams();
		if (firstView) {
			linearParams.height = linearParams.height + statusHeight;
		}
		rl_home_top.setLayoutParams(linearParams);
		// A new list and adapter are made here; the first rows arrive from the message-0 reload
		// that onResume sends.
		list = new ArrayList<Exchange.ExchangeInfo>();
		adapter = new ExchangeAdapter(getActivity(), list);
		rlv_lv_listview.setAdapter(adapter);
		rlv_lv_listview.setEnables(true, true);
		// Each callback waits one second on a new thread, then posts to refreshHandler, so the
		// list changes happen on the handler's thread.
		rlv_lv_listview.setOnRefreshListener(new NewRefreshListview.OnRefreshListener() {

			@Override
			public void onRefreshing() {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							refreshHandler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

				}).start();
			}

			@Override
			public void onLoading() {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							refreshHandler.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

				}).start();
			}
		});
		sp = getActivity().getSharedPreferences("userinfo",
				getActivity().MODE_PRIVATE);
		// If the stored user id is missing, "0" is used, which marks the user as not logged in.
		user_id = sp.getString("user_id", "0");
		GetAdvInfo("1", "exchange");

		rl_homemsg.setOnClickListener(this);
		rl_exchageorder.setOnClickListener(this);
		myjifen.setOnClickListener(this);
		adapter.setOnSetAllListener(new ExchangeAdapter.OnSetAllListener() {

			@Override
			public void setAll(String integral, String number, String image,
					String name, String desc) {
				// The adapter's first value is passed on and sent to the server as goods_id.
				getexchangeorder(user_id, integral, number, image, name, desc);
			}
		});
	}

	/**
	 * Reads the framework's internal status_bar_height resource id through reflection and converts
	 * it to pixels. Any exception, such as the class or field being absent, is printed and 0 is
	 * returned.
	 */
	public int getactionbar() {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0, sbar = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			sbar = getResources().getDimensionPixelSize(x);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return sbar;
	}

	/**
	 * Shows the loading overlay, then requests the ad for this type and position. Any response
	 * hides both the overlay and the no-network panel. The image is loaded only when there is a
	 * body, the fragment is still attached and the code is "1". A failure hides only the overlay,
	 * so the no-network panel stays up.
	 */
	public void GetAdvInfo(String type, String position) {
		// 显示启动图
		releativegif.setVisibility(View.VISIBLE);
		RetrofitUtils.getApiUrl().getAdv(type, position)
				.enqueue(new Callback<AdvInfo>() {
					@Override
					public void onResponse(Call<AdvInfo> call,
							final Response<AdvInfo> response) {
						releativegif.setVisibility(View.GONE);
						if (rl_no_net.getVisibility() == View.VISIBLE) {
							rl_no_net.setVisibility(View.GONE);
							rlv_lv_listview.setVisibility(View.VISIBLE);
						}

						if (response.body() != null && getActivity() != null
								&& response.body().getCode()
								.equalsIgnoreCase("1")) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									ImageLoaderUtil.loadImg(
											exchage_guanggao,
											response.body().getInfo()
													.getImg(), R.drawable.producedefault);

								}
							});
						}

					}

					@Override
					public void onFailure(Call<AdvInfo> call, Throwable t) {
						Log.i("imageload",
								t + "code");
						releativegif.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * flag true means a refresh of page 1 and false means load-more. With code "1", the points
	 * text is set and the rows are appended; an empty load-more page marks the end. Any other code
	 * marks the end, and on a refresh it also notifies the adapter of the cleared list.
	 */
	public void Getexlist(final int page, int pageSize, String type,
			String user_id, final boolean flag) {
		releativegif.setVisibility(View.VISIBLE);
		RetrofitUtils.getApiUrl()
				.getFbagTab(page, pageSize, type, user_id)
				.enqueue(new Callback<Exchange>() {
					@Override
					public void onResponse(Call<Exchange> call,
							final Response<Exchange> response) {
						releativegif.setVisibility(View.GONE);
						// A detached fragment makes getActivity() null; the exception this causes
						// is caught and printed here, and the response is dropped.
						try {
							Log.i("noorder",
									(response.body() != null ? response.body().getCode() : String.valueOf(response.code())) + "code");
							if (response.body() != null && response.body().getCode()
									.equalsIgnoreCase("1")) {
								getActivity().runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// A missing points value is shown as 0.
										if (response.body().getUser_integral() == null) {
											exchangejifentext.setText("我的积分 0 ");
										} else {
											exchangejifentext
													.setText("我的积分 "
															+ response.body()
																	.getUser_integral());
										}

										List<Exchange.ExchangeInfo> newlist = response
												.body().getList();
										Log.i("fmallclass",
												newlist.size() + "newlist");
										// An empty first page still takes the else branch: nothing
										// is appended and isload stays false.
										if (!flag && newlist.size() == 0) {
											isload = true;
											rlv_lv_listview.settext();
										} else {
											list.addAll(newlist);
											adapter.notifyDataSetChanged();
										}
									}
								});

							} else {
								if (flag) {
									adapter.notifyDataSetChanged();
								}
								isload = true;
								rlv_lv_listview.settext();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Call<Exchange> call, Throwable t) {
						releativegif.setVisibility(View.GONE);
						Log.i("fmallclass", t + "code");
						// The counter is rolled back only if it still equals the failed page, so a
						// refresh that has since reset it to 1 is left alone. For example, if page
						// 3 fails while page is 3, page drops to 2 and the next pull asks for page
						// 3 again.
						if (!flag && ExchangeActivity.this.page == page) {
							ExchangeActivity.this.page--;
						}

					}
				});
	}

	/**
	 * Places an exchange order. The integral argument is sent as goods_id. On code "1", the points
	 * text is updated and ReceiveProActivity is started with the item details and the returned
	 * order number as ex_id. The server message is shown as a toast for any code.
	 */
	public void getexchangeorder(String user_id, String integral,
			final String number, final String image, final String name,
			final String desc) {
		releativegif.setVisibility(View.VISIBLE);
		// ConcurrentSkipListMap keeps the keys sorted and rejects null values, so a null argument
		// makes put throw a NullPointerException.
		Map<String, String> params = new ConcurrentSkipListMap<String, String>();
		params.put("user_id", user_id);
		params.put("goods_id", integral);
		params.put("number", number);
		RetrofitUtils.getApiUrl().getexchangeorder(params)
				.enqueue(new Callback<ExchangeSuccess>() {

					@Override
					public void onResponse(Call<ExchangeSuccess> call,
							final Response<ExchangeSuccess> response) {
						Log.i("imageload",
								(response.body() != null ? response.body().getMsg() : String.valueOf(response.code())) + "code");
						// Uses the static activity rather than getActivity().
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								releativegif.setVisibility(View.GONE);

								// A missing body or info makes the chained getters throw; the
								// exception is caught, so neither the new screen nor the toast
								// appears.
								try {
									if (response
											.body()
											.getCode()
											.equalsIgnoreCase(
													"1")) {
										exchangejifentext.setText("我的积分 "
												+ response.body().getUser_integral());

										Intent intent = new Intent();
										intent.putExtra("image", image);
										intent.putExtra("name", name);
										intent.putExtra("desc", desc);
										intent.putExtra("number", number);
										intent.putExtra("ex_id", response.body().getInfo().getOrder_num());
										intent.setClass(activity,
												ReceiveProActivity.class);
										activity.startActivity(intent);

									}
									Toast.makeText(
											activity,
											response.body()
													.getMsg(),
											Toast.LENGTH_SHORT)
											.show();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}

					@Override
					public void onFailure(Call<ExchangeSuccess> call,
							Throwable t) {
						Log.i("imageload",t + "code");
						releativegif.setVisibility(View.GONE);
					}
				});
	}

	private SharedPreferences sp;

	@Override
	public void onResume() {
		super.onResume();
		// user_id is read again on every resume so that a login made on another screen takes
		// effect. The message-0 reload that follows also does the first load of the list.
		sp = getActivity().getSharedPreferences("userinfo",
				getActivity().MODE_PRIVATE);
		user_id = sp.getString("user_id", "0");
		Log.i("fmallexchage", user_id + "user_id");
		refreshHandler.sendEmptyMessage(0);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view is inflated once and reused. It is removed from its old parent before being
		// returned, because a view can have only one parent.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_exchange, null);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_homemsg:// 搜索
			intent.setClass(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_exchageorder:
			// A user id of "0" means no login, so the login screen opens instead of the history
			// screen.
			if (user_id.equalsIgnoreCase("0")) {
				islogin = true;
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), ExchangeRecordActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.myjifen:
			if (user_id.equalsIgnoreCase("0")) {
				islogin = true;
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), FubiJifenFragmentactivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
