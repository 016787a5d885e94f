/*
 * Builds one review row per order item: product image and title, a star rating, a text box, a grid
 * of picked photos, and a button that opens the photo album. Every edit is written straight back
 * into the OrderDetailItem at that position (goods_score, content, list, number), so the list
 * passed in ends up holding the user's input. Removing a photo and opening the album both report
 * to the OnSetAllListener, which must be set before the user taps either one. Before AlbumActivity
 * starts, the row's current photos are copied into the shared Bimp.tempSelectBitmap so the album
 * opens with them already chosen.
 */
package com.example.fmall.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.R;
import com.example.fmall.gson.OrderDetail;
import com.example.fmall.util.ImageLoaderUtil;
import com.example.fmall.view.EvauCommonAdapter;
import com.example.fmall.view.MyGridView;
import com.example.fmall.view.RatingBar;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title: GoodsEvaulateAdapter
 * @Package com.example.fmall.adapter
 */
public class GoodsEvaulateAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, to build each row's photo grid adapter and to start AlbumActivity.
     */
    Context context;
    /**
     * Order items shown by the rows; rows change them in place rather than keeping their own
     * copies.
     */
    List<OrderDetail.OrderDetailItem> list;
    AlertDialog build = null;
    /**
     * Gets (row, photo count, false) just before the album opens, and (0, 0, true) after a photo
     * is removed.
     */
    private OnSetAllListener mOnSetAllListener;
    /**
     * Reassigned on each bind to the photo list of the row just bound that has one, so it refers
     * to that item's own list.
     */
    List<ImageItem> imagelist = new ArrayList<>();
    List<ImageItem> delimagelist = new ArrayList<>();
    EvauCommonAdapter tupianadapter;
    RelativeLayout dialogconfirm;

    public GoodsEvaulateAdapter(Context context, List<OrderDetail.OrderDetailItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of throwing.
        if (list == null) {
            return 0;
        }
        return list.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_evaulategirditem, parent, false);
            holder = new ViewHolder();
            holder.editevaluate = (EditText) convertView.findViewById(R.id.editevaluate);
            holder.image_logo = (ImageView) convertView.findViewById(R.id.image_logo);
            holder.texttitle = (TextView) convertView.findViewById(R.id.texttitle);
            holder.zjrb = (RatingBar) convertView.findViewById(R.id.zjrb);
            holder.imageedit = (ImageView) convertView.findViewById(R.id.imageedit);
            holder.grid_tupian = (MyGridView) convertView.findViewById(R.id.grid_tupian);
            holder.rl_pickphoto = (RelativeLayout) convertView.findViewById(R.id.rl_pickphoto);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoaderUtil.loadImg(holder.image_logo, list.get(position).getImg(), R.drawable.producedefault);
        holder.texttitle.setText(list.get(position).getTitle());
        // An item with no score greater than 0 is given 5, and that 5 is stored in the item. So 0
        // becomes 5 both on screen and in the data that gets sent.
        if (list.get(position).getGoods_score() > 0) {
            // The cast truncates, so a stored 3.5 shows as 3 stars.
            holder.zjrb.setSelectedNumber((int) list.get(position).getGoods_score());
        } else {
            list.get(position).setGoods_score(5);
            holder.zjrb.setSelectedNumber(5);
        }
        //星星点击事件
        holder.zjrb.setOnStarChangeListener(new RatingBar.OnStarChangeListener() {

            @Override
            public void OnStarChanged(float mark, int posit) {
                // The listener captures this bind's position; when a recycled view is rebound, a
                // new listener replaces it.
                list.get(position).setGoods_score(mark);
                Log.i("fmallresult", mark + "goods_score");
            }
        });
        final ViewHolder finalHolder = holder;
        // Removing the old watcher first matters: otherwise a recycled view would still write
        // typing into the previous row's item, and the setText below would copy this row's text
        // into that item.
        holder.editevaluate.removeTextChangedListener(holder.watcher);
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String edittext = s.toString().trim();
                // Text is trimmed, so input made only of spaces is stored as "" and the hint icon
                // shows again.
                if (edittext.length() > 0) {
                    finalHolder.imageedit.setVisibility(View.GONE);
                    list.get(position).setContent(edittext);
                } else {
                    finalHolder.imageedit.setVisibility(View.VISIBLE);
                    list.get(position).setContent("");
                }
            }

        };
        // The watcher is attached before setText, so filling in the saved content also runs
        // afterTextChanged, which sets the hint icon's visibility and stores the trimmed text.
        holder.editevaluate.addTextChangedListener(holder.watcher);
        holder.editevaluate.setText(list.get(position).getContent());
        //加载图片
        if (list.get(position).getList() != null) {
            imagelist = list.get(position).getList();
            Log.i("goodsitem", imagelist.size() + "---" + list.get(position).getList().size());
            //删除图片
            final List<ImageItem> dellist = new ArrayList<ImageItem>();
            dellist.addAll(imagelist);
            //适配器
            holder.grid_tupian.setAdapter(new EvauCommonAdapter<ImageItem>(context, imagelist, R.layout.layout_grildimage) {
                @Override
                public void convert(com.example.fmall.view.ViewHolder helper, ImageItem item, int positons) {
                    ImageView iamgetupian = helper.getConvertView().findViewById(R.id.imageone);
                    RelativeLayout rl_tupian = helper.getConvertView().findViewById(R.id.rl_one);
                    RelativeLayout rl_image = helper.getConvertView().findViewById(R.id.rl_image);
                    String imagepath = item.imagePath;
                    Log.i("jsononclick", item.getImageId() + "json");
                    Bitmap bitmap = getLoacalBitmap(imagepath);
                    iamgetupian.setImageBitmap(bitmap);
                    rl_tupian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("jsononclick", positons + "click");
                            // Removes by grid position. With 3 photos, tapping the second one
                            // (position 1) leaves 2, and the item's number becomes 2.
                            dellist.remove(positons);
                            List<ImageItem> adddel = new ArrayList<ImageItem>();
                            adddel.addAll(dellist);
                            GoodsEvaulateAdapter.this.list.get(position).setNumber(adddel.size());
                            GoodsEvaulateAdapter.this.list.get(position).setList(adddel);
                            // The row index and size are not passed on a delete; only the dele
                            // flag is true.
                            mOnSetAllListener.setAll(0, 0, true);
                        }
                    });
                }
            });
        } else {
            // Clearing the adapter keeps a recycled view from showing the previous row's photos.
            holder.grid_tupian.setAdapter(null);
        }

        //评价拍照功能
        holder.rl_pickphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row can hold at most 3 photos; at 3, a tap does nothing.
                if (list.get(position).getList() == null || list.get(position).getList().size() < 3) {

                    if (list.get(position).getList() != null && list.get(position).getList().size() != 0) {
                        // Seeds the shared selection with this row's photos, so the album starts
                        // from them and the listener gets their count.
                        Bimp.tempSelectBitmap.clear();
                        Bimp.tempSelectBitmap.addAll(list.get(position).getList());
                        list.get(position).setNumber(list.get(position).getList().size());

                        mOnSetAllListener.setAll(position, list.get(position).getList().size(), false);
                    } else {
                        // With no photos, the shared selection is emptied so another row's picks
                        // do not carry over.
                        Bimp.tempSelectBitmap.clear();
                        list.get(position).setNumber(0);
                        mOnSetAllListener.setAll(position, 0, false);
                    }

                    Intent intent = new Intent(context, AlbumActivity.class);
                    context.startActivity(intent);
                }

            }
        });

        return convertView;
    }

    /**
     * Opens the path as a file stream, which try-with-resources closes. Returns null on an
     * IOException such as a missing file, and decodeStream also gives null for data it cannot
     * decode; setImageBitmap(null) then shows no image.
     */
    public Bitmap getLoacalBitmap(String url) {
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);  // 把流转化为Bitmap图片

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Caches a row's views along with the TextWatcher currently attached, so that watcher can be
     * detached when the view is rebound.
     */
    private class ViewHolder {
        EditText editevaluate;
        ImageView image_logo, imageedit;
        TextView texttitle;
        RatingBar zjrb;
        MyGridView grid_tupian;
        RelativeLayout rl_pickphoto;
        TextWatcher watcher;
    }

    /*图片删除接口*/
    public void setOnSetAllListener(OnSetAllListener onSetAllListener) {
        // Needed before either the photo delete or the photo pick button is tapped.
        this.mOnSetAllListener = onSetAllListener;
    }

    /**
     * dele false means the album is opening for that row with size photos; true means a photo was
     * just removed.
     */
    public interface OnSetAllListener {
        void setAll(int position, int size, boolean dele);
    }
}
