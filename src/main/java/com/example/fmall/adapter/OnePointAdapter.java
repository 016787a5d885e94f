/*
 * Puts the whole list into a single row holding a two-column grid, and an EvauCommonAdapter draws
 * every item as a cell. Each cell shows the image, the type name with the fbagtitle drawable, an
 * HTML price with a small yen sign and a sold count. Cells are square, at half the screen width
 * less 25dp. Tapping a cell opens NewFbagDetailActivity with that item's id.
 */
package com.example.fmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.NewFbagDetailActivity;
import com.example.fmall.R;
import com.example.fmall.gson.FbagTui;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.EvauCommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.TextAndPictureUtil;
import com.example.fmall.view.ViewHolder;

import java.math.BigDecimal;
import java.util.List;

/**
 * @Title: OnePointAdapter
 * @Package com.example.fmall.adapter
 *
 */
public class OnePointAdapter  extends BaseAdapter {
    Context context;
    List<FbagTui.FbagTuiList> list;

    public OnePointAdapter(Context context, List<FbagTui.FbagTuiList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        // Returns 1 for any non-null list, even an empty one, because the single row's grid holds
        // all items.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // With one row, only position 0 is ever asked for, and that returns the first item.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call and ignores the recycled view, so the grid and its
        // adapter are rebuilt each time.
        View convertView = LayoutInflater.from(context).inflate(R.layout.layout_onepointlist, viewGroup, false);
        MyGridView gridViewoue = convertView.findViewById(R.id.rlv_gridview);
        // Two columns, which matches the halved width set for each cell's image.
        gridViewoue.setNumColumns(2);
        EvauCommonAdapter adapter = new EvauCommonAdapter<FbagTui.FbagTuiList>(context, list, R.layout.layout_oneitem) {

            @Override
            public void convert(ViewHolder helper, final FbagTui.FbagTuiList item, final int position) {

                ImageView imageView = helper.getConvertView().findViewById(R.id.productiamge);
                TextView texttile = helper.getConvertView().findViewById(R.id.texttile);
                ImageLoaderUtil.loadImg(imageView, item.getImage(), R.drawable.fbagdefault);
                texttile.setText(TextAndPictureUtil.getNewText(OnePointAdapter.this.context, item.getType_name(), R.drawable.fbagtitle));
                helper.sethtmelText(R.id.produceprice, "<small>￥</small>" + item.getPrice());
                // The count is read from the outer list at the cell's position. It is hidden when
                // null, empty or "0"; otherwise it is shown as given after "已售".
                if (OnePointAdapter.this.list.get(position).getNumber() == null || OnePointAdapter.this.list.get(position).getNumber().length() == 0 || OnePointAdapter.this.list.get(position).getNumber().equalsIgnoreCase("0")) {
                    helper.setText(R.id.producecommit, "");
                } else {
                    helper.setText(R.id.producecommit, "已售" + OnePointAdapter.this.list.get(position).getNumber());
                }

                DisplayMetrics dm = OnePointAdapter.this.context.getResources().getDisplayMetrics();
                float density = dm.density;      // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
                WindowManager manager = (WindowManager) OnePointAdapter.this.context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                manager.getDefaultDisplay().getMetrics(outMetrics);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                // Screen width less 25dp, halved with integer division. At 1080px and density 3:
                // 25*3+0.5=75.5, cast to 75, (1080-75)/2=502, so each image is 502 by 502.
                params.width = (outMetrics.widthPixels - (int) (density * 25 + 0.5f)) / 2;
                params.height = params.width;
                imageView.setLayoutParams(params);
                helper.getView(R.id.rl_tuiproduce).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("fbagclick", "click");
                        SharedPreferences sharedPreferences = OnePointAdapter.this.context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                        String user_id = sharedPreferences.getString("user_id", "0");
                        Intent intent = new Intent();
                        // Only the id is passed here, not the "onepoint" extra.
                        intent.putExtra("id", item.getId());
                        intent.setClass(OnePointAdapter.this.context, NewFbagDetailActivity.class);
                        OnePointAdapter.this.context.startActivity(intent);
                    }
                });

            }
        };
        gridViewoue.setAdapter(adapter);


        return convertView;
    }

    /**
     * Null or empty input is returned as it is, and 0 or below gives "". Values under 10000 are
     * shown plainly. Larger values are divided by 10000, rounded half up to one decimal, stripped
     * of trailing zeros and given "万": 12345 gives 1.2万, 20000 gives 2万, 100000 gives 10万. Text
     * that is not a number throws NumberFormatException.
     */
    private String toNumber(String number) {
        if (number == null || number.length() == 0) {
            return number;
        }
        int i = Integer.parseInt(number);
        String num;
        if (i <= 0) {
            num = "";
        } else if (i < 10000) {
            num = i + "";
        } else {
            num = new BigDecimal(new Double(i) / 10000).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + "万";
        }

        return num;
    }
}
