/*
 * Shows a web page whose title and URL come from the launching Intent, and keeps every navigation
 * inside its own WebView. The WebViewClient logs load errors and reveals an error panel when the
 * main page fails. The WebChromeClient shows a loading dialog while progress is below 100 and
 * dismisses it at 100. Retry hides the panel and reloads the URL from the Intent, not the page
 * that failed. An empty title falls back to the app name.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.databinding.ActivityWebviewBinding;

import app.ui.popup.LoadingDialog2;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    public String url;

    public ActivityWebviewBinding binding;

    public LoadingDialog2 loadingDialog;

    /**
     * Puts the title and URL into the "title" and "url" extras, which initView reads back.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    // 设置不用系统浏览器打开,直接显示在当前WebView
    public final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            log("onReceivedError:" + errorCode + "\n" + failingUrl + "\n" + description);
            binding.clytError.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Logs details only on Android M and above, then leaves handling to the default
            // implementation; an HTTP error status never shows the error panel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                log("onReceivedHttpError:" + errorResponse.getStatusCode() + "\n" + request.getUrl() + "\n" + errorResponse.getReasonPhrase());
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            log("shouldOverrideUrlLoading:" + url);
            // Loads every link in this same WebView and returns true, so the system does not hand
            // it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            log("shouldOverrideUrlLoading:" + request.getUrl());
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        // Below Android M this overload does nothing at all, leaving error display to the older
        // overload.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload also fires for failed subresources, not only the main page, so only a
            // main-frame failure shows the error panel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                log("onReceivedError:" + error.getErrorCode() + "\n" + request.getUrl() + "\n" + error.getDescription());
                if (request.isForMainFrame()) {
                    binding.clytError.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            log("onProgressChanged:" + newProgress);
            super.onProgressChanged(view, newProgress);
            // Each progress update below 100 calls show again, and reaching 100 dismisses the
            // dialog.
            if (newProgress >= 100) {
                loadingDialog.dismiss();
            } else {
                loadingDialog.show();
            }
        }

    };

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);
        binding = ActivityWebviewBinding.inflate(getLayoutInflater());
        return binding.getRoot();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.app_name);
        }
        binding.tvTitle.setText(title);
        binding.llytBack.setOnClickListener(this);
        this.url = getIntent().getStringExtra("url");
        WebSettings websettings = binding.wvContent.getSettings();
        // 设置浏览器窗口大小跟app窗口大小一样
        websettings.setUseWideViewPort(true);
        websettings.setLoadWithOverviewMode(true);
        //设置是否允许缩放
        websettings.setSupportZoom(true);
        // 设置是否允许缩放
        websettings.setBuiltInZoomControls(true);
        // 设置是否显示缩放按钮
        websettings.setDisplayZoomControls(false);
        // Cached resources are used even when expired, and the network is used only when nothing
        // is cached.
        websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 默认文本编码为utf8
        websettings.setDefaultTextEncodingName("utf-8");
        //可执行js
        websettings.setJavaScriptEnabled(true);
        //可从網絡加載圖片
        websettings.setBlockNetworkImage(false);
        //可以存儲數據
        websettings.setDomStorageEnabled(true);
        // Compatibility mode lets an HTTPS page load some insecure subresources, such as images,
        // according to WebView's own policy.
        websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        binding.wvContent.setWebViewClient(webViewClient);
        binding.wvContent.setWebChromeClient(webChromeClient);
        binding.wvContent.loadUrl(url);
        this.loadingDialog = new LoadingDialog2(this);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        binding.tvRetry.setOnClickListener(this);
    }

    @Override
    public void initListener() {

    }

    /**
     * Only defers to the default, so back closes the screen and does not step back through WebView
     * history.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (binding.llytBack == v) {
            onBackPressed();
        } else if (binding.tvRetry == v) {
            binding.clytError.setVisibility(View.GONE);
            // Reloads the URL stored from the Intent, so after following links, retry returns to
            // the starting page.
            binding.wvContent.loadUrl(url);
        }
    }
}
