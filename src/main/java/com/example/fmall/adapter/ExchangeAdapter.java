/*
 * Binds a list of points-redeemable items to list rows and, when a signed-in user taps a row's
 * redeem button, opens a quantity dialog whose result goes to a registered callback. getView fills
 * each row from the item at its position. It shows zero, one or two tag badges by tag count, and
 * enables the redeem button only when the stock string parses to a number above zero. The row
 * click first calls showDialog, which inflates the dialog and stores its views in adapter fields;
 * the click handler then fills those fields and wires the seek bar and plus/minus buttons. The
 * chosen count is kept in the field pos and the chosen row in positions; the dialog's confirm area
 * reads both and passes them to the OnSetAllListener. Users without a stored user_id are sent to
 * the login screen instead.
 */
package com.example.fmall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.fmall.LoginActivity;
import com.example.fmall.R;
import com.example.fmall.gson.Exchange;
import com.example.fmall.util.ClickUtils;
import com.example.fmall.util.ImageLoaderUtil;

import java.util.List;

//我的兑换积分商品列表
public class ExchangeAdapter extends BaseAdapter {
    Context context;
    /**
     * Backing data; when it is null getCount reports zero rows, but getItem and getView index it
     * directly.
     */
    List<Exchange.ExchangeInfo> list;

    public ExchangeAdapter(Context context, List<Exchange.ExchangeInfo> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        } else {
            return list.size();
        }
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids do not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder2;

        // Child views are looked up once per new row and cached in the tag; a recycled row takes
        // its holder back from the tag.
        if (convertView == null) {
            viewHolder2 = new ViewHolder(); //ViewHolder方式
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_exchangeitem, parent, false);
            viewHolder2.exchange_image = (ImageView) convertView.findViewById(R.id.exchange_image);
            viewHolder2.exchangetitle = (TextView) convertView.findViewById(R.id.exchangetitle);
            viewHolder2.exchangedesc = (TextView) convertView.findViewById(R.id.exchangedesc);
            viewHolder2.jifennum = (TextView) convertView.findViewById(R.id.jifennum);

            viewHolder2.rl_xianli = (RelativeLayout) convertView.findViewById(R.id.rl_xianli);
            viewHolder2.rl_xianshi = (RelativeLayout) convertView.findViewById(R.id.rl_xianshi);
            viewHolder2.rl_dui = (RelativeLayout) convertView.findViewById(R.id.rl_dui);
            convertView.setTag(viewHolder2);
        }else {
            viewHolder2 = (ViewHolder) convertView.getTag();
        }
        // Every binding below is redone on each call because a recycled row still shows the
        // previous item's text, badges and button state.
        ImageLoaderUtil.loadImg(viewHolder2.exchange_image, list.get(position).getImg(),R.drawable.producedefault);
        viewHolder2.exchangetitle.setText(list.get(position).getName());
        viewHolder2.exchangedesc.setText(list.get(position).getTitle());
        viewHolder2.jifennum.setText(list.get(position).getIntegral() + " 积分");
        // Two or more tags show both badges, exactly one shows only rl_xianshi, and a null or
        // empty tag list hides both; for example a tag list of size 1 leaves rl_xianli GONE and
        // rl_xianshi VISIBLE.
        if (list.get(position).getTags() != null && list.get(position).getTags().size() > 1) {
            viewHolder2.rl_xianli.setVisibility(View.VISIBLE);
            viewHolder2.rl_xianshi.setVisibility(View.VISIBLE);
        }else if (list.get(position).getTags() != null && list.get(position).getTags().size() > 0){
            viewHolder2.rl_xianli.setVisibility(View.GONE);
            viewHolder2.rl_xianshi.setVisibility(View.VISIBLE);
        }else {
            viewHolder2.rl_xianli.setVisibility(View.GONE);
            viewHolder2.rl_xianshi.setVisibility(View.GONE);
        }
        // Stock arrives as a string: null or empty disables the button, otherwise it is parsed as
        // an int and enabled only above zero, so "3" enables and "0" disables; a non-numeric
        // string throws NumberFormatException here.
        if (list.get(position).getExchange_num() == null || list.get(position).getExchange_num().length() == 0){
            viewHolder2.rl_dui.setEnabled(false);
            viewHolder2.rl_dui.setBackgroundResource(R.drawable.exchange_undui);
        }else {
            if (Integer.parseInt(list.get(position).getExchange_num()) > 0){
                viewHolder2.rl_dui.setEnabled(true);
                viewHolder2.rl_dui.setBackgroundResource(R.drawable.exchange_duibg);
            }else {
                viewHolder2.rl_dui.setEnabled(false);
                viewHolder2.rl_dui.setBackgroundResource(R.drawable.exchange_undui);
            }
        }
        // The listener is replaced on every bind so it captures this position rather than the one
        // the recycled row had before.
        viewHolder2.rl_dui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    // The count restarts at 1 each time a dialog is opened.
                    pos = 1;
                    // A non-empty user_id in the "userinfo" preferences counts as signed in;
                    // otherwise the else branch opens LoginActivity.
                    if(context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "").length()!=0){
                        // Stored for the confirm handler in showDialog, which reads positions
                        // rather than this closure's position.
                        positions = position;
                        int num = Integer.parseInt(list.get(position).getExchange_num());
                        // Must run before the lines below, because showDialog is what assigns
                        // image_logo, pro_name, pro_gress and the plus/minus views.
                        showDialog(context, 1);
                        ImageLoaderUtil.loadImg(image_logo, list.get(position).getImg(),R.drawable.producedefault);
                        pro_name.setText(list.get(position).getName());
                        pro_title.setText("积分：");
                        pro_price.setText(list.get(position).getIntegral());
                        pro_num.setText(pos + "");
                        // The slider's maximum equals the stock, so its range is 0 to num.
                        pro_gress.setMax(num);
                        // The dialog opens at count 1, so minus starts disabled; plus starts
                        // enabled only when stock exceeds 1.
                        if (num > 1){
                            image_jian.setEnabled(false);
                            image_jian.setBackgroundResource(R.drawable.imagejiangray);
                            image_jia.setEnabled(true);
                            image_jia.setBackgroundResource(R.drawable.imagejia);
                        }else {
                            image_jia.setEnabled(false);
                            image_jia.setBackgroundResource(R.drawable.imagejiagray);
                            image_jian.setEnabled(false);
                            image_jian.setBackgroundResource(R.drawable.imagejiangray);
                        }
                        pro_gress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                pos = progress;
                                // Progress 0 and 1 both stand for a count of 1: setting progress 1
                                // snaps the thumb to 0, which re-enters this listener with 0, and
                                // that is then mapped back to 1. Dragging to 3 with stock 5 shows
                                // 3 and enables both buttons.
                                if (pos >= 1 && pos <= num){
                                    if (pos ==1){
                                        pro_gress.setProgress(0);
                                    }else {
                                        pro_gress.setProgress(pos);
                                    }
                                }
                                if (pos == 0){
                                    pos = 1;
                                }
                                pro_num.setText(pos + "");
                                // Plus is greyed only when the count has reached the stock and the
                                // stock is above 1.
                                if (pos == num && pos>1) {
                                    image_jia.setEnabled(false);
                                    image_jia.setBackgroundResource(R.drawable.imagejiagray);
                                }else {
                                    image_jia.setEnabled(true);
                                    image_jia.setBackgroundResource(R.drawable.imagejia);
                                }
                                // Minus is usable only while the count is above 1.
                                if (pos > 1){
                                    image_jian.setEnabled(true);
                                    image_jian.setBackgroundResource(R.drawable.imagejian);
                                }else {
                                    image_jian.setEnabled(false);
                                    image_jian.setBackgroundResource(R.drawable.imagejiangray);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });
                        // The enable check uses pos before the increment. The setProgress call
                        // then fires onProgressChanged, which reapplies both button states.
                        // Example with stock 3 and pos 2: both are enabled, pos becomes 3, and the
                        // listener greys plus.
                        image_jia.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pos >= num) {
                                    image_jia.setEnabled(false);
                                    image_jia.setBackgroundResource(R.drawable.imagejiagray);
                                }else {
                                    image_jia.setEnabled(true);
                                    image_jia.setBackgroundResource(R.drawable.imagejia);
                                    image_jian.setEnabled(true);
                                    image_jian.setBackgroundResource(R.drawable.imagejian);
                                }
                                pos++;
                                pro_gress.setProgress(pos);
                                pro_num.setText(pos + "");
                            }
                        });
                        // Mirrors the plus handler; with pos 2 the count becomes 1, and
                        // setProgress(1) lets the listener snap the thumb to 0 and grey minus.
                        image_jian.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (pos > 1){
                                    image_jian.setEnabled(true);
                                    image_jian.setBackgroundResource(R.drawable.imagejian);
                                    image_jia.setEnabled(true);
                                    image_jia.setBackgroundResource(R.drawable.imagejia);
                                }else {
                                    image_jian.setEnabled(false);
                                    image_jian.setBackgroundResource(R.drawable.imagejiangray);
                                }
                                pos--;
                                pro_gress.setProgress(pos);
                                pro_num.setText(pos + "");
                            }
                        });
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            }
        });
        return convertView;

    }
    /**
     * Caches one row's child views; being static it holds no reference to the adapter.
     */
    private static class ViewHolder{
        RelativeLayout rl_xianli,rl_xianshi,rl_dui;
        ImageView exchange_image;
        TextView exchangetitle,exchangedesc,jifennum;

    }
    //兑换数量的dialog
    ImageView image_logo,image_jian,image_jia;
    /**
     * Views of the quantity dialog, reassigned each time showDialog runs, so they always point at
     * the most recently opened dialog.
     */
    TextView pro_name,pro_price,pro_desc,pro_title,pro_num;
    RelativeLayout rl_exchange;
    AlertDialog build = null;
    /**
     * Selected count shared by the slider listener, the plus/minus handlers and the confirm
     * handler.
     */
    int pos = 1;
    SeekBar pro_gress;
    /**
     * Row index of the item the dialog was opened for.
     */
    int positions = 0;
    /**
     * Does nothing unless listr is 1.
     */
    public void showDialog(final Context context, int listr) {
        if (listr == 1) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_exchangedialog, null);
            build = new AlertDialog.Builder(context).create();
            build.show();//不加这句,无法弹出~
            // The content view is set on the window after show, and the findViewById calls below
            // search the dialog, so they depend on this order.
            build.getWindow().setContentView(layout);
            image_logo = (ImageView) build.findViewById(R.id.image_logo);
            image_jian = (ImageView) build.findViewById(R.id.image_jian);
            image_jia = (ImageView) build.findViewById(R.id.image_jia);
            pro_name = (TextView) build.findViewById(R.id.pro_name);
            pro_price = (TextView) build.findViewById(R.id.pro_price);
            pro_desc = (TextView) build.findViewById(R.id.pro_desc);
            pro_num = (TextView) build.findViewById(R.id.pro_num);
            rl_exchange = (RelativeLayout) build.findViewById(R.id.rl_exchange);
            pro_gress = (SeekBar) build.findViewById(R.id.pro_gress);
            pro_title  = (TextView) build.findViewById(R.id.pro_title);
            // The coupon row is removed and the description block made INVISIBLE, which hides it
            // but keeps its space.
            RelativeLayout select_yhq = (RelativeLayout) build.findViewById(R.id.select_yhq);
            select_yhq.setVisibility(View.GONE);
            TextView text_confirm = (TextView) build.findViewById(R.id.text_confirm);
            LinearLayout li_desc = (LinearLayout) build.findViewById(R.id.li_desc);
            li_desc.setVisibility(View.INVISIBLE);
            text_confirm.setText("立即兑换");
            // Confirm closes the dialog, then sends the item's id, the count as a string, its
            // image, its name and its title (in the price argument) to the listener.
            rl_exchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    build.dismiss();
                    String code = list.get(positions).getId();
                    Log.i("imageload", code+ "code");
                    String user_id = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("user_id", "");
                    String number = pos + "";
                    String url = list.get(positions).getImg();
                    String name = list.get(positions).getName();
                    String price = list.get(positions).getTitle();
                    mOnSetAllListener.setAll(code,number,url,name,price);
                }
            });
        }
    }
    /**
     * Receives the redeemed item's details, all as strings, when the dialog is confirmed.
     */
    public interface OnSetAllListener{
        public void setAll(String code, String number, String url,String name,String price);
    }
    private OnSetAllListener mOnSetAllListener;
    /**
     * Has to be called before any confirm tap, since the confirm handler calls the listener
     * without a null check.
     */
    public void setOnSetAllListener(OnSetAllListener mOnSetAllListener){
        this.mOnSetAllListener = mOnSetAllListener;
    }

}
