/*
 * Runs the phone-number and SMS-code login screen. Tapping "get code" sends the number to the
 * presenter, and the 60-second resend countdown starts only when the presenter calls back
 * phoneCodeSuccess. Submitting checks that both fields are filled and that the agreement box is
 * ticked before asking the presenter to log in. phoneLoginSuccess turns the reply into a
 * LoginBean, reports ad events and sets shared flags. It then hands the result either to the
 * real-name activity or straight to the static listener, and finishes.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.mvp.contract.AWPhoneLoginContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPhoneLoginPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

public class AWPhoneLoginActivity extends AWBaseMvpActivity<AWPhoneLoginContract.View, AWPhoneLoginPresenter> implements AWPhoneLoginContract.View, View.OnClickListener {

    private TextView mClose;//关闭悬浮按钮

    /**
     * 手机登录
     */
    private TextView mGetCode;//获取验证码
    private TextView mUserYhxy;
    private TextView mUserYszc;

    private CheckBox mPrivacyAgent;
    private LinearLayout mQuickRegister;//快速注册
    private LinearLayout mAccountLogin;//账号登录

    /**
     * Static, so one listener is shared by every instance; it must be set through
     * startThisActivity before a login can succeed, because the success path calls it directly.
     */
    private static AwLoginListener mListener;
    private static final String tip = "您需要同意《用户协议》及《隐私政策》才能注册/登录！";

    private EditText mPhoneNumber;//手机号编辑
    private EditText mPhoneCode;//输入验证码
    private Button mSubmit;//提交登录

    /**
     * Filled only in phoneLoginSuccess and handed on to toRealIdCard.
     */
    private LoginBean mLoginBean;
    private TextView mVersion;

    /**
     * Kept so downTime can cancel a running countdown before starting a new one, and so onDestroy
     * can stop it.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * The listener goes into the static field rather than the Intent, so calling this again
     * replaces the listener for any screen still open.
     */
    public static void startThisActivity(Activity activity, AwLoginListener listener) {
        Intent intent = new Intent();
        mListener = listener;
        intent.setClass(activity, AWPhoneLoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Views are looked up by resource name through resourceId, so the layout named by
        // layoutName must contain every one of these ids.
        mClose = findViewById(resourceId("cysdk_phone_reg_close_ttf", "id"));
        /**
         * 手机登录
         */
        mPhoneNumber = findViewById(resourceId("cysdk_phone_reg_phone_edit", "id"));
        mPhoneCode = findViewById(resourceId("cysdk_phone_reg_phonecode_edit", "id"));
        mGetCode = findViewById(resourceId("cysdk_phone_reg_getphonecode_txt", "id"));

        mPrivacyAgent = findViewById(resourceId("cysdk_phone_reg_checkbox", "id"));
        mUserYhxy = findViewById(resourceId("cysdk_user_yhxy", "id"));
        mUserYszc = findViewById(resourceId("cysdk_user_yszc", "id"));

        mSubmit = findViewById(resourceId("cysdk_phone_reg_btn", "id"));
        mQuickRegister = findViewById(resourceId("cysdk_login_reg_box", "id"));
        mVersion = findViewById(resourceId("cysdk_login_ver_text", "id"));
        mAccountLogin = findViewById(resourceId("cysdk_account_login_box", "id"));
        if (!TextUtils.isEmpty("2.2.5")) {
            mVersion.setText("v" + "2.2.5");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mGetCode.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);

        // Both agreement links open a web view whose URL comes from the SDK parameters under
        // AW_YHXY or AW_YSXY.
        mUserYhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AwWebViewActivity.showWebView(NorviTorConstant.context, "用户协议", AwUtils.getSdkParamsStr(NorviTorConstant.context(), "AW_YHXY"));
            }
        });
        mUserYszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AwWebViewActivity.showWebView(NorviTorConstant.context, "隐私政策", AwUtils.getSdkParamsStr(NorviTorConstant.context(), "AW_YSXY"));
            }
        });
        // Only ticking the box writes the stored agreement flag; unticking leaves an earlier true
        // value in place.
        mPrivacyAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPrivacyAgent.isChecked()) {
                    AWSharedPreferencesUtils.setParams(AWPhoneLoginActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                }
            }
        });
        // The starting state comes from AwChannelConstant.isAgreeProtocol, not from the stored
        // flag. setChecked does not fire the OnClickListener, so this line writes no preference.
        mPrivacyAgent.setChecked(AwChannelConstant.isAgreeProtocol);
    }

    @Override
    protected AWPhoneLoginPresenter createPresenter() {
        return new AWPhoneLoginPresenter();
    }

    @Override
    protected String layoutName() {
        return "cysdk_phone_reg_view";
    }


    /**
     * Views are matched by identity. Switching to register or account login passes the same
     * listener on and closes this screen.
     */
    @Override
    public void onClick(View v) {

        if (v == mSubmit) {
            phoneLogin();
        } else if (v == mClose) {
            finish();
        } else if (v == mGetCode) {
            getPhoneCode();
        } else if (v == mQuickRegister) {
            AWRegisterActivity.startThisActivity(this, mListener);
            finish();
        } else if (v == mAccountLogin) {
            AWLoginActivity.startThisActivity(this, mListener);
            finish();
        }
    }

    /**
     * The order of checks matters: empty fields give a toast, and a missing agreement gives a
     * dialog. Only then is the request sent. Input is trimmed, so a number of only spaces counts
     * as empty.
     */
    private void phoneLogin() {
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        String phoneCode = mPhoneCode.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(phoneCode)) {
            if (!mPrivacyAgent.isChecked()) {
                // Tapping agree only ticks the box and stores the flag; the user has to press
                // submit again to log in.
                AwUtils.showAlertDialog(AWPhoneLoginActivity.this, "提示", tip, "同意", "拒绝", new AwAlertDialog.AwDialogClickListener() {
                    @Override
                    public void onSubmitClick(Dialog dialog) {
                        AWSharedPreferencesUtils.setParams(
                                NorviTorConstant.context(), "aw_xml", "aw_account_read_user_agreement", true);
                        mPrivacyAgent.setChecked(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                return;
            }
            mPresenter.phoneLogin(this, phoneNumber, phoneCode);
            AWSharedPreferencesUtils.setParams(NorviTorConstant.context(), "aw_xml", "aw_account_read_user_agreement", true);
            if (!AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_account_read_user_agreement")){
                AWSharedPreferencesUtils.setParams(this, "aw_xml", "aw_account_read_user_agreement", true);
            }
        } else {
            AwUtils.showToast(this, "手机号或验证码不能为空!");
        }

    }

    /**
     * Checks only that the number is not empty after trimming. Because the countdown waits for
     * phoneCodeSuccess, a failed request leaves the button enabled.
     */
    private void getPhoneCode() {
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            AwUtils.showToast(this, "手机号不能为空!");
            return;
        }

        mPresenter.getPhoneCode(this, phoneNumber,"free");

    }

    /**
     * Counts down time seconds and ticks every 1000 ms. For example, time = 60 gives a 60000 ms timer.
     * Integer division truncates, so 59950 ms shows "59秒". The button stays disabled until
     * onFinish restores its label.
     */
    private void downTime(int time) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The duration is given in int seconds and turned into milliseconds, so 60 becomes 60000
        // ms with a 1000 ms tick.
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling on every tick keeps the button locked for the whole countdown;
                // onFinish is the only place that enables it again.
                mGetCode.setEnabled(false);
                mGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mGetCode.setEnabled(true);
                mGetCode.setText("获取验证码");
            }
        }.start();
    }

    @Override
    public void phoneCodeSuccess() {
        // Each successful code request restarts the countdown at 60 seconds.
        downTime(60);
    }

    @Override
    public void phoneLoginSuccess(AwLoginBean data) {
        // The server's rid becomes the uid of the bean passed to the game.
        mLoginBean = new LoginBean();
        mLoginBean.setToken(data.getToken());
        mLoginBean.setUid(data.getRid());
        mLoginBean.setVsign(data.getVsign());
        mLoginBean.setTime(data.getTime());
        mLoginBean.setUserName(data.getUsername());
        mLoginBean.setGame_model(data.getGame_model());

        Bundle bundle = new Bundle();
        bundle.putString("uid", String.valueOf(data.getRid()));

        // The register event is sent only when isnew equals "1" and the ad plugin is initialised;
        // the login event is sent on every success.
        if ("1".equals(data.getIsnew()) && NorviTorConstant.isAdPluginInit) {
            AWAdEventReporter.getInstance().onRegister("PhoneReg", false, true, bundle);
        }
        AWAdEventReporter.getInstance().onLogin("Phone", false, true, bundle);
        //是否是首次注册(手机注册)
        AWSharedPreferencesUtils.setParams(this, "aw_xml", "first_register", true);
        toRealIdCard(AwChannelConstant.isFcm, mListener, mLoginBean);
        AwChannelConstant.isFirstLogin = true;

        // Checks for cached orders once the user is logged in, then closes the screen.
        AwPayManager.getInstance().queryCacheOrder();
        finish();
    }

    /**
     * With isFcm true, the listener and bean go to AWFcmActivity, which takes over the hand-off.
     * Otherwise loginSuccess is called at once.
     */
    private void toRealIdCard(boolean isFcm, AwLoginListener listener, LoginBean data) {
        if (isFcm) {
            AWFcmActivity.startThisActivity(NorviTorConstant.context(), listener, data);
        } else {
            listener.loginSuccess(data);
        }
    }

    /**
     * Cancelling stops onTick and onFinish from touching views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
