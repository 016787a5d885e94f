/*
 * Binds each shopping-cart item to a row: image, title, spec values, price, a blessing-coin price,
 * a quantity stepper and a free-shipping status line. Quantity taps and checkbox taps write back
 * into the shared item list and adjust the running per-threshold totals in baoyous. They then
 * store each threshold's status in the "shopcart" preferences and call getprice to report
 * selection totals through OnSetAllListener before redrawing. getView reads those preferences
 * back, so after notifyDataSetChanged a status written by one row shows on every row sharing that
 * threshold. setdata has to run before any checkbox or quantity tap, since those loops walk
 * pricetype and index baoyous in step with it.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.ProduceDetailActivity;
import com.example.fmall.ProduceListActivity;
import com.example.fmall.R;
import com.example.fmall.ShopCartActivity;
import com.example.fmall.gson.ShopCart;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;

import java.util.List;

public class ShopCartAdapter extends BaseAdapter {

	Context context;
	/**
	 * Backing list; setters on its items (quantity, checked state) change the caller's data
	 * directly, and getprice reads it back.
	 */
	List<ShopCart.ShopCartInfo> list;
	/**
	 * Running sum of price times quantity of checked items, one slot per threshold in pricetype at
	 * the same index.
	 */
	double[] baoyous;

	/**
	 * Raw comma-separated threshold string from setdata; besides being split it is only logged in
	 * getView.
	 */
	String price_type;
	/**
	 * Free-shipping thresholds as strings; each one is also the preference key under which its
	 * status is stored.
	 */
	String[] pricetype;

	public ShopCartAdapter(Context context, List<ShopCart.ShopCartInfo> list) {
		this.context = context;
		this.list = list;
		}

	@Override
	public int getCount() {
		// Zero when no list was supplied, so a null cart renders no rows.
		if (list == null)
			return 0;
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;

		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_shopcartitem, viewGroup, false);
			viewHolder = new ViewHolder();

			viewHolder.allitemcheck = (CheckBox) view
					.findViewById(R.id.allitemcheck);// 选择框
			viewHolder.pro_logo = (ImageView) view.findViewById(R.id.pro_logo);// 图片

			viewHolder.texttitle = (TextView) view.findViewById(R.id.texttitle);// 商品标题
			viewHolder.yhqtext = (TextView) view.findViewById(R.id.yhqtext);// 购物车中商品规格

			viewHolder.rl_fugou = (RelativeLayout) view
					.findViewById(R.id.rl_fugou); // 富购价格
			viewHolder.fugouprice = (TextView) view.findViewById(R.id.fugouprice);// 福币+现金价格

			viewHolder.price = (TextView) view.findViewById(R.id.price);// 原价
			viewHolder.image_jian = (ImageView) view.findViewById(R.id.image_jian);// 减号
			viewHolder.image_jia = (ImageView) view.findViewById(R.id.image_jia);// 加号
			viewHolder.editcartnum = (EditText) view
					.findViewById(R.id.editcartnum);// 购物车数量
			viewHolder.textpronum = (TextView) view.findViewById(R.id.textpronum);// 点击编辑文字时的商品数量

			viewHolder.li_number = (LinearLayout) view
					.findViewById(R.id.li_number);// 线性布局 =加 商品数量 减
			viewHolder.li_editnum = (LinearLayout) view
					.findViewById(R.id.li_editnum);// 点击编辑文字时的商品数量
			viewHolder.rl_check = (RelativeLayout) view
					.findViewById(R.id.rl_check);// 选择框的整行布局
			viewHolder.rl_shaopcart = (RelativeLayout) view
					.findViewById(R.id.rl_shaopcart);// 商品的整行布局
			viewHolder.rl_yun = (RelativeLayout) view
					.findViewById(R.id.rl_yun);// 免运费布局
			viewHolder.huodongcontent = (TextView) view
					.findViewById(R.id.huodongcontent);// 活动内容
			viewHolder.jianyun = (TextView) view.findViewById(R.id.jianyun);// 运费提示
			viewHolder.li_text = (RelativeLayout) view
					.findViewById(R.id.li_text);// 整行文字布局
			// The holder is kept in the tag so a recycled row skips the findViewById lookups.
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Static flag on the activity: when set, the plain count layout shows instead of the
		// minus/count/plus stepper.
		if (ShopCartActivity.ischeck) {
			viewHolder.li_editnum.setVisibility(view.VISIBLE);
			viewHolder.li_number.setVisibility(view.GONE);
		} else {
			viewHolder.li_editnum.setVisibility(view.GONE);
			viewHolder.li_number.setVisibility(view.VISIBLE);
		}
		Log.i("price_tupes", price_type + "");
		ImageLoaderUtil.loadImg(viewHolder.pro_logo, list.get(position).getImg(),
				R.drawable.producedefault);
		viewHolder.texttitle.setText(list.get(position).getGoods_name());
		viewHolder.price.setText(Html.fromHtml("<small>￥</small>"
				+ list.get(position).getGoods_price()));

		// The quantity goes into the EditText first because the stepper checks below read it back
		// from the view, not from the item.
		viewHolder.editcartnum.setText(list.get(position).getGoods_number());
		viewHolder.textpronum.setText(list.get(position).getGoods_number());// 编辑购物车数量

		List<ShopCart.ShopSpec> speclist = list.get(position).getGoods_spec();// 规格

		// 富够价格
		String fugouprice = list.get(position).getBless_price();// 选择的福币
		String roundprice = list.get(position).getGoods_price();// 商品原价
		String xianjin = list.get(position).getCash_price();// 现金

		// A null, empty or "0" blessing price hides the coin line; otherwise it shows the coins,
		// plus the cash part unless that is null or "0", e.g. 30 and 20 give "30福币+￥20".
		if (fugouprice == null || fugouprice.length() == 0
				|| fugouprice.equalsIgnoreCase("0")) {
			viewHolder.rl_fugou.setVisibility(RelativeLayout.GONE);
		} else {
			viewHolder.rl_fugou.setVisibility(RelativeLayout.VISIBLE);
			if (xianjin == null || xianjin.equalsIgnoreCase("0")) {
				viewHolder.fugouprice.setText(Html.fromHtml(fugouprice
						+ "<small>福币</small>"));
			} else {
				viewHolder.fugouprice.setText(Html.fromHtml(fugouprice
						+ "<small>福币</small><big>+</big>￥" + xianjin));

			}
		}

		// 打开购物车偏好文件
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"shopcart", context.MODE_PRIVATE);
		// 包邮活动的状态布局
		if (list.get(position).getBaoyou() == null
				|| list.get(position).getBaoyou().length() == 0
				|| list.get(position).getBaoyou().equalsIgnoreCase("0")) {
			viewHolder.rl_yun.setVisibility(RelativeLayout.GONE);
		} else {
			viewHolder.rl_yun.setVisibility(RelativeLayout.VISIBLE);
			// 取出该活动值对应的值 例如97
			String value = sharedPreferences.getString(
					list.get(position).getBaoyou(), "");
			// The stored value for this item's threshold picks the text: "0" means the checked
			// total reached it, so the link row hides; any other non-"null" value is the remaining
			// amount, e.g. threshold 99 with 60 checked shows "还差39.00"; empty or "null" means
			// nothing checked yet, so the hint is blank.
			if (value.length() != 0 && value.equalsIgnoreCase("0")) {// 免邮状态
				viewHolder.huodongcontent
						.setText("满"
								+ list.get(position).getBaoyou()
								+ "元包邮,可多商品");
				viewHolder.jianyun.setText("已免运费");
				viewHolder.li_text.setVisibility(RelativeLayout.GONE);
			} else if ((value.length() != 0) && !value.equalsIgnoreCase("null")) {
				viewHolder.huodongcontent
						.setText("满"
								+ list.get(position).getBaoyou()
								+ "元包邮,可多商品");
				viewHolder.jianyun.setText("！还差" + value + "可免运费");
				viewHolder.li_text.setVisibility(RelativeLayout.VISIBLE);
			} else if ((value.length() == 0) || value.equalsIgnoreCase("null")) {
				viewHolder.huodongcontent
						.setText("满"
								+ list.get(position).getBaoyou()
								+ "元包邮,可多商品");
				viewHolder.jianyun.setText("");
				viewHolder.li_text.setVisibility(RelativeLayout.VISIBLE);

			}
		}
		// Opens the product list, passing this item's threshold as the "baoyou" extra.
		viewHolder.li_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("baoyou", list.get(position).getBaoyou() + "");
				intent.setClass(context, ProduceListActivity.class);
				context.startActivity(intent);
			}
		});
		// 遍历规格标签
		String chengshi = "";
		// Joins the spec values with commas, e.g. red and XL give "red,XL"; an empty spec list
		// leaves the text blank.
		for (int k = 0; k < speclist.size(); k++) {
			if (k != 0) {
				chengshi = chengshi + ",";
			}
			chengshi = chengshi + speclist.get(k).getVal();
		}
		viewHolder.yhqtext.setText(chengshi);

		// Empty text counts as quantity 1 and an empty stock as 0, so an item with no stock value
		// keeps plus disabled.
		String num = viewHolder.editcartnum.getText().toString().trim();
		String dnum = "1";
		if (num != null && num.length() != 0) {
			dnum = num;
		}
		int editnum = Integer.parseInt(dnum);// 购物车中的数量
		
		String strnum=list.get(position).getStock();
		String dstrnum="0";
		if( strnum != null && strnum.length() != 0){
			dstrnum=strnum;
		}
		int stocknum=Integer.parseInt(dstrnum);// 商品库存
		
		// Minus is enabled only above 1 and plus only below stock.
		if (editnum > 1) {
			viewHolder.image_jian.setEnabled(true);
			viewHolder.image_jian.setImageResource(R.drawable.cart_jian);
		} else {
			viewHolder.image_jian.setEnabled(false);
			viewHolder.image_jian.setImageResource(R.drawable.cart_jiangray);
		}
		if (editnum < stocknum) {
			viewHolder.image_jia.setEnabled(true);
			viewHolder.image_jia.setImageResource(R.drawable.cart_addjia);
		} else {
			viewHolder.image_jia.setEnabled(false);
			viewHolder.image_jia.setImageResource(R.drawable.cart_addjiagray);
		}

		// 减号
		viewHolder.image_jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Reads the shown count rather than the item; the setters below keep the two in
				// step.
				String num1 = viewHolder.editcartnum.getText().toString().trim();
				String dnum1 = "1";

				if (num1 != null && num1.length() != 0) {
					dnum1 = num1;
				}
				int editnum = Integer.parseInt(dnum1);// 购物车中的数量
				editnum = editnum - 1;// 主要的判断
				viewHolder.editcartnum.setText("" + editnum);
				viewHolder.textpronum.setText("" + editnum);

				// The item is updated before changenum because getprice, called from it, reads the
				// quantity from the list.
				list.get(position).setGoods_number("" + editnum);// 改变viewHolder.editcartnum,对应该list的值
				String strnum1 = list.get(position).getStock();
				if (strnum1 != null && strnum1.length() != 0
						&& editnum < Integer.parseInt(strnum1)) {
					viewHolder.image_jia.setEnabled(true);
					viewHolder.image_jia.setImageResource(R.drawable.cart_addjia);
				}
				// Moves the threshold total down by one unit price; changenum returns at once for
				// unchecked items.
				changenum(position, -1);
				if (editnum > 1) {
					viewHolder.image_jian.setEnabled(true);
					viewHolder.image_jian.setImageResource(R.drawable.cart_jian);
				} else {
					viewHolder.image_jian.setEnabled(false);
					viewHolder.image_jian.setImageResource(R.drawable.cart_jiangray);
				}
			}
		});

		// 加号
		viewHolder.image_jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Empty or "0" text counts as 1, so the first tap gives 2.
				String num = viewHolder.editcartnum.getText().toString().trim();
				String strnum = list.get(position).getStock();
				String dstrnum = "0";
				if (strnum != null && strnum.length() != 0) {
					dstrnum = strnum;
				}

				String dnum = "1";
				if (num != null && num.length() != 0
						&& !num.equalsIgnoreCase("0")) {
					dnum = num;
				}

				int pronum = Integer.parseInt(dstrnum);// 商品库存数量
				int editnum = Integer.parseInt(dnum); // 购物车中的数量
				editnum = editnum + 1;// 主要的判断
				// Applied only within stock, e.g. stock 3 and count 3 gives 4, so nothing changes
				// and plus turns grey.
				if (editnum <= pronum) {
					viewHolder.editcartnum.setText("" + editnum);
					viewHolder.textpronum.setText("" + editnum);

					viewHolder.image_jia.setEnabled(true);
					viewHolder.image_jia.setImageResource(R.drawable.cart_addjia);
					list.get(position).setGoods_number("" + editnum);// 改变viewHolder.editcartnum,对应该list的值
					changenum(position, 1);
				} else {
					viewHolder.image_jia.setEnabled(false);
					viewHolder.image_jia.setImageResource(R.drawable.cart_addjiagray);
				}
				// Plus can only raise the count, so minus is re-enabled above 1 but never disabled
				// here.
				if (editnum > 1) {
					viewHolder.image_jian.setEnabled(true);
					viewHolder.image_jian.setImageResource(R.drawable.cart_jian);

				} 
			}
		});

		// 单个商品的选择框
		final ShopCart.ShopCartInfo shopCartInfo = list.get(position);
		// Checkbox state comes from the item so recycled rows show the right selection.
		viewHolder.allitemcheck.setChecked(shopCartInfo.isIscheck());
		// Taps on the surrounding layout toggle both the CheckBox and the item's flag.
		viewHolder.rl_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox checkBox = viewHolder.allitemcheck;

				// Unchecking removes price times quantity from the matching threshold total, e.g.
				// 25 × 2 takes 50 off.
				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					// 改变对应的选择状态
					list.get(position).setIscheck(false);
					if (list.get(position).getBaoyou() == null
							|| list.get(position).getBaoyou().length() == 0
							|| list.get(position).getBaoyou()
									.equalsIgnoreCase("0")) {
					} else {

						// 更新包邮活动的累计金额
						for (int i = 0; i < pricetype.length; i++) {
							// Every threshold's status is rewritten and committed on each pass,
							// but only the slot equal to this item's threshold changes.
							if (list.get(position).getBaoyou()
									.equalsIgnoreCase(pricetype[i])) {
								baoyous[i] = baoyous[i]
										- (Double.parseDouble(list.get(
												position).getGoods_price()) * Integer
												.parseInt(list.get(position)
														.getGoods_number()));
							}
							SharedPreferences sharedPreferences = context
									.getSharedPreferences("shopcart",
											context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences
									.edit();
							// Status encoding read by getView: "0" once the total reaches the
							// threshold, "null" at or below zero, else the shortfall with two
							// decimals.
							if (baoyous[i] >= Double.parseDouble(pricetype[i])) {
								editor.putString(pricetype[i], "0");

							} else {
								if (baoyous[i] <= 0) {
									editor.putString(pricetype[i], "null");
								} else {
									editor.putString(
											pricetype[i],
											String.format("%.2f", Double
													.parseDouble(pricetype[i])
													- baoyous[i]));
								}
							}
							editor.commit();
						}
					}
				} else {
					checkBox.setChecked(true);
					list.get(position).setIscheck(true);
					if (list.get(position).getBaoyou() == null
							|| list.get(position).getBaoyou().length() == 0
							|| list.get(position).getBaoyou()
									.equalsIgnoreCase("0")) {
					} else {
						// 更新包邮活动的累计金额
						for (int i = 0; i < pricetype.length; i++) {
							// Checking adds price times quantity to the matching total; the status
							// rules are the same as in the unchecking branch.
							if (list.get(position).getBaoyou()
									.equalsIgnoreCase(pricetype[i])) {
								baoyous[i] = baoyous[i] + (Double.parseDouble(list.get(position).getGoods_price()) * Integer.parseInt(list.get(position).getGoods_number()));

							}
							SharedPreferences sharedPreferences = context.getSharedPreferences("shopcart", context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							if (baoyous[i] >= Double.parseDouble(pricetype[i])) {
								editor.putString(pricetype[i], "0");
							} else {
								if (baoyous[i] <= 0) {
									editor.putString(pricetype[i], "null");
								} else {
									editor.putString(pricetype[i],String.format("%.2f", Double.parseDouble(pricetype[i])- baoyous[i]));
								}
							}
							editor.commit();
						}
					}
				}
				// Totals are reported before the redraw, and the redraw makes every row render the
				// freshly written statuses.
				getprice(position);// 获取全部价格
				notifyDataSetChanged();
			}

		});

		viewHolder.rl_shaopcart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the detail page with the goods id unless ClickUtils reports a fast repeat
				// click.
				if (!ClickUtils.isFastClick()) {
					Intent intent = new Intent();
					intent.putExtra("id",
							list.get(position).getGoods_id());
					intent.setClass(context, ProduceDetailActivity.class);
					context.startActivity(intent);
				}

			}
		});
		return view;
	}

	// 数量变化时更新已选商品的包邮累计金额和总价
	private void changenum(int position, int delta) {
		// Adjusts the threshold total by one unit price times delta (±1), since a stepper tap
		// changes quantity by one; unchecked items skip both the totals and the redraw. Example:
		// price 12.5, threshold 99, total 90, delta +1 gives 102.5, which is at least 99, so "0"
		// is stored.
		ShopCart.ShopCartInfo info = list.get(position);
		if (!info.isIscheck()) {
			return;
		}
		String baoyou = info.getBaoyou();
		if (baoyou != null && baoyou.length() != 0 && !baoyou.equalsIgnoreCase("0")) {
			SharedPreferences.Editor editor = context.getSharedPreferences("shopcart", context.MODE_PRIVATE).edit();
			for (int i = 0; i < pricetype.length; i++) {
				if (baoyou.equalsIgnoreCase(pricetype[i])) {
					// Only the slot whose threshold string equals the item's offer changes; the
					// comparison ignores case.
					baoyous[i] = baoyous[i] + Double.parseDouble(info.getGoods_price()) * delta;
					if (baoyous[i] >= Double.parseDouble(pricetype[i])) {
						editor.putString(pricetype[i], "0");
					} else if (baoyous[i] <= 0) {
						editor.putString(pricetype[i], "null");
					} else {
						editor.putString(pricetype[i], String.format("%.2f", Double.parseDouble(pricetype[i]) - baoyous[i]));
					}
				}
			}
			// All writes go through one editor with a single commit after the loop.
			editor.commit();
		}
		getprice(position);
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's views; the listeners capture this holder, so they act on the row they were
	 * bound with.
	 */
	private class ViewHolder {
		ImageView pro_logo;
		CheckBox allitemcheck;
		TextView yhqtext;
		TextView fugouprice;
		TextView price;
		TextView textpronum;
		TextView texttitle;
		ImageView image_jian;
		ImageView image_jia;
		TextView huodongcontent;
		TextView jianyun;
		EditText editcartnum;
		LinearLayout li_number;
		LinearLayout li_editnum;
		RelativeLayout rl_check;
		RelativeLayout rl_shaopcart;
		RelativeLayout rl_yun;
		RelativeLayout li_text;
		RelativeLayout rl_fugou;
	}

	// 获取总价格 数量
	public void getprice(int position) {
		// Sums over checked items only: pricetotal uses cash price times quantity when a blessing
		// price is set (null or negative cash counts as 0), else goods price; moneytotal always
		// uses goods price; fugoumoneytotal is blessing price times quantity. E.g. A at 10 × 2
		// plain and B at 50 with coins 30 and cash 20, qty 1, give 40, 70 and 30.
		Double pricetotal = 0.0;
		Double moneytotal = 0.0;// 现金
		Double fugoumoneytotal=0.0;// 福币总和
		int num = 0;
		// Stays true only if every item is checked, which also holds for an empty list.
		boolean ischeck = true;

		String ids = "";
		for (int i = 0; i < list.size(); i++) {

			if (list.get(i).isIscheck() == false) {
				ischeck = false;
			} else {
				// 总价格
				Double allprice = 0.0;

				// Ids are the checked items' getId values joined by commas, e.g. "5,8".
				if (ids.length() != 0) {
					ids = ids + ",";
				}
				// 获取选中的商品ID集合
				ids = ids + list.get(i).getId();

				// 获取福币数量的判断
				String fugouprice = list.get(i).getBless_price();// 用户是否选择了福币
				String roundprice = list.get(i).getGoods_price();// 商品原始价格
				String xummoney = "0";
				Double newprice = 0.0;
				if (fugouprice == null || fugouprice.length() == 0
						|| fugouprice.equalsIgnoreCase("0")) {
					xummoney = "0";
					newprice = Double.parseDouble(roundprice);
				} else {
					xummoney = fugouprice;
					String cash = list.get(i).getCash_price();
					newprice = cash == null ? 0.0 : Double.parseDouble(cash);
					if (newprice <= 0) {
						newprice = 0.0;
					}

				}
				allprice = newprice
						* Integer.parseInt(list.get(i).getGoods_number());
				pricetotal = pricetotal + allprice;
				num = num + Integer.parseInt(list.get(i).getGoods_number());
				Double shopprice = Double.parseDouble(list.get(i).getGoods_price()) * Integer.parseInt(list.get(i).getGoods_number());
				moneytotal = moneytotal + shopprice;

				fugoumoneytotal =fugoumoneytotal+ Double.parseDouble(xummoney)*Double.parseDouble(list.get(i).getGoods_number());
			}

		}

		// The first argument is always true; the listener is called without a null check, so it
		// has to be set before any tap.
		mOnSetAllListener.setAll(true, ischeck, num, pricetotal, moneytotal, fugoumoneytotal,ids);// 回传是否全选、数量、价格与选中的ID
	}

	// 全选的监听
	public interface OnSetAllListener {
		public void setAll(boolean isSelectCurrnt, boolean isall, int countnum,
				double priceresult, double moneyresult,double fugouresult, String ids);
	}

	/**
	 * Receiver of the totals; set through setOnSetAllListener.
	 */
	private OnSetAllListener mOnSetAllListener;

	// 全选按钮状态改变的监听
	public void setOnSetAllListener(OnSetAllListener setAllListener) {
		this.mOnSetAllListener = setAllListener;

	}
	/**
	 * Replaces the running totals; the loops index it position for position with pricetype.
	 */
	public void setbaoyou(double[] baoyous){
		this.baoyous=baoyous;
	}
	/**
	 * Splits the thresholds, e.g. "99,199" into two, and resets the totals to zero, one per
	 * threshold.
	 */
	public void setdata(String pricetype){
		price_type=pricetype;
		this.pricetype=price_type.split(",");
		
		baoyous= new double[this.pricetype.length];
	}
}
