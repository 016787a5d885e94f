/*
 * List adapter for order tail numbers: an item equal to win, ignoring case, gets the payorder_yebg
 * background and red text, and every other item gets payorder_blackbg and white text.
 */
package com.example.fmall.adapter;

import android.content.Context;

import com.example.fmall.R;
import com.example.fmall.view.CommonAdapter;
import com.example.fmall.view.ViewHolder;

import java.util.List;

/**
 * 福袋订单生成的尾号，击中幸运数字的尾号用黄底红字
 */
public class PayResultAdapter extends CommonAdapter<String> {
    private String win;

    public PayResultAdapter(Context context, List<String> list, String win) {
        super(context, list, R.layout.item_payresult);
        this.win = win;
    }

    @Override
    public void convert(ViewHolder helper, String item) {
        // A null win never matches, so every row then takes the second style.
        if (item.equalsIgnoreCase(win)) {
            helper.settextbg(R.id.ordertext, R.drawable.payorder_yebg, item, mContext.getResources().getColor(R.color.red));
        } else {
            helper.settextbg(R.id.ordertext, R.drawable.payorder_blackbg, item, mContext.getResources().getColor(R.color.white));
        }
    }
}
