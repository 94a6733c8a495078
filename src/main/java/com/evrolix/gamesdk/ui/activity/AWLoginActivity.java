/*
 * Drives the account-and-password login screen and hands a successful login to the AwLoginListener
 * that startThisActivity stores statically. initView reads the saved account history and the
 * account-login flag, which initData loads, so initData must have run first. initView then
 * prefills saved credentials and may start an automatic login with a stored token. The submit
 * button goes through login, which checks the fields and the privacy checkbox before calling the
 * presenter; the presenter answers through LoginSuccess or LoginFailure. After a success, the next
 * step depends on AwChannelConstant.isFirstLogin: while it is false, a notice popup appears and
 * popListener continues the flow, and otherwise the code goes straight to the real-name step,
 * pulls cached orders and finishes.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.ui.adapter.AWLoginHistoryAdapter;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountLoginContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWAccountLoginPresenter;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.AwLoginNoticePopupWindowUtils;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.List;

public class AWLoginActivity extends AWBaseMvpActivity<AWAccountLoginContract.View, AWAccountLoginPresenter> implements AWAccountLoginContract.View, View.OnClickListener {
    private TextView mClose;
    private EditText mLoginAccount;
    private TextView mLoginDown;
    private EditText mLoginPassword;
    private CheckBox mPrivacyAgent;
    private TextView mUserYhxy;
    private TextView mUserYszc;
    private Button mLoginSubmit;
    private LinearLayout mForgetPassword;
    private LinearLayout mAccountRegister;
    private RelativeLayout mLoginDownBox;
    private ListView mLoginDownList;
    private TextView mVersion;
    private TextView mClearPass;
    private LinearLayout mPhoneLogin;
    private TextView mArchival;

    private RelativeLayout mAccountBox; // 账号登录框
    private ImageView mService;

    /**
     * Saved account history, filled in initData. initView and showHistory read its size: with 0 or
     * 1 entries the dropdown arrow stays hidden and showHistory does nothing.
     */
    private static List<AWLoginInfoBean> loginInfoList;
    private static AwLoginListener mListener;

    /**
     * Read from preferences in initData; it decides how autoLogin signs in and whether
     * LoginFailure reacts at all.
     */
    private boolean mIsAccountLogin = false;

    private static final String tip = "您需要同意《用户协议》及《隐私政策》才能注册/登录！";

    /**
     * Built in LoginSuccess and used later by the popup callbacks; it stays null until a login
     * succeeds.
     */
    private LoginBean mLoginBean;

    public static void startThisActivity(Activity context, AwLoginListener listener) {
        Intent intent = new Intent();
        mListener = listener;
        intent.setClass(context, AWLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_login_close_ttf", "id"));
        mLoginAccount = findViewById(resourceId("cysdk_login_user_edit", "id"));
        mLoginDown = findViewById(resourceId("cysdk_login_down_ttf", "id"));
        mLoginPassword = findViewById(resourceId("cysdk_login_pwd_edit", "id"));
        mPrivacyAgent = findViewById(resourceId("cysdk_login_checkbox", "id"));
        mUserYhxy = findViewById(resourceId("cysdk_user_yhxy", "id"));
        mUserYszc = findViewById(resourceId("cysdk_user_yszc", "id"));
        mLoginSubmit = findViewById(resourceId("cysdk_login_btn", "id"));
        mForgetPassword = findViewById(resourceId("cysdk_login_getpwd_box", "id"));
        mAccountRegister = findViewById(resourceId("cysdk_login_reg_box", "id"));
        mLoginDownBox = findViewById(resourceId("cysdk_login_down_box", "id"));
        mLoginDownList = findViewById(resourceId("cysdk_login_down_list", "id"));
        mVersion = findViewById(resourceId("cysdk_login_ver_text", "id"));
        mClearPass = findViewById(resourceId("cysdk_login_clear_text", "id"));
        mPhoneLogin = findViewById(resourceId("cysdk_shanyan_phone_box", "id"));
        mArchival = findViewById(resourceId("cysdk_account_archival", "id"));
        mAccountBox = findViewById(resourceId("cysdk_account_box", "id"));
        mService = findViewById(resourceId("cysdk_btn_login_service", "id"));


        // The clear button shows only while the password field holds text, including text put
        // there by the prefill or by a history pick.
        mLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    mClearPass.setVisibility(View.VISIBLE);
                } else {
                    mClearPass.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The arrow needs at least two saved accounts; with a single entry it is hidden.
        if (loginInfoList.size() <= 1) {
            mLoginDown.setVisibility(View.INVISIBLE);
        } else {
            mLoginDown.setVisibility(View.VISIBLE);
        }

        // The condition tests a literal, so the version label is set every time.
        if (!TextUtils.isEmpty("2.2.5")) {
            mVersion.setText("v2.2.5");
        }
        String account = AWSharedPreferencesUtils.getString(AWLoginActivity.this, "aw_xml", "account");
        String pwd = AWSharedPreferencesUtils.getString(AWLoginActivity.this, "aw_xml", "password");
        // Prefill happens only when both an account and a password are stored.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            mLoginAccount.setText(account);
            mLoginPassword.setText(pwd);
        }
        if (!TextUtils.isEmpty(AwChannelConstant.archival)) {
            // A non-empty archival text raises the account box height to 320 dp, converted to
            // pixels, and shows that text.
            ViewGroup.LayoutParams layoutParams = mAccountBox.getLayoutParams();
            layoutParams.height = AwUtils.dp2px(320.0F);
            mArchival.setVisibility(View.VISIBLE);
            mArchival.setText(AwChannelConstant.archival);
        } else {
            mArchival.setVisibility(View.GONE);
        }

        String token = AWSharedPreferencesUtils.getString(AWLoginActivity.this, "aw_xml", "auto_token");
        // Runs only while isFirstLogin is false. LoginSuccess sets it to true, so later instances
        // in the same process skip this step. It comes after the prefill, which autoLogin relies
        // on in account-login mode.
        if (!TextUtils.isEmpty(token) && !AwChannelConstant.isFirstLogin) {
            autoLogin(token);
        }

    }

    @Override
    protected void initData() {
        loginInfoList = AWAccountManager.getLoginInfoFromSDCard();
        mIsAccountLogin = AWSharedPreferencesUtils.getBool(AWLoginActivity.this, "aw_xml", "aw_is_account_login");

    }

    @Override
    protected void initListener() {
        // The checkbox ends up matching AwChannelConstant.isAgreeProtocol, which is set at the end
        // of this method.
        mPrivacyAgent.setChecked(false);
        mLoginSubmit.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mAccountRegister.setOnClickListener(this);
        mLoginDown.setOnClickListener(this);
        mClearPass.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mService.setOnClickListener(this);
        mUserYhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both agreement links open a web view whose address comes from an SDK parameter,
                // AW_YHXY or AW_YSXY.
                AwWebViewActivity.showWebView(NorviTorConstant.context, "用户协议", AwUtils.getSdkParamsStr(NorviTorConstant.context(), "AW_YHXY"));
            }
        });
        mUserYszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AwWebViewActivity.showWebView(NorviTorConstant.context, "隐私政策", AwUtils.getSdkParamsStr(NorviTorConstant.context(), "AW_YSXY"));
            }
        });
        mPrivacyAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking the box stores the agreement flag; unchecking it never clears the flag.
                if (mPrivacyAgent.isChecked()) {
                    AWSharedPreferencesUtils.setParams(AWLoginActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                }
            }
        });

        mPrivacyAgent.setChecked(AwChannelConstant.isAgreeProtocol);
    }

    @Override
    protected AWAccountLoginPresenter createPresenter() {
        return new AWAccountLoginPresenter();
    }

    @Override
    protected String layoutName() {
        return "cysdk_login_view";
    }

    @Override
    public void onClick(View view) {
        if (view == mLoginSubmit) {
            login();
        } else if (view == mAccountRegister) {
            // The register, forgot-password and phone-login taps pass the same listener to the
            // next screen and finish this one. The service button opens its screen and leaves this
            // one open.
            AWRegisterActivity.startThisActivity(this, mListener);
            finish();
        } else if (view == mForgetPassword) {
            AwUtils.showToast(this, "请尝试使用手机验证码登录，或联系客服找回");
            AWPhoneLoginActivity.startThisActivity(this, mListener);
            finish();
        } else if (view == mLoginDown) {
            showHistory();
        } else if (view == mClearPass) {
            mLoginPassword.setText("");
        } else if (view == mPhoneLogin) {
            /**
             * 跳转到 手机验证码登录页
             */
            AWPhoneLoginActivity.startThisActivity(this, mListener);
            finish();
        } else if (view == mService) {
            AwServiceCenterActivity.startThisActivity(this);
        }
    }

    private void showHistory() {
        // Uses the same two-entry threshold as initView; each opening builds a fresh adapter over
        // the current list.
        if (loginInfoList.size() <= 1) {
            return;
        }

        if (mLoginDownBox.getVisibility() == View.GONE) {
            mLoginDownBox.setVisibility(View.VISIBLE);
            mLoginDownList.setAdapter(new AWLoginHistoryAdapter(this, loginInfoList, accountListener));
        } else {
            mLoginDownBox.setVisibility(View.GONE);
        }
    }

    /**
     * 登录成功
     */
    @Override
    public void LoginSuccess(AwLoginBean data) {
        mLoginBean = new LoginBean();
        mLoginBean.setToken(data.getToken());
        // The uid is taken from getRid.
        mLoginBean.setUid(data.getRid());
        mLoginBean.setVsign(data.getVsign());
        mLoginBean.setTime(data.getTime());
        mLoginBean.setUserName(data.getUsername());
        mLoginBean.setGame_model(data.getGame_model());

        // While isFirstLogin is false, the account box is hidden and this screen stays open behind
        // a popup until popListener continues the flow. Otherwise the real-name step, the order
        // query and finish all run at once.
        if (!AwChannelConstant.isFirstLogin) {
            if (!NorviTorConstant.AWIsBindPhone) {
                // 弹出有限时间内绑定提示
                AwLoginNoticePopupWindowUtils.getInstance(this, popListener).showBindPhoneView();
            } else {
                // 弹出仅有切换登录方式的提示
                AwLoginNoticePopupWindowUtils.getInstance(this, popListener).showLoginView();
            }
            mAccountBox.setVisibility(View.GONE);
        } else {
            // toRealIdCard may open the real-name screen before this one finishes; the
            // cached-order query runs in both fcm cases.
            toRealIdCard(AwChannelConstant.isFcm, mListener, mLoginBean);

            // 拉取待处理的订单
            AwPayManager.getInstance().queryCacheOrder();
            finish();
        }

        // 上传登录事件
        Bundle bundle = new Bundle();
        // The login event is reported in both branches, keyed by the uid.
        bundle.putString("uid", String.valueOf(data.getRid()));
        AWAdEventReporter.getInstance().onLogin("login", false, true, bundle);

        AWSharedPreferencesUtils.setParams(this, "aw_xml", "first_register", true);
        // From here on isFirstLogin is true. A second login in the same process skips the popup
        // and goes straight to toRealIdCard, and initView no longer auto-logs in.
        AwChannelConstant.isFirstLogin = true;


    }

    @Override
    public void LoginFailure(String account) {
        // Only the token path reacts: with mIsAccountLogin true, a failure changes nothing here.
        // Otherwise the user is sent to phone login and the account is saved to history with an
        // empty password. The stored auto_token is also cleared, so the next start does not retry
        // it.
        if (!mIsAccountLogin) {
            AWPhoneLoginActivity.startThisActivity(this, mListener);
            // 保存 account 到历史记录
            AWAccountManager.addLoginInfoToSDCard(this, account, "");
            // 清空 token
            AWSharedPreferencesUtils.setParams(NorviTorConstant.context(), "aw_xml", "auto_token", "");
            // 清空密码输入框
            mLoginPassword.setText("");
            // 关闭 账号历史列表
            mLoginDownBox.setVisibility(View.GONE);
            // 隐藏掉历史账号按钮
            mLoginDown.setVisibility(View.INVISIBLE);
            finish();
        }

    }

    /**
     * 账号登录
     */
    private void login() {
        String account = mLoginAccount.getText().toString().trim();
        String password = mLoginPassword.getText().toString().trim();
        // Both values are trimmed first, so whitespace-only input counts as empty.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            AwUtils.showToast(this, "账号或密码不能为空!");
            return;
        }
        // Without the checkbox, a dialog asks for agreement. Agreeing saves the flag and ticks the
        // box but sends no request, so the user must tap login again.
        if (!mPrivacyAgent.isChecked()) {
            AwUtils.showAlertDialog(this, "提示", "您需要同意《用户协议》及《隐私政策》才能注册/登录！", "同意", "拒绝", new AwAlertDialog.AwDialogClickListener() {
                @Override
                public void onSubmitClick(Dialog dialog) {
                    if (!AWSharedPreferencesUtils.getBool(AWLoginActivity.this, "aw_xml", "aw_account_read_user_agreement")) {
                        AWSharedPreferencesUtils.setParams(AWLoginActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                    }
                    mPrivacyAgent.setChecked(true);
                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            // 长度超过 30 位时按 token 登录
            if (password.length() > 30) {
                // A 31-character password goes to autoLogin as a token; a password of 30
                // characters or fewer goes to accountLogin.
                mPresenter.autoLogin(this, account, password);
            } else {
                mPresenter.accountLogin(this, account, password);
            }
        }

    }

    /**
     * In account-login mode the fields' current contents are sent, which at startup are the
     * prefilled values. Otherwise the stored token is sent with the stored account, not with the
     * field contents.
     */
    private void autoLogin(String token) {
        if (mIsAccountLogin) {
            String account = mLoginAccount.getText().toString().trim();
            String password = mLoginPassword.getText().toString().trim();
            mPresenter.accountLogin(this, account, password);
        } else {
            String account = AWSharedPreferencesUtils.getString(AWLoginActivity.this, "aw_xml", "account");
            mPresenter.autoLogin(this, account, token);
        }

    }

    /**
     * Callbacks from the history adapter: picking an entry fills both fields and closes the
     * dropdown.
     */
    accountListener accountListener = new accountListener() {
        @Override
        public void userInfo(String account, String pass) {
            mLoginAccount.setText(account);
            mLoginPassword.setText(pass);
            mLoginDownBox.setVisibility(View.GONE);
        }

        @Override
        public void delUser(String account) {
            // Deleting the account currently shown clears both fields, closes the dropdown and
            // hides the arrow. Deleting any other entry changes nothing here.
            String currentAccount = mLoginAccount.getText().toString().trim();
            if (currentAccount.equals(account)) {
                mLoginAccount.setText("");
                mLoginPassword.setText("");
                mLoginDownBox.setVisibility(View.GONE);
                mLoginDown.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * 去实名制
     */
    private void toRealIdCard(boolean fcm, AwLoginListener listener, LoginBean loginBean) {

        // With fcm, the login is reported later by AWFcmActivity. Without it, the login is
        // reported here at once, unless the listener is null.
        if (fcm) {
            AWFcmActivity.startThisActivity(NorviTorConstant.context(), listener, loginBean);
        } else {
            if (listener != null) {
                listener.loginSuccess(loginBean);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        String account = AWSharedPreferencesUtils.getString(AWLoginActivity.this, "aw_xml", "account");
        String pwd = AWSharedPreferencesUtils.getString(AWLoginActivity.this, "aw_xml", "password");
        // On every resume the account field is overwritten with the stored account, even an empty
        // one. The password is set only when both values exist.
        mLoginAccount.setText(account);
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            mLoginPassword.setText(pwd);
        }
    }

    /**
     * Implemented by the accountListener field, which showHistory hands to AWLoginHistoryAdapter.
     */
    public interface accountListener {
        void userInfo(String account, String pass);

        void delUser(String account);
    }

    /**
     * switchAccount shows the account box again and cancels the popup timer. Users without a bound
     * phone then go to the bind screen with mode "1" and mLoginBean. For the others, the float
     * button is removed and a new login screen opens. This screen is not finished here.
     */
    popListener popListener = new popListener() {
        @Override
        public void switchAccount() {
            mAccountBox.setVisibility(View.VISIBLE);
            AwLoginNoticePopupWindowUtils.getInstance(AWLoginActivity.this, popListener).timerCancel();
            // 没有绑定手机号的话，跳转到绑定手机号界面
            if (!NorviTorConstant.AWIsBindPhone) {
                AwBindPhoneActivity.startBindPhoneActivity(AWLoginActivity.this, mListener, "1", mLoginBean);
            } else {
                // 移除悬浮按钮并重新打开登录页
                AwFloatButton.getInstance().destroy();
                AWLoginActivity.startThisActivity(NorviTorConstant.context(), mListener);
            }
        }

        @Override
        public void onDismiss() {
            // Dismissing the popup completes the same steps LoginSuccess runs when no popup is
            // shown.
            toRealIdCard(AwChannelConstant.isFcm, mListener, mLoginBean);
            AwPayManager.getInstance().queryCacheOrder();
            finish();
        }
    };

    /**
     * Implemented by the popListener field, which is passed to
     * AwLoginNoticePopupWindowUtils.getInstance.
     */
    public interface popListener {
        void switchAccount();

        void onDismiss();
    }

}
