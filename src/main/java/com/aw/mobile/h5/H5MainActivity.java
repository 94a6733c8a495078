/*
 * Hosts the game page in one web view and drives it from the SDK's callbacks. onCreate builds the
 * view and starts SDK init. A successful init or logout starts login, and a successful login loads
 * the game URL. A main-frame load error opens a retry dialog, and its retry loads the URL again.
 * Back presses go to the SDK's exit flow, and the activity closes only when that flow reports
 * success.
 */
package com.aw.mobile.h5;

import android.app.Activity;
import android.os.Bundle;

import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.NorviTorCallBack;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.NorviTorWebView;
import com.evrolix.gamesdk.utils.AwUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 游戏主页面：初始化 SDK，登录成功后加载游戏页。
 */
public class H5MainActivity extends Activity {
    NorviTorWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new NorviTorWebView(this);
        // Field initializers run before onCreate, so the client, callback and listener fields are
        // already non-null here. The client must be set before any URL loads.
        mWebView.setWebViewClient(mWebViewClient);
        setContentView(mWebView);
        // Init runs after the view exists, because a successful init leads through login to
        // loadGame, which needs mWebView.
        AwConnectSDK.getInstance().init(this, mCallBack);
    }

    private void loadGame() {
        // The URL is read from the SDK parameters under AW_H5_URL on each call, so a login success
        // and a retry both load this start page.
        mWebView.loadUrl(AwUtils.getSdkParamsStr(this, "AW_H5_URL"));
    }

    NorviTorCallBack mCallBack = new NorviTorCallBack() {
        @Override
        public void onInitResult(int code) {
            if (code == AwCode.CODE_CP_INIT_SUCCESS) {
                AwConnectSDK.getInstance().login(H5MainActivity.this, mLoginListener);
            }
        }

        @Override
        public void onPayResult(int code) {
            // 支付结果由游戏服务端通知页面
        }

        @Override
        public void onLogoutResult(int code) {
            // Any other logout code leaves the user logged out, with no new login prompt.
            if (code == AwCode.CODE_CP_LOGOUT_SUCCESS) {
                AwConnectSDK.getInstance().login(H5MainActivity.this, mLoginListener);
            }
        }

        @Override
        public void onExitResult(int code) {
            if (code == AwCode.CODE_CP_EXIT_SUCCESS) {
                finish();
            }
        }
    };

    AwLoginListener mLoginListener = new AwLoginListener() {
        @Override
        public void loginSuccess(LoginBean bean) {
            loadGame();
        }

        @Override
        public void loginFail() {
            // 登录页自行提示，停留在登录流程
        }
    };

    H5ErrorDialog.onRetryButtonClickListener mRetryListener = new H5ErrorDialog.onRetryButtonClickListener() {
        @Override
        public void onRetryButtonClick() {
            loadGame();
        }
    };

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of images, scripts and other subresources are ignored; only a failure of
            // the page itself opens the dialog.
            if (request.isForMainFrame()) {
                H5ErrorDialog.getInstance(H5MainActivity.this, mRetryListener).show();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never closes the activity directly;
        // onExitResult finishes it on success.
        AwConnectSDK.getInstance().exit(this);
    }

    @Override
    protected void onDestroy() {
        AwFloatButton.getInstance().destroy();
        mWebView.destroy();
        super.onDestroy();
    }
}
