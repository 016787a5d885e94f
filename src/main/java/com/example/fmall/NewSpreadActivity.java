/*
 * Shows a promotion web page and lets that page share a generated image. onCreate enlarges the top
 * header by the status bar height, sets up the WebView and calls getspreads. That request, through
 * RxJava, receives a relative URL and loads it with the stored invite code appended. The page
 * reaches the app through the Javascript object registered in initWebview. Its shareBill call
 * decodes a Base64 image, and share then opens a share board for that bitmap.
 */
package com.example.fmall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.example.fmall.gson.Spread;
import com.example.fmall.retrofit.NetUtil;
import com.example.fmall.retrofit.RetrofitUtils;
import com.example.fmall.retrofit.RxHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class NewSpreadActivity extends BaseActivity {
    private UMShareListener mShareListener;
    WebView webView;
    private ShareAction mShareAction;

    RelativeLayout rl_home_top, rl_homemenu;
    /**
     * Read from the "userinfo" preferences in onCreate and added as the code query parameter when
     * the page URL is built.
     */
    String invite_code;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_newspread);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        rl_home_top = (RelativeLayout) findViewById(R.id.rl_home_top);
        rl_homemenu = (RelativeLayout) findViewById(R.id.rl_homemenu);
        webView = (WebView) findViewById(R.id.webview);

        final float scale = getResources().getDisplayMetrics().density;
        int height = getactionbar();
        Log.i("fmallclass", height+"height");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_home_top.getLayoutParams();
        // With a 48 px header and a 72 px status bar, the header becomes 120 px; if getactionbar
        // returns 0, it keeps its layout height.
        lp.height = lp.height + height;
        rl_home_top.setLayoutParams(lp);
        // The WebView is set up before the request starts, so the JavaScript bridge and client are
        // in place when the promotion URL is loaded.
        initWebview();
        getspreads();
        invite_code = getSharedPreferences("userinfo", MODE_PRIVATE).getString("invite_code", "");
        rl_homemenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * The request is bound to the DESTROY event, so its subscription is disposed when the activity
     * is destroyed and no page is loaded into a destroyed WebView.
     */
    public void getspreads() {
        RetrofitUtils.getApiUrl().getspread()
                .compose(RxHelper.<Spread>observableIO2Main(NewSpreadActivity.this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<Spread>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Spread>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // When offline the subscription is disposed at once, so no callback runs
                        // and the WebView stays blank.
                        if (!NetUtil.isConnected(NewSpreadActivity.this)) {
                            if (!d.isDisposed()) {
                                d.dispose();
                            }
                            return;
                        }
                    }

                    @Override
                    public void onNext(final Spread s) {
                        Log.i("imagejiao", s.getCode()+"code");

                        // Only a code equal to "1", in any letter case, loads a page; other codes
                        // are logged and ignored.
                        if (s.getCode().equalsIgnoreCase("1")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String url = s.getInfo().getUrl();
                                        Log.i("imagejiao", url+"path");
                                        // A null or empty URL loads nothing. For example, url
                                        // "spread/index" with invite code "AB12" loads baseUrl() +
                                        // "spread/index?code=AB12".
                                        if (url != null && url.length() != 0) {
                                            String aaa = RetrofitUtils.baseUrl() + url + "?code=" + invite_code;
                                            webView.loadUrl(aaa);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("onNext", e+"onNext");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * JavaScript and DOM storage are turned on, while app cache, database storage and the HTTP
     * cache are turned off, so each load fetches the page again.
     */
    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings settings = webView.getSettings();
        webView.getSettings().setJavaScriptEnabled(true);
        //设置是否允许webview使用缓存
        settings.setAppCacheEnabled(false);
        //设置WebView可以使用localStorage
        settings.setDatabaseEnabled(false);
        settings.setDomStorageEnabled(true);
        //设置自适应屏幕，两者合用
        settings.setLoadWithOverviewMode(true); //将图片调整到适合WebView的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Page scripts call shareBill through the object exposed under the name "ndroid"; the page
        // and this class must use the same name.
        webView.addJavascriptInterface(new Javascript(this), "ndroid");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                view.getSettings().setJavaScriptEnabled(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.getSettings().setJavaScriptEnabled(true);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorResponse.getStatusCode();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    public class Javascript {
        private Context context;

        public Javascript(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void shareBill(String bill) {
            //生成图片分享
            Log.i("jsjiao", bill+"--");
            final Bitmap bitmap = stringToBitmap(bill);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share(bitmap);
                }
            });
        }
    }

    /**
     * Removes the " data:image/png;base64," prefix, including its leading space. It then keeps
     * only the text after the first comma; with no comma, indexOf gives -1 and the whole string is
     * kept. For example, "data:image/png;base64,XYZ" yields "XYZ". Invalid Base64 throws and is
     * caught, so null is returned. Bytes that are not an image also make decodeByteArray return
     * null.
     */
    public Bitmap stringToBitmap(String string) {
        string = string.replace(" data:image/png;base64,", "");
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string.substring(string.indexOf(",") + 1), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public void share(final Bitmap bitmap) {
        mShareListener = new CustomShareListener(this);
        getSharedPreferences("welcomenew", MODE_PRIVATE);
        // The share board offers five platforms. Choosing one builds a new ShareAction with the
        // image for that platform and reports to mShareListener.
        mShareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                )
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        final UMImage image = new UMImage(NewSpreadActivity.this, bitmap);
                        new ShareAction(NewSpreadActivity.this).withMedia(image)
                                .setPlatform(share_media)
                                .setCallback(mShareListener).share();
                    }
                });
        mShareAction.open();
    }

    /**
     * The listener holds the activity only through a weak reference, so a pending share callback
     * does not keep a finished activity in memory. All its callbacks are empty, so share results
     * are ignored.
     */
    private static class CustomShareListener implements UMShareListener {

        private WeakReference<NewSpreadActivity> mActivity;

        private CustomShareListener(NewSpreadActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the results of platform screens back to the share library; without this it would
        // not receive the outcome of a share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
