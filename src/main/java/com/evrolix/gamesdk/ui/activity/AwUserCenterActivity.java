/*
 * Shows a web user center in a panel sized to the screen, loads a page with the saved account and
 * the web view's measured size, and lets that page call native actions. The page reaches native
 * code in two ways: navigating to a URL with the client's own scheme, which parseMethodForUrl
 * handles, and calling prompt(), which postEvent handles and must answer through the
 * JsPromptResult. Static fields set by the start methods carry state into the next instance: load
 * uses up mToRecharge, and the first hideLoading prompt uses up mShowGiftCode. The password-change
 * command clears login state, then either saves the image and reports logout at once or waits for
 * onRequestPermissionsResult to do the same.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwBaseParams;
import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.plugin.AwEventReporter;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.NorviTorWebView;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：H5用户中心界面
 */
public class AwUserCenterActivity extends AwSimpleActivity implements View.OnClickListener {


    /**
     * @param context
     * 跳转方法
     */
    public static void startThisActivity(Activity context) {
        // Leaves the static flags as they are, so a flag set by an earlier start and not yet used
        // up still applies to this instance.
        Intent intent = new Intent();
        intent.setClass(context, AwUserCenterActivity.class);
        context.startActivity(intent);
    }

    private TextView mClose;
    private TextView mUserName;
    private TextView mUid;
    private TextView mGift;
    private TextView mGzh;
    private TextView mService;
    private NorviTorWebView mWebView;
    private RelativeLayout mRlUserCenterBg;
    /**
     * Static, so it is shared by every instance; initEventAndData fills it from the "params"
     * extra, and load then replaces it with the string built from its own map.
     */
    private static String mParams;
    /**
     * Set by the two-argument start method and cleared after the first hideLoading prompt, so the
     * page is asked to show the gift code only once per request.
     */
    private static boolean mShowGiftCode = false;
    private static int mViewWidth;
    /**
     * The flag is set to true whatever b is.
     */
    public static void startThisActivity(Activity context,boolean b) {
        Intent intent = new Intent();
        mShowGiftCode = true;
        intent.setClass(context, AwUserCenterActivity.class);
        context.startActivity(intent);
    }
    /**
     * Empty means no recharge type; load appends it to the URL once and then resets it.
     */
    private static String mToRecharge = "";
    /**
     * Stores the type statically before launching, because the new instance reads it in load
     * rather than from the intent.
     */
    public static void startThisActivityToRecharge(Activity context,String rechargeType) {
        Intent intent = new Intent();
        mToRecharge = rechargeType;
        intent.setClass(context, AwUserCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        return "cysdk_user_center_view";
    }

    @Override
    protected void initEventAndData() {
        mClose = findViewById(resourceId("cysdk_user_close_img","id"));
        mUserName = findViewById(resourceId("cysdk_user_username","id"));
        mUid = findViewById(resourceId("cysdk_user_uid","id"));
        mGift = findViewById(resourceId("cysdk_user_center_gift","id"));
        mGzh = findViewById(resourceId("cysdk_user_center_gzh","id"));
        mService = findViewById(resourceId("cysdk_user_center_kf","id"));

        mWebView = findViewById(resourceId("cysdk_user_center_web","id"));

        // This value does not last, because load, run after layout, replaces it.
        mParams = getIntent().getStringExtra("params");

        mRlUserCenterBg = findViewById(resourceId("cysdk_user_center_rl","id"));

        mUserName.setText(AWSharedPreferencesUtils.getString(this, "aw_xml", "account"));
        mUid.setText(NorviTorConstant.UID);

        // Portrait keeps two thirds of the height, e.g. 1920 - 1920/3 = 1280; landscape takes half
        // the width, e.g. 2400/2 = 1200. With no window manager the height is -1 - (-1/3 = 0) =
        // -1, which LayoutParams reads as MATCH_PARENT.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRlUserCenterBg.getLayoutParams().height  = getScreenHeight()-((getScreenHeight()/3));
        } else {
            mRlUserCenterBg.getLayoutParams().width = getScreenWidth()/2;
        }

        // Turns on window-level hardware acceleration, which the hardware layer set on the web
        // view in initWeb works with.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        initWeb();

        mClose.setOnClickListener(this);
        mGift.setOnClickListener(this);
        mGzh.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    /**
     * Full display size in pixels from getSize, or -1 when the window manager service is
     * unavailable.
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.y;
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

    private void initWeb() {

        // Clips the page's drawing to the view's outline, so it follows the shape of the view's
        // background.
        mWebView.setClipToOutline(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Returning true from onJsPrompt tells the engine the app owns the result, so the page's
        // prompt() call waits until postEvent calls confirm.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                postEvent(message, defaultValue, result);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
                // Returning false lets the engine show its default alert dialog.
                return false;
            }

        });

        // Two overloads cover both callback forms: one takes a request object, the other a plain
        // URL string.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Client-scheme URLs become native calls, and returning true stops the web view
                // from trying to load them.
                if (isClientCommand(request.getUrl())) {
                    LogUtil.e("重定向：" + url);
                    parseMethodForUrl(url);
                    return true;
                }
                // Any other URL is loaded into this same view, and false lets the engine go on
                // with the navigation.
                mWebView.loadUrl(url);
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.e(url);
                if (isClientCommand(Uri.parse(url))) {
                    parseMethodForUrl(url);
                    return true;
                }
                return false;
            }
        });
        // Shown before the page starts loading; load hides it right after loadUrl returns, not
        // when the page finishes.
        AwProgressDialogUtils.getInstance().showProgressDialog(this, "加载中");
        // Posting defers load until the view has been laid out, so getMeasuredWidth and
        // getMeasuredHeight return real sizes; called directly here, both would still be 0.
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                load();
            }
        });

    }

    private void load() {
        // If nothing is saved this is null, and the "" + prefix below sends the text "null" rather
        // than dropping the key.
        String saveAccount = AWSharedPreferencesUtils.getString(NorviTorConstant.context(), "aw_xml", "saving_accounts");
        String username = AWSharedPreferencesUtils.getString(NorviTorConstant.context(), "aw_xml", "account");
        HashMap<String, String> map = new HashMap<>();
        map.put("savingAccounts", "" + saveAccount);
        map.put("username", username);
        map.put("screenWidth", String.valueOf(mWebView.getMeasuredWidth()));
        map.put("screenHeight", String.valueOf(mWebView.getMeasuredHeight()));
        // AwBaseParams turns the map into the string that is appended as the param query value.
        AwBaseParams params = new AwBaseParams<>(map);
        mParams = params.getH5Params();
        String url;
        // A configured float-window URL, when set, takes the place of the built-in user center
        // address.
        if (AwChannelConstant.AwToFloatWindow == null) {
            url = "https://h5.sdk.example/h5/index.html?type=swUserCenter";
        } else {
            url = AwChannelConstant.AwToFloatWindow;
        }

        // Appends with '&', so the base URL must already have a query part, e.g.
        // "...index.html?type=swUserCenter&rechargeType=X".
        if (!TextUtils.isEmpty(mToRecharge)) {
            url = url + "&rechargeType=" + mToRecharge;
        }

        // Reset so that a later open without a recharge type does not reuse this one.
        mToRecharge = "";

        LogUtil.e("打开用户中心->" + url + "&param=" + mParams);
        // The final URL always ends with "&param=" plus the built params.
        mWebView.loadUrl(url + "&param=" + mParams);
        AwProgressDialogUtils.getInstance().hideProgressDialog();
    }

    /**
     * Sets the engine loading options, starts X5 environment setup on the application context, and
     * registers a listener that only logs download and install progress.
     */
    private void initX5() {
        Boolean on = true;
        QbSdk.setDownloadWithoutWifi(true);
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("use_speedy_classloader", on);
        settings.put("use_dexloader_service", on);
        settings.put("use_private_classloader", on);

        QbSdk.initTbsSettings(settings);
        Log.e("lyw", QbSdk.canLoadX5(this.getApplicationContext()) + "");
        QbSdk.initX5Environment(this.getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                Log.i("aiwah5", "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean success) {
                Log.i("aiwah5", "onViewInitFinished:" + success);
                Log.i("aiwah5", QbSdk.getIsSysWebViewForcedByOuter() + "");


                // x5內核初始化完成的回调
                //x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
                if (!success && !QbSdk.getIsSysWebViewForcedByOuter()) {
                    Log.i("aiwah5", "reset X5 webview");
                    QbSdk.reset(AwUserCenterActivity.this.getApplicationContext());
                    TbsDownloader.startDownload(AwUserCenterActivity.this.getApplicationContext());
                }


            }
        });

        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadFinish(int i) {
                Log.i("aiwah5", "onDownloadFinish:" + i);
            }

            @Override
            public void onInstallFinish(int i) {
                Log.i("aiwah5", "onInstallFinish:" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.i("aiwah5", "onDownloadProgress:" + i);
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A page calls a native method only through a URL of the client's own scheme.
     */
    private static boolean isClientCommand(Uri uri) {
        // The match is exact: a URL with no scheme returns false, and a scheme with different
        // letter case is not matched.
        return "aiwaclient".equals(uri.getScheme()) || "okgameclient".equals(uri.getScheme());
    }

    /**
     * 处理H5页面通过url调用的方法
     *
     * @param url
     */
    private void parseMethodForUrl(String url) {
        if (TextUtils.isEmpty(url))
            return;

        if (url.contains(":") && url.contains("?")) {
            //解析指定语法的url，取出方法名
            int s = url.indexOf(":") + 1;
            int e = url.indexOf("?");
            String methodName = url.substring(s, e);
            LogUtil.e("methodName" + methodName);
            switch (methodName) {
                case "openPolicyDialog":
                    // The policy page URL comes from the SDK parameter stored under this key.
                    AwWebViewActivity.showWebView(NorviTorConstant.context, "隐私政策", AwUtils.getSdkParamsStr(NorviTorConstant.context(), "AW_YSXY"));
                    break;
                case "openUserAgreementDialog":
                    AwWebViewActivity.showWebView(NorviTorConstant.context, "用户协议", AwUtils.getSdkParamsStr(NorviTorConstant.context(), "AW_YHXY"));
                    break;
                case "openWx":
                    // Everything after '?' is the payload; parseParams turns it into a JSON object
                    // whose wxUrl field is opened with an ACTION_VIEW intent.
                    String openWxParamsString = url.substring(e + 1);
                    String openWxParamsJson = parseParams(openWxParamsString);
                    LogUtil.e("parseMethodForUrl: openWx = "+openWxParamsJson);
                    try {
                        JSONObject openWxJsonObject = new JSONObject(openWxParamsJson);
                        String wxUrl = openWxJsonObject.optString("wxUrl");
                        // A missing or empty wxUrl ends the whole method without any message.
                        if(TextUtils.isEmpty(wxUrl))
                            return;
                        try {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(wxUrl));
                            startActivity(intent2);
                        } catch (ActivityNotFoundException ex) {
                            // Thrown when no installed app can handle the wxUrl intent.
                            AwUtils.showToast(this,"请检查设备是否安装了微信");
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    break;
                case "openQQ":
                    String openQQParamsString = url.substring(e + 1);
                    String openQQParamsJson = parseParams(openQQParamsString);
                    LogUtil.e("parseMethodForUrl: openQQ = "+openQQParamsJson);
                    try {
                        JSONObject openQQJsonObject = new JSONObject(openQQParamsJson);
                        String qqurl = openQQJsonObject.optString("qqUrl");
                        if(TextUtils.isEmpty(qqurl))
                            return;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqurl));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // The toast shows only for URLs containing "mqqwpa"; other URLs that
                            // fail to open fail silently.
                            if (qqurl.contains("mqqwpa")) {
                                AwUtils.showToast(this,"请检查设备是否安装了手机QQ");
                            }
                        }
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                    }
                    break;
                case "close":
                    // In portrait the web view slides out and the activity finishes when the
                    // animation ends; in landscape the activity finishes at once.
                    int orientation = getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        hideX5WebViewWithAnimation(mWebView);
                        return;
                    } else {
                        finish();
                    }
                    break;
                case "repassword":
                    String userInfoString = url.substring(e + 1);
                    String userInfoJson = parseParams(userInfoString);
                    LogUtil.e("parseMethodForUrl: repassword");
                    try {
                        JSONObject jsonObject = new JSONObject(userInfoJson);
                        jsonObject.optString("account");
                        // getString, unlike optString, throws when password is missing, so in that
                        // case none of the state reset below takes place.
                        String password = jsonObject.getString("password");

                        // Clears the in-memory UID, token info and auto token and the stored auto
                        // token, then saves the new password, before logout is reported.
                        NorviTorConstant.UID = "";
                        NorviTorConstant.tokenInfo = null;
                        NorviTorConstant.AUTO_TOKEN = "";
                        AWSharedPreferencesUtils.setParams(NorviTorConstant.context(), "aw_xml", "auto_token", "");
                        AWSharedPreferencesUtils.setParams(this, "aw_xml", "password", password);

                        // Granted already: finish here. Not granted: a permission request is made
                        // and the same steps run in onRequestPermissionsResult.
                        if (ifWriteExternalStoragePermission()) {
                            saveImg();
                            AwFloatButton.getInstance().destroy();
                            // Tells the game's listener that logout succeeded, after the float
                            // button has been removed and before this activity is closed.
                            AWEventReporters.sdkListener.onLogoutResult(AwCode.CODE_CP_LOGOUT_SUCCESS);
                            AwAppManager.getInstance().finishActivity(AwUserCenterActivity.class);
                        }

                    }catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                case "logout":
                    //退出登陆接口
                    AwEventReporter.getInstance().onLogout(this, AWEventReporters.sdkListener);
                    break;
                case "platformPay":
                    String platformPayString = url.substring(e + 1);
                    String platformPayJson = parseParams(platformPayString);
                    LogUtil.e("parseMethodForUrl: platformPay = "+platformPayJson);
                    try {
                        JSONObject jsonObject = new JSONObject(platformPayJson);
                        String paytype = jsonObject.optString("type");
                        String payurl = jsonObject.optString("url");
                        // "wxpay" opens the pay web view through showBaseWebView1 with true; any
                        // other type, including an empty one, sets isPay first and uses
                        // showBaseWebView.
                        if ("wxpay".equals(paytype)) {
                            AwPayWebActivity.showBaseWebView1(this, payurl, true);
                        } else {
                            NorviTorConstant.isPay = true;
                            AwPayWebActivity.showBaseWebView(this, payurl);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;

            }
        }
    }

    /**
     * Copies the account image into the picture library and reports success or IOException failure
     * with a toast, so the user learns the result either way.
     */
    private void saveImg() {
        try {
            AwUtils.copytocustompicturelib(NorviTorConstant.context());
            AwUtils.showToast(AwUserCenterActivity.this,"账号密码保存至手机相册！");
        } catch (IOException e) {
            AwUtils.showToast(AwUserCenterActivity.this,"账号密码保存至手机相册失败！");
        }
    }

    /**
     * A payload that already contains "url": is treated as plain JSON and returned as it is;
     * anything else is URL-decoded as UTF-8, e.g. "%7B%22qqUrl%22%3A%22x%22%7D" becomes
     * {"qqUrl":"x"}, and '+' becomes a space. If decoding throws, the input is returned undecoded.
     */
    private String parseParams(String paramsString) {
        try {
            if(paramsString.contains("\"url\":")){
                return paramsString;
            }
            paramsString = URLDecoder.decode(paramsString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("中文乱码转换失败", e.getMessage());
        }
        return paramsString;
    }

    /**
     * H5页面完成操作处理逻辑
     *
     * @param message
     * @param defaultValue
     * @param result
     */
    private void postEvent(String message, String defaultValue, JsPromptResult result) {
        // message is the prompt text the page sends, used as the command name; defaultValue
        // carries the payload. Each case calls confirm so the waiting prompt() returns.
        switch (message) {
            case "showLoading":
                AwProgressDialogUtils.getInstance().showProgressDialog(this, "加载中...");
                result.confirm();
                break;
            case "hideLoading":
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                result.confirm();
                // Sent only once the page has loaded, so the gift code view is opened on a page
                // that is ready for it.
                if (mShowGiftCode) {
                    mWebView.loadUrl("javascript:_sdk.showGiftCode()");
                    mShowGiftCode = false;
                }
                break;
            case "showKf":
                /**
                 * 显示客服
                 */
                AwServiceCenterActivity.startThisActivity(this);
                result.confirm();
                break;
            case "httpPost":
                /**
                 * 仿接口返回  进入网络请求
                 */
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The payload must hold the two arguments joined by "@@@", e.g. "a@@@b" gives
                // ["a", "b"]; any further parts are not used.
                String[] params = defaultValue.split("@@@");
                // The prompt is confirmed later, from the request callback: a non-empty body
                // becomes prompt()'s return value, while an empty body or an error confirms with
                // no value.
                AWGfApi.getInstance().httpPost(this, params[0], params[1], new HttpPostResultListener() {
                    @Override
                    public void resultSuccess(String json) {
                        if (!TextUtils.isEmpty(json)) {
                            result.confirm(json);
                        } else {
                            result.confirm();
                        }
                    }

                    @Override
                    public void resultError() {
                        result.confirm();
                    }
                });
                break;
            // These two commands need no native work; they are confirmed only so the page's
            // prompt() returns.
            case "removeOn":
                result.confirm();
                break;
            case "addOn":
                result.confirm();
                break;
            case "showEdiPwd":
                /**
                 * 修改密码
                 */
                if (NorviTorConstant.AWIsBindPhone) {
                    AwModifyPasswordActivity.startThisActivity(this, "修改密码",false);
                } else {
                    AwBindPhoneActivity.startThisActivity(this);
                    AwUtils.showToast(this, "未绑定手机，请先绑定手机");
                }
                result.confirm();
                break;
            case "showQuit":
                /**
                 * 退出登录
                 */
                AwConnectSDK.getInstance().logout(this);
                result.confirm();
                break;
            case "showPrivacy":
                AwWebViewActivity.showWebView(NorviTorConstant.context, "隐私协议", AwUtils.getSdkParamsStr(NorviTorConstant.context(), "AW_YSXY"));
                result.confirm();
                break;
            case "showBindPhone":
                if (!NorviTorConstant.AWIsBindPhone) {
                    AwBindPhoneActivity.startThisActivity(this);
                } else {
                    AwUtils.showToast(this, "已绑定手机号！");
                }
                result.confirm();
                break;
            case "showToast":
                // defaultValue is shown as the toast text as it is.
                AwUtils.showToast(AwUserCenterActivity.this, defaultValue);
                result.confirm();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The close button always plays the slide-out animation, whatever the orientation, unlike
        // the "close" URL command.
        if (view == mClose) {

            hideX5WebViewWithAnimation(mWebView);
        } else if (view == mGift) {
            // The gift and service buttons do no native work themselves; they call functions the
            // loaded page defines on _sdk.
            mWebView.loadUrl("javascript:_sdk.showGiftCode()");
        } else if (view == mGzh) {
            AwGzhServiceActivity.startThisActivity(this);
        } else if (view == mService) {
            mWebView.loadUrl("javascript:_sdk.showKf()");
        }
    }

    /**
     * When the animation ends, the web view is hidden and destroyed and the activity finishes, so
     * closing waits the 200 ms the animation lasts.
     */
    private void hideX5WebViewWithAnimation(WebView webView) {
        Animation hideAnim = createSlideOutUpAnimation();
        webView.startAnimation(hideAnim);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                webView.setVisibility(View.GONE);
                webView.destroy();
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private Animation createSlideOutUpAnimation() {
        // Moves the view from its place down by its own full height (Y delta 0 to 1 relative to
        // itself), faster toward the end, over 200 ms; fillAfter keeps it at the end position
        // until it is set to GONE.
        Animation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        slideOut.setInterpolator(new AccelerateInterpolator());
        slideOut.setDuration(200);
        slideOut.setFillAfter(true);
        return slideOut;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both outcomes remove the float button, report logout and close this activity; the only
        // difference is whether the image is saved or a failure toast is shown. An empty
        // grantResults (request cancelled) takes the failure branch.
        if (requestCode == AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImg();
                AwFloatButton.getInstance().destroy();
                AWEventReporters.sdkListener.onLogoutResult(AwCode.CODE_CP_LOGOUT_SUCCESS);
                AwAppManager.getInstance().finishActivity(AwUserCenterActivity.class);
            } else {
                AwUtils.showToast(AwUserCenterActivity.this, "账号密码保存至手机相册失败！");

                AwFloatButton.getInstance().destroy();
                AWEventReporters.sdkListener.onLogoutResult(AwCode.CODE_CP_LOGOUT_SUCCESS);
                AwAppManager.getInstance().finishActivity(AwUserCenterActivity.class);
            }
        }
    }

    /**
     * Returns true only when write access is already granted; otherwise it starts the request and
     * returns false, and the answer arrives in onRequestPermissionsResult under the same request
     * code.
     */
    private boolean ifWriteExternalStoragePermission() {
        int permission =
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //检测是否有写的权限
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; super.onActivityResult is not called, so results pass no further.
        LogUtil.e("onActivityResult");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the web view after super.onDestroy.
        mWebView.destroy();
    }

        /**
         * Callback used by postEvent's httpPost case; both methods must confirm the pending prompt
         * result, or the page's prompt() call never returns.
         */
        public interface HttpPostResultListener {
        public void resultSuccess(String json);
    
        public void resultError();
    }
}
