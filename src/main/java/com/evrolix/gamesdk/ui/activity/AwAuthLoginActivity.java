/*
 * Runs a one-tap phone-number login through PhoneNumberAuthHelper and hands the result to the
 * game's AwLoginListener. initData calls sdkInit, which starts an environment check; a success
 * code of 600024 leads to accelerateLoginPage, whose success leads to getLoginToken, which styles
 * the auth page in CustomXmlConfig and requests a token. A token with code 600000 is sent as JSON
 * to the presenter's authLogin, and authLoginSuccess or authLoginFail end the flow. The failure
 * callbacks along this chain open AWRegisterActivity and finish this activity. The static
 * mListener set by startThisActivity is passed on to whichever screen follows.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.ui.mvp.contract.AwAuthLoginContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AwAuthLoginPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AwAuthLoginActivity extends AWBaseMvpActivity<AwAuthLoginContract.View, AwAuthLoginPresenter> implements AwAuthLoginContract.View, View.OnClickListener {

    /**
     * Container in the activity's own layout; onViewCreated in CustomXmlConfig hides it once the
     * auth page inflates its custom view.
     */
    private RelativeLayout mAuthLoginView;
    private LinearLayout mAccountLogin;
    private LinearLayout mQuickRegister;
    private LinearLayout mPhoneCodeLogin;
    /**
     * Created in sdkInit. The prefetch, the token request, quitLoginPage and onDestroy all use
     * this one helper, so sdkInit has to run before any of them.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Listener passed to getInstance in sdkInit; it receives the result of checkEnvAvailable.
     */
    private TokenResultListener mCheckListener;
    /**
     * Replaced on each getLoginToken call. The helper's listener is set to null once a 600000
     * token arrives, and again in onDestroy.
     */
    private TokenResultListener mTokenResultListener;
    /**
     * Static so that startThisActivity can hand it over without Intent extras. Each launch
     * overwrites it. It is forwarded to AWRegisterActivity, AWLoginActivity or AWFcmActivity, or
     * has loginSuccess called on it directly.
     */
    private static AwLoginListener mListener;
    /**
     * Built in authLoginSuccess from the server's AwLoginBean and passed on by toRealIdCard.
     */
    private LoginBean mLoginBean;


    /**
     * The listener is stored before the activity starts because the Intent carries no extras; the
     * caller's activity is the launch context.
     */
    public static void startThisActivity(Activity activity, AwLoginListener listener) {
        Intent intent = new Intent();
        mListener = listener;
        intent.setClass(activity, AwAuthLoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        // The boxes are looked up by name at runtime. The handlers that act on two of them are
        // attached later, in CustomXmlConfig.
        mAccountLogin = findViewById(resourceId("cysdk_shanyan_gologin_box", "id"));
        mQuickRegister = findViewById(resourceId("cysdk_shanyan_auto_box", "id"));
        mPhoneCodeLogin = findViewById(resourceId("cysdk_shanyan_phone_box", "id"));
        mAuthLoginView = findViewById(resourceId("cysdk_acth_login_view", "id"));
    }

    /**
     * Reapplies the auth-page layout and UI config and installs a new token listener. It then asks
     * the helper to show the auth page and return a token within timeOut.
     */
    private void getLoginToken(int timeOut) {
        CustomXmlConfig(mPhoneNumberAuthHelper);
        TokenResultListener tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                try {

                    TokenRet tokenRet = TokenRet.fromJson(s);

                    if ("600001".equals(tokenRet.getCode())) {   // 拉起授权页成功
                        LogUtil.e("\u5524\u8d77\u6388\u6743\u9875\u6210\u529f");

                    }
                    if ("600000".equals(tokenRet.getCode())) { // 获取token成功
                        // Clearing the listener first means no later token result reaches this
                        // listener after one token has been sent for login.
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        HashMap<String, String> map = new HashMap<>();
                        // The account field carries the TokenRet request id, not a phone number.
                        map.put("account",tokenRet.getRequestId());
                        map.put("token",tokenRet.getToken());
                        // The map is serialised to JSON for the presenter; authLoginSuccess and
                        // authLoginFail are this activity's handlers for the outcome.
                        mPresenter.authLogin(AwAuthLoginActivity.this, AwGsonUtils.getInstance().hashMapToJson(map));


                    }

                } catch (Exception e) {
                    // A result that fails to parse only prints the stack trace; nothing here
                    // finishes the activity or falls back to registration.
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // When the token request fails, the flow falls back to the register screen and
                // passes the same listener on.
                AWRegisterActivity.startThisActivity(AwAuthLoginActivity.this, mListener);
                AwAuthLoginActivity.this.finish();
                LogUtil.e("\u5524\u8d77\u6388\u6743\u9875\u9762\u5931\u8d25" + s);
            }
        };
        mTokenResultListener = tokenListener;

        mPhoneNumberAuthHelper.setAuthListener(tokenListener);
        mPhoneNumberAuthHelper.getLoginToken(this, timeOut);
    }

    @Override
    protected void initData() {
        try {
            // Any exception from sdkInit falls back to registration, with
            // NorviTorConstant.context() as the launch context.
            sdkInit(AwChannelConstant.shanyanSecret);
        }catch (Exception e){
            AWRegisterActivity.startThisActivity(NorviTorConstant.context(), mListener);
            AwAuthLoginActivity.this.finish();
            e.printStackTrace();
        }


    }

    /**
     * Obtains the helper bound to the check listener, enables its logger, sets the secret and
     * starts the environment check. The result arrives later in that listener.
     */
    private void sdkInit(String secretInfo) throws Exception {
        TokenResultListener listener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {

                TokenRet tokenRet = TokenRet.fromJson(s);
                // Only code 600024 continues to the prefetch. Any other success code requests
                // nothing further, and the activity stays as it is.
                if ("600024".equals(tokenRet.getCode())) {
                    accelerateLoginPage(5000);
                }

            }

            @Override
            public void onTokenFailed(String s) {
                AWRegisterActivity.startThisActivity(AwAuthLoginActivity.this, mListener);
                AwAuthLoginActivity.this.finish();
                LogUtil.e("失败:" + s);
            }


        };
        mCheckListener = listener;
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, listener);

        mPhoneNumberAuthHelper.getReporter().setLoggerEnable(true);
        mPhoneNumberAuthHelper.setAuthSDKInfo(secretInfo);
        mPhoneNumberAuthHelper.checkEnvAvailable(2);

    }

    /**
     * The token request is made only after this prefetch succeeds. Its timeout is 5000 from
     * sdkInit.
     */
    private void accelerateLoginPage(int timeOut) {
        mPhoneNumberAuthHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // The token request gets its own timeout of 5000, separate from the prefetch's
                // timeout.
                getLoginToken(5000);
                LogUtil.e("预约取号success" + s);
            }

            @Override
            public void onTokenFailed(String s, String s1) {
                AWRegisterActivity.startThisActivity(AwAuthLoginActivity.this, mListener);
                AwAuthLoginActivity.this.finish();
                LogUtil.e("预约取号error" + s1);
            }
        });
    }

    @Override
    protected void initListener() {
        mAccountLogin.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);
        mPhoneCodeLogin.setOnClickListener(this);
    }

    @Override
    protected AwAuthLoginPresenter createPresenter() {
        return new AwAuthLoginPresenter();
    }

    @Override
    protected String layoutName() {
        return "cysdk_shanyan_view";
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Clears every custom XML, view and privacy registration first, so repeated calls from
     * getLoginToken do not stack configs. It then registers the custom layout, the page styling
     * and the UI click listener.
     */
    public void CustomXmlConfig(PhoneNumberAuthHelper phoneNumberAuthHelper) {
        phoneNumberAuthHelper.removeAuthRegisterXmlConfig();
        phoneNumberAuthHelper.removeAuthRegisterViewConfig();
        phoneNumberAuthHelper.removePrivacyAuthRegisterViewConfig();
        phoneNumberAuthHelper.removePrivacyRegisterXmlConfig();
        phoneNumberAuthHelper.closeAuthPageReturnBack(true);
        //设置授权页的自定义布局
        phoneNumberAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder().setLayout(resourceId("cysdk_shanyan_view", "layout"), new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
                mAuthLoginView.setVisibility(View.GONE);

                // These lookups use the activity's findViewById, not the inflated view. The
                // listeners therefore land on the boxes in the activity's own layout, which is the
                // same cysdk_shanyan_view layout.
                findViewById(resourceId("cysdk_shanyan_gologin_box", "id")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Account login starts AWLoginActivity, then closes the auth page and this
                        // activity; the next handler does the same with AWRegisterActivity.
                        AWLoginActivity.startThisActivity(NorviTorConstant.context(), mListener);
                        mPhoneNumberAuthHelper.quitLoginPage();
                        AwAuthLoginActivity.this.finish();
                    }
                });

                findViewById(resourceId("cysdk_shanyan_auto_box", "id")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AWRegisterActivity.startThisActivity(NorviTorConstant.context(), mListener);
                        mPhoneNumberAuthHelper.quitLoginPage();
                        AwAuthLoginActivity.this.finish();
                    }
                });
            }
        }).build());

        //设置隐藏导航栏
        phoneNumberAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setNavHidden(true)
                .setNavReturnHidden(true)
                .setStatusBarHidden(true)
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setNumberColor(getResources().getColor(AwUtils.addRInfo(this, "color", "cysdk_text")))
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                .setNumberSizeDp(25)
                .setNumFieldOffsetY(30)
                .setNumberFieldOffsetX(0)
                .setAppPrivacyOne("《用户协议》", AwUtils.getSdkParamsStr(this, "AW_YHXY"))
                .setAppPrivacyTwo("《隐私政策》", AwUtils.getSdkParamsStr(this, "AW_YSXY"))
                .setPrivacyConectTexts(new String[]{",", "及"})
                .setAppPrivacyColor(getResources().getColor(AwUtils.addRInfo(this, "color", "cysdk_text")),
                        getResources().getColor(AwUtils.addRInfo(this, "color", "cysdk_yellow")))
                .setPrivacyOffsetY(100)
                .setUncheckedImgDrawable(getResources().getDrawable(AwUtils.addRInfo(this, "drawable", "cysdk_check_false")))
                .setCheckedImgDrawable(getResources().getDrawable(AwUtils.addRInfo(this, "drawable", "cysdk_check_true")))
                .setPrivacyBefore("我已阅读并同意")
                .setPageBackgroundPath("dialog_page_background")
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setCheckboxHidden(false)
                .setPrivacyTextSizeDp(12)
                .setPrivacyMargin(0)
                .setProtocolGravity(Gravity.CENTER_VERTICAL)
                .setLogBtnOffsetY(150)
                .setLogBtnWidth(290)
                .setLogBtnHeight(40)
                .setLogBtnBackgroundDrawable(getResources().getDrawable(AwUtils.addRInfo(this, "drawable", "cysdk_button_2_bg")))
                .setLogBtnToastHidden(true)
                .setDialogWidth(320)
                .setDialogHeight(300)
                .setDialogOffsetX(0)
                .setDialogBottom(false)
                .setAuthPageActIn("cysdk_dialog_right_enter_anim", "cysdk_dialog_right_exit_anim")
                .setAuthPageActOut("cysdk_dialog_right_enter_anim", "cysdk_dialog_right_exit_anim")
                .create());
        // Only code 700002 is handled. An unchecked privacy box shows a toast, and the payload is
        // logged in both cases. Nothing here stops the helper's own handling of the click.
        phoneNumberAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                JSONObject jsonObject = null;
                try {
                    if (!TextUtils.isEmpty(jsonObj)) {
                        jsonObject = new JSONObject(jsonObj);
                    }
                } catch (JSONException e) {
                    // JSON that cannot be parsed becomes an empty object, so optBoolean returns
                    // false and the agreement toast is shown.
                    jsonObject = new JSONObject();
                }
                switch (code) {
                    // 点击登录按钮
                    case "700002":
                        boolean isChecked = jsonObject.optBoolean("isChecked");
                        if (!isChecked) {
                            AwUtils.showToast(AwAuthLoginActivity.this,"同意服务条款才可以登录");
                        }
                        LogUtil.e(jsonObj);
                        break;

                    default:
                        break;
                }
            }
        });

    }


    /**
     * Converts the server reply into the LoginBean the game receives, with rid becoming uid. It
     * reports the events, closes the auth page and hands off through toRealIdCard before
     * finishing.
     */
    @Override
    public void authLoginSuccess(AwLoginBean data) {
        mLoginBean = new LoginBean();
        mLoginBean.setToken(data.getToken());
        mLoginBean.setUid(data.getRid());
        mLoginBean.setVsign(data.getVsign());
        mLoginBean.setTime(data.getTime());
        mLoginBean.setUserName(data.getUsername());
        mLoginBean.setGame_model(data.getGame_model());
        Bundle bundle = new Bundle();
        bundle.putString("uid", String.valueOf(data.getRid()));
        // A register event is reported only when isnew is "1" and the ad plugin was initialised.
        // The login event below is reported in every case.
        if ("1".equals(data.getIsnew()) && NorviTorConstant.isAdPluginInit) {
            AWAdEventReporter.getInstance().onRegister("shanyanReg", false, true, bundle);
        }

        AWAdEventReporter.getInstance().onLogin("shanyan", false, true, bundle);
        mPhoneNumberAuthHelper.quitLoginPage();
        AWSharedPreferencesUtils.setParams(this, "aw_xml", "first_register", true);
        toRealIdCard(AwChannelConstant.isFcm, mListener, mLoginBean);
        AwChannelConstant.isFirstLogin = true;
        AwPayManager.getInstance().queryCacheOrder();

        AwAuthLoginActivity.this.finish();
    }

    /**
     * When the server rejects the token, the auth page closes and the flow falls back to the
     * register screen.
     */
    @Override
    public void authLoginFail() {
        mPhoneNumberAuthHelper.quitLoginPage();
        AWRegisterActivity.startThisActivity(AwAuthLoginActivity.this, mListener);
        AwAuthLoginActivity.this.finish();

    }

    /**
     * With isReal set, AWFcmActivity receives the listener and the bean, and loginSuccess is not
     * called here. Otherwise the game's loginSuccess runs right away.
     */
    private void toRealIdCard(boolean isReal, AwLoginListener listener, LoginBean data) {
        if (isReal) {
            AWFcmActivity.startThisActivity(NorviTorConstant.context(), listener, data);
        } else {
            listener.loginSuccess(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only if sdkInit got as far as getInstance. Clearing its listener stops
        // token results from reaching this destroyed activity.
        if (mPhoneNumberAuthHelper != null) {
            mPhoneNumberAuthHelper.setAuthListener(null);
        }
    }
}
