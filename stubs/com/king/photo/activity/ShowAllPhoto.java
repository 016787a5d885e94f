// Stands in for the com.king.photo album picker's preview (its source is not in the project): shows every picked image.
package com.king.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.king.photo.util.Bimp;

/** Opened by AlbumActivity: 完成 sets ischoosed and returns through the album to the opening screen. */
public class ShowAllPhoto extends Activity {

    /** Set when the user confirms the pick here; the opening screen reads and resets it. */
    public static boolean ischoosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int width = getResources().getDisplayMetrics().widthPixels;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = AlbumActivity.barText(this, "返回");
        TextView title = AlbumActivity.barText(this, "预览");
        title.setGravity(Gravity.CENTER);
        TextView done = AlbumActivity.barText(this, "完成(" + Bimp.tempSelectBitmap.size() + "/" + AlbumActivity.MAX + ")");
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);
        ScrollView scroll = new ScrollView(this);
        LinearLayout images = new LinearLayout(this);
        images.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            image.setImageBitmap(AlbumActivity.decode(Bimp.tempSelectBitmap.get(i).imagePath, width));
            images.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scroll.addView(images);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ischoosed = true;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
