package com.example.fmall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 联系客服
 */
public class CustomerActivity extends BaseActivity {
    RelativeLayout rl_title, rl_image_head;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_customer);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = getactionbar() + (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        rl_title.setLayoutParams(params);
        rl_image_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
