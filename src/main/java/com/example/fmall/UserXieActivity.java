package com.example.fmall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fmall.retrofit.RetrofitUtils;

/**
 * 带 "xieyi" 为用户协议，否则为隐私政策，内容是服务器上的页面
 */
public class UserXieActivity extends BaseActivity {
    RelativeLayout rl_title, rl_image_head;
    TextView tv_center;
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_userxie);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        rl_image_head = (RelativeLayout) findViewById(R.id.rl_image_head);
        tv_center = (TextView) findViewById(R.id.tv_center);
        webView = (WebView) findViewById(R.id.rl_webview);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        params.height = getactionbar() + (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        rl_title.setLayoutParams(params);
        rl_image_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().hasExtra("xieyi")) {
            tv_center.setText("用户协议");
            webView.loadUrl(RetrofitUtils.baseUrl() + "xieyi.html");
        } else {
            tv_center.setText("隐私政策");
            webView.loadUrl(RetrofitUtils.baseUrl() + "zhengce.html");
        }
    }
}
