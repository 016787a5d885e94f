/*
 * Shows the about screen: the title bar is sized to the status bar height plus 50dp, the back area
 * finishes the activity, and rl_hezuo and rl_feed both open CustomerActivity.
 */
package com.example.fmall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GuanyuActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_image_head;
    LinearLayout rl_hezuo,rl_feed;

    RelativeLayout rl_title;
    TextView textversion;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        rl_title = findViewById(R.id.rl_title);
        rl_image_head = findViewById(R.id.rl_image_head);
        rl_hezuo = findViewById(R.id.rl_hezuo);
        rl_feed = findViewById(R.id.rl_feed);
        textversion = findViewById(R.id.textversion);
        float scaledDensity = getResources().getDisplayMetrics().density;
        // getactionbar is inherited from BaseActivity; e.g. density 2.0 gives 100px plus the
        // status bar height. rl_title must sit in a LinearLayout for the cast below.
        int height = getactionbar() + (int) (50 * scaledDensity + 0.5f);   //ActionBar默认高度
        Log.i("json", height + "height");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = height;
        rl_title.setLayoutParams(params);

        rl_image_head.setOnClickListener(this);
        rl_hezuo.setOnClickListener(this);
        rl_feed.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The Intent carries no extras, so both rows open CustomerActivity the same way.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.rl_feed:
                it.setClass(GuanyuActivity.this,CustomerActivity.class);
                startActivity(it);
               break;
            case R.id.rl_image_head:
                finish();
                break;
            case R.id.rl_hezuo:
                it.setClass(GuanyuActivity.this,CustomerActivity.class);
                startActivity(it);
                break;
        }
    }
}
