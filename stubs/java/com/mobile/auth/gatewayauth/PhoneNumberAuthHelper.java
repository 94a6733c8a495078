// Stand-in for the carriers' one-tap sign-in SDK (not served by any registry): a plain one-tap
// sign-in. Every result is posted to the main looper, never delivered inside the call. The login
// page is a plain Dialog showing the registered layout, a privacy check box and a "一键登录" button.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.json.JSONObject;

import java.util.UUID;

public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Reporter mReporter = new Reporter();
    private TokenResultListener mListener;
    private AuthUIControlClickListener mClickListener;
    private AuthRegisterXmlConfig mXmlConfig;
    private AuthUIConfig mUIConfig = new AuthUIConfig();
    private boolean mCloseOnBack;
    private String mSecret;
    private Dialog mLoginPage;

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mListener = listener;
        return sInstance;
    }

    public Reporter getReporter() {
        return mReporter;
    }

    public void setAuthSDKInfo(String secret) {
        mSecret = secret;
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        mClickListener = listener;
    }

    public void checkEnvAvailable(int type) {
        if (mSecret == null || mSecret.isEmpty()) {
            sendResult(false, ret("600011", "未设置密钥", null, null));
        } else {
            sendResult(true, ret("600024", "终端支持认证", null, null));
        }
    }

    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenSuccess("stub");
            }
        });
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        mXmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        mXmlConfig = null;
    }

    // The stand-in has no view configs and no separate privacy page: nothing to remove.
    public void removeAuthRegisterViewConfig() {
    }

    public void removePrivacyAuthRegisterViewConfig() {
    }

    public void removePrivacyRegisterXmlConfig() {
    }

    public void closeAuthPageReturnBack(boolean close) {
        mCloseOnBack = close;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public void getLoginToken(final Context context, int timeout) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (mXmlConfig != null) {
            View view = LayoutInflater.from(context).inflate(mXmlConfig.layoutId, root, false);
            root.addView(view);
            mXmlConfig.delegate.setRootView(view);
            mXmlConfig.delegate.onViewCreated(view);
        }
        final CheckBox privacy = new CheckBox(context);
        privacy.setText(mUIConfig.privacyBefore + mUIConfig.privacyOne
                + mUIConfig.connectTexts[mUIConfig.connectTexts.length - 1] + mUIConfig.privacyTwo);
        privacy.setVisibility(mUIConfig.checkboxHidden ? View.GONE : View.VISIBLE);
        root.addView(privacy);

        Button login = new Button(context);
        login.setText("一键登录");
        if (mUIConfig.logBtnBackground != null) {
            login.setBackground(mUIConfig.logBtnBackground);
        }
        root.addView(login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean checked = mUIConfig.checkboxHidden || privacy.isChecked();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mClickListener != null) {
                            mClickListener.onClick("700002", context, "{\"isChecked\":" + checked + "}");
                        }
                    }
                });
                if (!checked) {
                    return;
                }
                sendResult(true, ret("600000", "获取token成功", UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString()));
            }
        });

        mLoginPage = new Dialog(context);
        mLoginPage.setContentView(root);
        mLoginPage.setCancelable(mCloseOnBack);
        mLoginPage.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendResult(false, ret("700000", "用户取消登录", null, null));
            }
        });
        mLoginPage.show();
        sendResult(true, ret("600001", "唤起授权页成功", null, null));
    }

    public void quitLoginPage() {
        if (mLoginPage != null) {
            mLoginPage.dismiss();
            mLoginPage = null;
        }
    }

    private void sendResult(final boolean success, final String ret) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (success) {
                    mListener.onTokenSuccess(ret);
                } else {
                    mListener.onTokenFailed(ret);
                }
            }
        });
    }

    private static String ret(String code, String msg, String token, String requestId) {
        return "{\"code\":" + JSONObject.quote(code) + ",\"msg\":" + JSONObject.quote(msg)
                + ",\"token\":" + JSONObject.quote(token == null ? "" : token)
                + ",\"requestId\":" + JSONObject.quote(requestId == null ? UUID.randomUUID().toString() : requestId) + "}";
    }

    // The stand-in keeps no log.
    public static class Reporter {
        public void setLoggerEnable(boolean enable) {
        }
    }
}
