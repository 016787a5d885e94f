/*
 * Plain screen that only inflates its layout and sets up the shared title bar and its back button.
 */
package com.example.fmall;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 联系客服
 */
public class CustomerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_customer);
        setTitleBar();
    }
}
