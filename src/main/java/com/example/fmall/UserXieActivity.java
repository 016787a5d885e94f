/*
 * Shows one of two server-hosted HTML pages in a WebView under a matching title: an intent
 * carrying the extra "xieyi", whatever its value, gets the user agreement page, and any other
 * intent gets the privacy policy page.
 */
package com.example.fmall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.fmall.retrofit.RetrofitUtils;

/**
 * 带 "xieyi" 为用户协议，否则为隐私政策，内容是服务器上的页面
 */
public class UserXieActivity extends BaseActivity {
    TextView tv_center;
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_userxie);
        tv_center = (TextView) findViewById(R.id.tv_center);
        webView = (WebView) findViewById(R.id.rl_webview);
        setTitleBar();
        // Without a WebViewClient, links tapped in the page would open in an outside browser
        // instead of loading in this WebView.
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
