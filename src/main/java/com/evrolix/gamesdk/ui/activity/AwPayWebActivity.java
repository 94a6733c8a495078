/*
 * Shows a payment page in an in-app WebView and hands app-scheme links to other apps. A static
 * launcher accepts only URLs starting with "http", keeps the caller in a static field and starts
 * this screen with the URL and an optional flag. On creation the screen reads both extras,
 * configures the WebView, then loads the URL, adding a Referer header only when the plugin-init
 * flag and the flag are both set. NewWebViewClient then routes each navigation: dial, WeChat,
 * Alipay and gotourl schemes go to an outside activity, with the payment ones also closing this
 * screen, while every other link stays in the view.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class AwPayWebActivity extends AwSimpleActivity {
    private ImageView mIVClose;
    private String mUrl;
    /**
     * Extra request headers, created in initEventAndData only when NorviTorConstant.isPluginInit
     * is set.
     */
    private HashMap<String, String> headers;
    private static Context mContext;
    private WebView mWebView;
    private static AwPayWebActivity instance;
    /**
     * Static copy of the "type" extra that NewWebViewClient reads to decide whether followed links
     * get the headers; being static, the value from the most recently created screen applies.
     */
    private static boolean isWechat;

    public interface toPayListener {
        void toPay(String info, String platform);
    }

    private static toPayListener mListener;


    @Override
    protected String getLayout() {
        return "norvitor_pay_web_activity";
    }


    public static void showBaseWebView1(Context context, String url, boolean type) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            mContext = context;
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("type", type);
            intent.setClass(context, AwPayWebActivity.class);
            context.startActivity(intent);
        } else {
            AwUtils.showToast(context, "请求的链接不合法");
        }

    }

    /**
     * Same check as showBaseWebView1, but the screen is started for a result with
     * PAY_WEB_SUCCESS_REQUEST and gets no "type" extra, so the header flag reads as false.
     */
    public static void showBaseWebView(Activity context, String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            mContext = context;
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.setClass(context, AwPayWebActivity.class);
            context.startActivityForResult(intent, NorviTorConstant.PAY_WEB_SUCCESS_REQUEST);
        } else {
            AwUtils.showToast(context, "请求的链接不合法");
        }

    }


    @Override
    protected void initEventAndData() {
        mWebView = findViewById(resourceId("norvitor_common_web_wv", "id"));
        mIVClose = findViewById(resourceId("norvitor_common_web_close_iv", "id"));
        mUrl = getIntent().getStringExtra("url");
        isWechat = getIntent().getBooleanExtra("type", false);
        // initWebView runs before any loadUrl so the settings, client and JS bridge already apply
        // to the first page.
        initWebView();
        mIVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(NorviTorConstant.isPluginInit){
            headers = new HashMap<String, String>();
            headers.put("Referer", "https://merchant.example");
            // Headers are sent only for a non-empty URL with the flag set; any other case loads
            // the URL as is.
            if (!TextUtils.isEmpty(mUrl)&&isWechat) { mWebView.loadUrl(mUrl, headers); } else { mWebView.loadUrl(mUrl); }
        }else{
            mWebView.loadUrl(mUrl);
        }
    }


    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);// 自适应屏幕
        // File access is switched off while JavaScript stays enabled.
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);// 开启 DOM storage API 功能

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, HTTP sub-resources inside an HTTPS page are blocked.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Page scripts reach JSAndroid.pay through the global name awAndroid.
        mWebView.addJavascriptInterface(new JSAndroid(this), "awAndroid");
        mWebView.setWebViewClient(new NewWebViewClient());
        mWebView.setHorizontalScrollBarEnabled(false);
        // The listener body is empty, so download links neither open nor save anything.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {}
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            // 不处理文件选择
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning true claims the chooser request, but filePathCallback is never
                // invoked, so file inputs receive no file.
                return true;
            }
        });

        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back first steps through the WebView's own history; returning false when
                    // there is none lets the key continue to onKeyDown.
                    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                        mWebView.goBack();// 返回前一个页面
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decides, for each navigation, whether the WebView loads the URL itself or hands it to the
     * system; returning true means the view does not load it itself.
     */
    class NewWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (url == null) {
                return false;
            }
            // tel: links open the dialer with the number filled in and leave this screen open.
            if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (url.startsWith("weixin://")) {
                // WeChat links launch the handling app and close this screen; if no activity can
                // take the intent, a toast asks the user to install WeChat and the screen still
                // closes.
                if(NorviTorConstant.isPluginInit){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        finish();
                        return true;
                    } catch (Exception e) {
                        AwUtils.showToast(NorviTorConstant.context(),"未安微信，请安装后重试！");
                        finish();
                        e.printStackTrace();
                        return false;
                    }
                }else{
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        finish();
                        return true;
                    } catch (Exception e) {
                        AwUtils.showToast(NorviTorConstant.context(),"未安微信，请安装后重试！");
                        finish();
                        e.printStackTrace();
                        return false;
                    }
                }
            } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                // Alipay links are swallowed while NorviTorConstant.isPay is false. With the
                // plugin-init flag set, a successful launch clears isPay, so a later Alipay link
                // is ignored until it is set again.
                if(!NorviTorConstant.isPay){
                    return true;
                }
                if(NorviTorConstant.isPluginInit){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        finish();
                        NorviTorConstant.isPay = false;
                        return true;
                    } catch (Exception e) {
                        AwUtils.showToast(NorviTorConstant.context(),"未安装支付宝，请安装后重试！");
                        finish();
                        e.printStackTrace();
                        return false;
                    }
                }else{
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        finish();
                        return true;
                    } catch (Exception e) {
                        AwUtils.showToast(NorviTorConstant.context(),"未安装支付宝，请安装后重试！");
                        finish();
                        e.printStackTrace();
                        return false;
                    }
                }

            } else if (url.startsWith("gotourl://")) {
                // gotourl links go to whatever activity handles that scheme, and this screen stays
                // open.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                // Any other URL, http or not, is loaded in this same view; returning true stops
                // the WebView's default load so the page is not loaded twice.
                if(isWechat){
                    view.loadUrl(url,headers);
                }else{
                    view.loadUrl(url);
                }
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without reaching the superclass; history navigation is handled by the
        // WebView key listener above.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false ;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this existing instance closes the screen instead of loading
        // its URL.
        setIntent(intent);
        finish();
    }

    private class JSAndroid {
        Context mContext;

        public JSAndroid(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void pay(String jsonString) {
            // Only "pay_type" is read. Malformed JSON, a missing key or a non-string value (the
            // cast fails) is caught and leaves it empty, which shows the error toast.
            String pay_type = "";
            try {
                JSONObject jo = new JSONObject(jsonString);
                pay_type = (String) jo.get("pay_type");

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(pay_type)) {
                AwUtils.showToast(mContext, "错误的支付类型");
            }
        }
    }
}
