/*
 * Shows a titled web page in a WebView, opened through showWebView, which passes title and URL as
 * Intent extras that initEventAndData reads back. Back walks the page history before the activity
 * closes.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 带标题和关闭按钮的网页（用户协议、隐私政策等）。
 */
public class AwWebViewActivity extends AwSimpleActivity {
    private WebView mWebView;

    public static void showWebView(Activity context, String title, String url) {
        // Only URLs beginning with "http" open, which also admits "https"; empty or other schemes
        // show a toast instead.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Intent intent = new Intent();
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.setClass(context, AwWebViewActivity.class);
            context.startActivity(intent);
        } else {
            AwUtils.showToast(context, "请求的链接不合法");
        }
    }

    @Override
    protected String getLayout() {
        // Layout and view ids are resolved by name at runtime, so renaming these resources breaks
        // lookup without a compile error.
        return "norvitor_web_activity";
    }

    @Override
    protected void initEventAndData() {
        mWebView = findViewById(resourceId("norvitor_common_web_wv", "id"));
        TextView title = findViewById(resourceId("norvitor_common_web_title_tv", "id"));
        title.setText(getIntent().getStringExtra("title"));
        findViewById(resourceId("norvitor_common_web_close_iv", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first walks page history; the activity finishes only when there is nothing left to
        // go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
