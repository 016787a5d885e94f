/*
 * Shows a list of collected products, with optional selection checkboxes for bulk actions. Whether
 * the check area is visible is read from the static FollowActivity.ischeck on every bind, so the
 * activity switches modes by changing that flag and refreshing the list. Each item's checked state
 * lives in its ProCollectInfo model. Clicking a row's check area flips both the checkbox and the
 * model, then reports through OnSetAllListener whether every item is now checked, so a select-all
 * control can stay in step. setOnSetAllListener must be called before any check area is clicked.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.FollowActivity;
import com.example.fmall.R;
import com.example.fmall.gson.ProCollect;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.TextAndPictureUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowAdapter extends BaseAdapter {
    Context context;
    List<ProCollect.ProCollectInfo> list;
    private boolean[] checks;
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();

    public FollowAdapter(Context context, List<ProCollect.ProCollectInfo> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (this.list == null) {
            return 0;
        } else {
            return this.list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hoder = null;
        // Views are looked up only for new rows; recycled rows get their holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.layout_gzproduceitem, parent, false);
            hoder = new ViewHolder();
            hoder.allitemcheck = convertView.findViewById(R.id.allitemcheck);
            hoder.pro_logo = convertView.findViewById(R.id.pro_logo);
            hoder.texttitle = convertView.findViewById(R.id.texttitle);
            hoder.rl_fugou = convertView.findViewById(R.id.rl_fugou);
            hoder.fugouprice = convertView.findViewById(R.id.fugouprice);
            hoder.price = convertView.findViewById(R.id.price);
            hoder.rl_check = convertView.findViewById(R.id.rl_check);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may come from the other mode.
        if (FollowActivity.ischeck) {
            hoder.rl_check.setVisibility(View.VISIBLE);
        } else {
            hoder.rl_check.setVisibility(View.GONE);
        }
        ProCollect.ProCollectInfo info = list.get(position);
        ImageLoaderUtil.loadImg(hoder.pro_logo, info.getImage(), R.drawable.producedefault);
        // Only items whose is_lucky is "1" get a title built by TextAndPictureUtil with the
        // fbagtitle drawable; a null or any other value shows the plain goods name.
        if (info.getIs_lucky() != null && info.getIs_lucky().equalsIgnoreCase("1")) {
            SpannableString ss = TextAndPictureUtil.getNewText(context, info.getGoods_name(), R.drawable.fbagtitle);
            hoder.texttitle.setText(ss);
        } else {
            hoder.texttitle.setText(info.getGoods_name());
        }

        hoder.price.setText(Html.fromHtml("<small>￥</small>" + info.getPrice()));
        String blesscoin = info.getBless_one_coin();
        String price = info.getPrice();
        // The coin line is hidden and cleared when the coin price is missing, empty or "0".
        // Otherwise it shows the coin amount, and adds a cash part only when price_one_coin is
        // present and not "0". For example, coin "100" and cash "9.9" give 100, the small coin
        // label, "+", then ￥9.9.
        if (blesscoin == null || blesscoin.length() == 0 || blesscoin.equalsIgnoreCase("0")) {
            hoder.rl_fugou.setVisibility(View.GONE);
            hoder.fugouprice.setText("");
        } else {
            String price_one_coin = info.getPrice_one_coin();
            hoder.rl_fugou.setVisibility(View.VISIBLE);
            if (price_one_coin == null || price_one_coin.length() == 0 || price_one_coin.equalsIgnoreCase("0")) {
                hoder.fugouprice.setText(Html.fromHtml(blesscoin + "<small>福币</small>"));
            } else {
                hoder.fugouprice.setText(Html.fromHtml(blesscoin + "<small>福币</small><big>+</big>￥" + price_one_coin));
            }
        }
        // The checkbox is restored from the model on every bind; without this, a recycled row
        // would show the previous item's checked state.
        hoder.allitemcheck.setChecked(info.isIscheck());
        final ViewHolder finalHolder = hoder;
        // A new listener is attached on each bind so that it captures this bind's position and
        // holder, not those of the row the view was recycled from.
        hoder.rl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks land on the surrounding rl_check area, not the checkbox. Each click
                // writes the same value to the checkbox and the model, so later binds and the scan
                // below see it.
                if (finalHolder.allitemcheck.isChecked()) {
                    finalHolder.allitemcheck.setChecked(false);
                    list.get(position).setIscheck(false);
                } else {
                    finalHolder.allitemcheck.setChecked(true);
                    list.get(position).setIscheck(true);
                }
                // true only when every item is checked
                boolean flag = true;
                for (int i = 0; i < list.size(); i++) {
                    if (!list.get(i).isIscheck()) {
                        flag = false;
                    }
                }

                // For example, with three items of which two are checked, checking the third makes
                // the scan find none unchecked and pass true; unchecking any item passes false.
                // The listener field must be set, or this call throws NullPointerException.
                mOnSetAllListener.setAll(flag);
            }
        });

        return convertView;
    }

    public void setdatas(List<ProCollect.ProCollectInfo> newlist) {
        checks = new boolean[newlist.size()];
    }

    private class ViewHolder {
        CheckBox allitemcheck;
        ImageView pro_logo;
        TextView texttitle;
        RelativeLayout rl_fugou;
        TextView fugouprice;
        TextView price;
        RelativeLayout rl_check;
    }

    private OnSetAllListener mOnSetAllListener;

    /**
     * Registers the only receiver of select-all updates; a later call replaces the earlier one.
     */
    public void setOnSetAllListener(OnSetAllListener onSetAllListener) {
        this.mOnSetAllListener = onSetAllListener;
    }

    /**
     * Implemented by the screen that owns the select-all control; it receives the scan result
     * after each check-area click.
     */
    public interface OnSetAllListener {
        void setAll(boolean isSetAll);
    }

}
