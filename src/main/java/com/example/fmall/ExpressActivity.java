/*
 * Shows an order's shipment-tracking web page: onCreate inflates the layout, starts the loading
 * GIF, configures the WebView, then loads a URL built from the API base address, the express path
 * and the order_id and type Intent extras. The WebViewClient keeps every followed link inside this
 * WebView and shows the loading overlay from each page start until that page finishes. initWebview
 * must run before loadUrl so the settings and client are in place for the first request.
 */
package com.example.fmall;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.util.CommonUtilAddress;
import com.example.fmall.util.ImageLoaderUtil;

public class ExpressActivity extends BaseActivity {
    String express_no = "";
    WebView webView;
    RelativeLayout releativegif;
    ImageView imagegif;
    /**
     * Both come straight from the launching Intent; if an extra is missing, string concatenation
     * puts the text "null" into the query.
     */
    String orderid,type;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_express);
        webView = ((WebView) findViewById(R.id.rl_webview));
        releativegif = ((RelativeLayout) this.findViewById(R.id.releativegif));
        imagegif = ((ImageView) this.findViewById(R.id.imagegif));
        // The GIF is started once here; afterwards only the overlay's visibility is toggled by the
        // page callbacks below.
        ImageLoaderUtil.loadGifImg(imagegif);
        initWebview();
        orderid = getIntent().getStringExtra("order_id");
        type = getIntent().getStringExtra("type");
        // For order_id "12" and type "1" this loads base + ExpressAddress + "order_id=12&type=1",
        // so ExpressAddress must already end where a query string can begin.
        webView.loadUrl(RetrofitUtils.baseUrl() + CommonUtilAddress.ExpressAddress + "order_id="+orderid+"&type="+type);
    }

    private void initWebview() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);           //支持js
        // App cache, database storage and the cache mode below are all switched off, so each open
        // fetches the tracking page from the network.
        webSettings.setAppCacheEnabled(false);             //支持缓存，打开时候为false，取消缓存，true,支持缓存
        webSettings.setDatabaseEnabled(false);             //支持数据库，默认false
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);         //是否使用预览模式加载界面。默认false
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//自适应屏幕
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//取消wenView中缓存
        // Returning true consumes the long press, which suppresses the WebView's default
        // long-press handling such as text selection.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            //        覆写shouldOverrideUrlLoading实现内部显示网页
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // From Lollipop the request's URI is loaded; below that the request object's
                // toString is loaded instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }

                // True tells the WebView the navigation is handled, since it was already loaded
                // into this same view.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                releativegif.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                releativegif.setVisibility(View.GONE);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                //这个方法在6.0才出现

                errorResponse.getStatusCode();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // There is no proceed path: any certificate error aborts the load instead of
                // showing the page.
                handler.cancel();//证书无效时停止加载

            }

        });
    }
}
