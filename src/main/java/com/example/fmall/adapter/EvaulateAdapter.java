/*
 * Lists order items that are awaiting or holding reviews. Each row shows the product image and
 * title. Depending on is_comment, a row shows either an evaluate button or an add-comment area
 * with follow-up and delete buttons. Evaluate and follow-up both launch EvaluateActivity with the
 * item's ids, and follow-up also passes the existing scores and an "add" flag. Delete opens a
 * confirm dialog that calls delcomment, which posts the order id and the stored user id. On a
 * success code, delcomment tells the host through OnSetAllListener, and the host must register
 * that listener before any row is clicked.
 */
package com.example.fmall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fmall.EvaluateActivity;
import com.example.fmall.R;
import com.example.fmall.gson.EvaulateItem;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.ImageLoaderUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaulateAdapter extends BaseAdapter {

    List<EvaulateItem.EnvaleItemInfo> list;
    Context context;
    /**
     * Set through setOnSetAllListener. The evaluate, follow-up and delete-success paths call it
     * without a null check, so it must be registered before any of them run.
     */
    private OnSetAllListener mOnSetAllListener;
    /**
     * build and dialogconfirm hold the most recently shown delete dialog and its confirm button.
     * Each showDialog call replaces both.
     */
    AlertDialog build = null;
    RelativeLayout dialogconfirm;

    public EvaulateAdapter(Context context, List<EvaulateItem.EnvaleItemInfo> list) {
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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflation and view lookup happen once per new row. Recycled rows reuse the ViewHolder
        // stored in their tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_evaulateitem, viewGroup, false);
            holder = new ViewHolder();

            holder.pro_logo = (ImageView) view.findViewById(R.id.pro_logo);
            holder.texttitle = (TextView) view.findViewById(R.id.texttitle);
            holder.textdesc = (TextView) view.findViewById(R.id.textdesc);
            holder.rl_addcomment = (RelativeLayout) view.findViewById(R.id.rl_addcomment);
            holder.rl_addevaulate = (RelativeLayout) view.findViewById(R.id.rl_addevaulate);
            holder.rl_deleevaulate = (RelativeLayout) view.findViewById(R.id.rl_deleevaulate);
            holder.rl_evaulate = (RelativeLayout) view.findViewById(R.id.rl_evaulate);
            holder.textenvalute = (TextView) view.findViewById(R.id.textenvalute);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ImageLoaderUtil.loadImg(holder.pro_logo, list.get(position).getGimg(), R.drawable.producedefault);
        holder.texttitle.setText(list.get(position).getGoods_titile());

        // Only an is_comment of "0" shows the evaluate button. Null or any other value shows the
        // add-comment area instead.
        if (list.get(position).getIs_comment() != null && list.get(position).getIs_comment().equalsIgnoreCase("0")) {
            holder.rl_evaulate.setVisibility(View.VISIBLE);
            holder.rl_addcomment.setVisibility(View.GONE);

        } else {
            holder.rl_evaulate.setVisibility(View.GONE);
            holder.rl_addcomment.setVisibility(View.VISIBLE);
        }


        // An is_r_comment of "1" disables the follow-up button and sets the 已追评 label. Any other
        // value, including null, enables it again with 追评. Both states are set explicitly because
        // a recycled row may arrive disabled.
        if (list.get(position).getIs_r_comment() != null && list.get(position).getIs_r_comment().equalsIgnoreCase("1")) {
            holder.textenvalute.setText("已追评");
            holder.rl_addevaulate.setEnabled(false);
        } else {
            holder.rl_addevaulate.setEnabled(true);
            holder.textenvalute.setText("追评");
        }

        // Listeners are attached again on every bind and capture the final position, so a click
        // always acts on the item the row currently shows.
        holder.rl_addevaulate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("spec_id", list.get(position).getSpec_id());
                intent.putExtra("goods_id", list.get(position).getGoods_id());
                intent.putExtra("order_id", list.get(position).getOrder_id());
                intent.putExtra("image", list.get(position).getGimg());
                intent.putExtra("goods_score", list.get(position).getGoods_score());
                intent.putExtra("service_score", list.get(position).getService_score());
                intent.putExtra("time_score", list.get(position).getTime_score());
                intent.putExtra("goods_is_score", list.get(position).getGoods_is_score());
                intent.putExtra("add", "add");
                // The host hears setAll(true, false) before the activity starts. The delete path
                // sends (false, true) instead.
                mOnSetAllListener.setAll(true, false);
                intent.setClass(context, EvaluateActivity.class);
                context.startActivity(intent);
            }
        });

        holder.rl_deleevaulate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order id passed here becomes the "id" parameter of the delete request.
                showDialog(context, 1, list.get(position).getOrder_id(), position);
            }
        });

        holder.rl_evaulate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A first evaluation sends only the ids and the image, without the score extras or
                // the "add" flag that the follow-up path adds.
                Intent intent = new Intent();
                intent.putExtra("spec_id", list.get(position).getSpec_id());
                intent.putExtra("goods_id", list.get(position).getGoods_id());
                intent.putExtra("order_id", list.get(position).getOrder_id());
                intent.putExtra("image", list.get(position).getGimg());
                mOnSetAllListener.setAll(true, false);
                intent.setClass(context, EvaluateActivity.class);
                context.startActivity(intent);
            }
        });

        return view;
    }

    public interface OnSetAllListener {
        void setAll(boolean choose, boolean isDataChage);
    }


    public void setOnSetAllListener(OnSetAllListener onSetAllListener) {
        mOnSetAllListener = onSetAllListener;
    }


    /**
     * Only type 1 builds a dialog; any other type returns without showing anything.
     */
    public void showDialog(Context context, int type, final String orderid, final int pos) {
        // type 1: confirm deleting the comment
        if (type == 1) {
            RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_savdialog, null);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            build = alertDialog.create();
            // A non-cancelable dialog ignores the back key and outside taps, so it closes only
            // through the cancel or confirm buttons.
            build.setCancelable(false);
            // show() runs before the window content is replaced, so the custom layout is what
            // appears. The findViewById calls that follow search that layout, so its ids must
            // exist in layout_savdialog.
            build.show();
            build.getWindow().setContentView(inflate);
            TextView dialogtext = (TextView) build.findViewById(R.id.updatetextviews);
            dialogtext.setText("确认删除该评论");
            RelativeLayout dialogcancel = (RelativeLayout) build.findViewById(R.id.releativerecancel);
            dialogconfirm = (RelativeLayout) build.findViewById(R.id.releativereconfirm);
            dialogconfirm.setEnabled(true);
            dialogcancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    build.dismiss();

                }
            });

            dialogconfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // delcomment only enqueues the request, so the dialog closes at once without
                    // waiting for the result.
                    delcomment(orderid, pos);
                    build.dismiss();
                }
            });
        }

    }


    public void delcomment(String orderid, final int pos) {
        // user_id comes from the "userinfo" preferences and is an empty string if none is saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        // ConcurrentSkipListMap keeps the parameters sorted by key, so "id" comes before
        // "user_id".
        Map<String, String> map = new ConcurrentSkipListMap<String, String>();
        map.put("id", orderid);
        map.put("user_id", user_id);
        Call<ResponseBody> responseBodyCall = RetrofitUtils.getApiUrl().delcomment(map);
        // The call runs asynchronously. Retrofit on Android delivers callbacks on the main thread,
        // which the Toast calls below rely on.
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Any failure in this block sends control to the catch, which prints the stack
                    // trace and shows no toast. That covers a null body, invalid JSON and a
                    // missing code or msg.
                    String result = response.body().string();
                    Log.i("fmallevau", result + "result");
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    // Only code "1" asks the host to refresh through setAll(false, true). The
                    // server's msg is toasted for every response that parses, success or not.
                    if (code.equalsIgnoreCase("1")) {
                        mOnSetAllListener.setAll(false, true);
                    }
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures show the networkerror string resource instead of a server
                // message.
                Toast.makeText(context, context.getResources().getString(R.string.networkerror), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class ViewHolder {
        ImageView pro_logo;
        TextView texttitle;
        TextView textdesc;
        RelativeLayout rl_addcomment;
        RelativeLayout rl_addevaulate;
        RelativeLayout rl_deleevaulate;
        RelativeLayout rl_evaulate;
        TextView textenvalute;
    }

}
