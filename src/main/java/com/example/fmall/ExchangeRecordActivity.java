/*
 * Activity that lists the user's exchange records with pull-to-refresh and load-more. Every load
 * goes through refreshHandler (0 reloads page 1, 1 loads the next page), which the list callbacks
 * post to after a one-second worker-thread pause. Requests are RxJava observables tied to the
 * activity's DESTROY event. When the adapter reports an item as received, isrefresh is set, and
 * the next onResume reloads the list.
 */
package com.example.fmall;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.adapter.ExchangeRecorderAdapter;
import com.example.fmall.gson.ExchageList;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.NewRefreshListview;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ExchangeRecordActivity extends BaseActivity implements
		View.OnClickListener {
	RelativeLayout rl_image_head, rl_title, releativenoorder;
	NewRefreshListview rlv_lv_listview;
	ExchangeRecorderAdapter adapter;
	List<ExchageList.ExchageListInfo> list;
	String user_id;
	int page = 1;
	RelativeLayout releativegif;
	ImageView imagegif;
	boolean isload = false;
	private TextView refresh;
	private RelativeLayout rl_no_net;
	/**
	 * Message 0 resets page and isload, empties the list and reloads page 1. Message 1 requests
	 * the next page unless isload marked the end.
	 */
	public Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isload = false;
				page = 1;
				if (list.size() != 0) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				getexchagelist(user_id, page, 10, "1", true);
				rlv_lv_listview.settypeext();
				rlv_lv_listview.hideHeaderView();
				break;
			case 1:
				if (!isload) {
					page++;
					getexchagelist(user_id, page, 10, "1", false);
				}
				rlv_lv_listview.hideFooterView();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Set when the adapter reports a received item; onResume clears it and reloads once.
	 */
	boolean isrefresh;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exchangeorder);
		initview();
		isload = false;
		isrefresh = false;
		list = new ArrayList<ExchageList.ExchageListInfo>();
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		// If the stored user id is missing, an empty id is sent.
		user_id = sp.getString("user_id", "");
		// The first request starts before the adapter exists. Its result is observed on the main
		// thread, so it is handled after onCreate has returned and the adapter has been set.
		getexchagelist(user_id, page, 10, "1", true);
		adapter = new ExchangeRecorderAdapter(ExchangeRecordActivity.this,
				list);
		rlv_lv_listview.setAdapter(adapter);
		rlv_lv_listview.setEnables(true, true);
		adapter.setOnSetAllListener(new ExchangeRecorderAdapter.OnSetAllListener() {

			@Override
			public void setAll(boolean isreceive) {
				if (isreceive) {
					isrefresh = true;
				}
			}
		});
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

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isrefresh) {
			isrefresh = false;
			refreshHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * flag true means a refresh and false means load-more. With code "1", the no-orders panel is
	 * hidden and the rows are appended. Any other code sets isload and, on a refresh, shows the
	 * no-orders panel.
	 */
	public void getexchagelist(String user_id, final int page, int pageSize,
			String type, final boolean flag) {
		releativegif.setVisibility(View.VISIBLE);
		RetrofitUtils.getApiUrl()
				.getexchagelist(user_id, page, pageSize, type)
				.compose(RxHelper.<ExchageList>observableIO2Main(this))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(this.<ExchageList>bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new Observer<ExchageList>() {
					@Override
					public void onSubscribe(Disposable d) {
						// When offline, the subscription is cancelled before any result arrives.
						// The overlay is hidden and a load-more page is given back. For example,
						// an attempt at page 2 leaves page at 1.
						if (!NetUtil.isConnected(ExchangeRecordActivity.this) && !d.isDisposed()) {
							d.dispose();
							releativegif.setVisibility(View.GONE);
							if (!flag) {
								ExchangeRecordActivity.this.page--;
							}
						}
					}

					@Override
					public void onComplete() {
						releativegif.setVisibility(View.GONE);
					}

					@Override
					public void onNext(final ExchageList footprint) {
						ExchangeRecordActivity.this
								.runOnUiThread(new Runnable() {
									@SuppressWarnings("static-access")
									@Override
									public void run() {
										releativegif.setVisibility(View.GONE);
										if (rl_no_net.getVisibility() == View.VISIBLE) {
											rl_no_net
													.setVisibility(View.GONE);
											rlv_lv_listview
													.setVisibility(View.VISIBLE);
										}
										if (footprint.getCode()
												.equalsIgnoreCase("1")) {
											releativenoorder
													.setVisibility(View.GONE);
											List<ExchageList.ExchageListInfo> newlist = footprint
													.getList();
											// An empty load-more page shows the end text, but
											// isload stays false here, so later pulls keep
											// requesting further pages.
											if (!flag && newlist.size() == 0) {
												rlv_lv_listview.settext();
											} else {
												list.addAll(newlist);
												adapter.notifyDataSetChanged();
											}
										} else {
											if (flag) {
												releativenoorder
														.setVisibility(View.VISIBLE);
												adapter.notifyDataSetChanged();
											}
											isload = true;
											rlv_lv_listview.settext();
										}
									}
								});
					}

					@Override
					public void onError(Throwable e) {
						// 取消进度条
						releativegif.setVisibility(View.GONE);
						if (!flag) {
							// Unlike the offline case in onSubscribe, this rollback always applies
							// to a load-more failure.
							ExchangeRecordActivity.this.page--;
						}
						Log.i("onNext", e + "onNext");
					}
				});
	}

	public void initview() {
		rl_title = (RelativeLayout) this.findViewById(R.id.rl_title);
		rl_image_head = (RelativeLayout) this.findViewById(R.id.rl_image_head);
		rlv_lv_listview = (NewRefreshListview) this
				.findViewById(R.id.rlv_lv_listview);
		releativenoorder = (RelativeLayout) this
				.findViewById(R.id.releativenoorder);
		releativegif = (RelativeLayout) this.findViewById(R.id.releativegif);
		imagegif = (ImageView) this.findViewById(R.id.imagegif);
		ImageLoaderUtil.loadGifImg(imagegif);
		rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		refresh = (TextView) findViewById(R.id.refresh);
		
		if (!NetUtil.isConnected(this)) {
			rl_no_net.setVisibility(View.VISIBLE);
			rlv_lv_listview.setVisibility(View.GONE);
		}
		refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageLoaderUtil.loadGifImg(imagegif);
				// The retry uses the current page with flag true and does not clear the list
				// first.
				getexchagelist(user_id, page, 10, "1", true);
			}
		});
		rl_image_head.setOnClickListener(this);
		float scale = getResources().getDisplayMetrics().density;
		// The title height is getactionbar()'s value plus 50dp in pixels, rounded. For example, at
		// density 2.0 that is 50 × 2.0 + 0.5 = 100.5, truncated to 100, then a 48px value gives
		// 148.
		int statusHeight = getactionbar() + (int) (50.0f * scale + 0.5f);
		Log.i("json", statusHeight + "height");
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_title
				.getLayoutParams();
		linearParams.height = statusHeight;
		rl_title.setLayoutParams(linearParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_image_head:
			finish();
			break;

		default:
			break;
		}
	}

}
