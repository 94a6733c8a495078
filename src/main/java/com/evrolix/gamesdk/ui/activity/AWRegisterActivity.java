/*
 * Runs the account-and-password registration screen. When the views are set up, it asks the
 * presenter for a generated account, and quickAccount writes it into the two fields. Submitting
 * requires the agreement box, then sends the fields to the presenter. regSuccess builds a
 * LoginBean, reports ad events and opens the success screen with the credentials and the shared
 * static listener. It sends the first-registration report only while the stored first_register
 * flag is unset.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import com.evrolix.gamesdk.ui.mvp.contract.AwRegisterContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AwRegisterPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

public class AWRegisterActivity extends AWBaseMvpActivity<AwRegisterContract.View, AwRegisterPresenter> implements AwRegisterContract.View, View.OnClickListener {

    private TextView mClose;//关闭悬浮按钮

    /**
     * 账号注册
     */
    private TextView mUserYhxy;
    private TextView mUserYszc;
    private CheckBox mPrivacyAgent;
    private Button mRegSubmit;//确定注册
    private LinearLayout mPhoneLogin;//手机登录
    private LinearLayout mAccountLogin;//账号登录

    /**
     * Static and shared by all instances; set by startThisActivity and passed on to the success
     * screen and to the other login screens.
     */
    private static AwLoginListener mListener;
    private static final String tip = "您需要同意《用户协议》及《隐私政策》才能注册/登录！";
    private EditText mRegAccount;//注册账号
    private EditText mRegPassword;//注册密码
    private LoginBean mLoginBean;
    private TextView mVersion;

    /**
     * Stores the listener statically, not in the Intent, so a new call replaces it for any open
     * instance.
     */
    public static void startThisActivity(Activity activity, AwLoginListener listener) {
        Intent intent = new Intent();
        mListener = listener;
        intent.setClass(activity, AWRegisterActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {


        mClose = findViewById(resourceId("cysdk_reg_close_ttf", "id"));

        mRegAccount = findViewById(resourceId("cysdk_reg_user_edit", "id"));
        mRegPassword = findViewById(resourceId("cysdk_reg_pwd_edit", "id"));

        mPrivacyAgent = findViewById(resourceId("cysdk_reg_checkbox", "id"));
        mUserYhxy = findViewById(resourceId("cysdk_user_yhxy", "id"));
        mUserYszc = findViewById(resourceId("cysdk_user_yszc", "id"));

        mRegSubmit = findViewById(resourceId("cysdk_reg_btn", "id"));
        mPhoneLogin = findViewById(resourceId("cysdk_reg_phone_box", "id"));
        mAccountLogin = findViewById(resourceId("cysdk_account_login_box", "id"));
        mVersion = findViewById(resourceId("cysdk_login_ver_text", "id"));
        if (!TextUtils.isEmpty("2.2.5")) {
            mVersion.setText("v" + "2.2.5");
        }
        // Sent once the fields exist, because the presenter's quickAccount callback writes into
        // them. This needs mPresenter to be created before initView runs.
        mPresenter.quickGetAccount(this, "fastreg");
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mRegSubmit.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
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
        // Only ticking writes the stored agreement flag; unticking does not clear it.
        mPrivacyAgent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPrivacyAgent.isChecked()) {
                    AWSharedPreferencesUtils.setParams(AWRegisterActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                }
            }
        });
        // Set after the listener; setChecked does not fire onClick, so no preference is written
        // here.
        mPrivacyAgent.setChecked(AwChannelConstant.isAgreeProtocol);
    }

    @Override
    protected AwRegisterPresenter createPresenter() {
        return new AwRegisterPresenter();
    }

    @Override
    protected String layoutName() {
        return "cysdk_reg_view";
    }


    /**
     * Switching screens passes the same listener on and finishes this one.
     */
    @Override
    public void onClick(View v) {
        if (v == mClose) {
            finish();
        } else if (v == mRegSubmit) {
            toReg();
        } else if (v == mPhoneLogin) {
            AWPhoneLoginActivity.startThisActivity(this, mListener);
            finish();
        } else if (v == mAccountLogin) {
            AWLoginActivity.startThisActivity(this, mListener);
            finish();
        }
    }

    /**
     * Unlike phone login, nothing here checks for empty fields; the trimmed values go to the
     * presenter as they are.
     */
    private void toReg() {
        String account = mRegAccount.getText().toString().trim();
        String password = mRegPassword.getText().toString().trim();

        if (!mPrivacyAgent.isChecked()) {
            // Agreeing ticks the box and stores the flag only if it is not already set; the user
            // must press register again.
            AwUtils.showAlertDialog(AWRegisterActivity.this, "提示", tip, "同意", "拒绝", new AwAlertDialog.AwDialogClickListener() {
                @Override
                public void onSubmitClick(Dialog dialog) {
                    mPrivacyAgent.setChecked(true);
                    if (!AWSharedPreferencesUtils.getBool(AWRegisterActivity.this, "aw_xml", "aw_account_read_user_agreement")) {
                        AWSharedPreferencesUtils.setParams(AWRegisterActivity.this, "aw_xml", "aw_account_read_user_agreement", true);
                    }

                    dialog.dismiss();
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            return;
        }
        mPresenter.toRegister(this, account, password);

    }

    /**
     * Overwrites anything already typed, so a late reply replaces the user's input.
     */
    @Override
    public void quickAccount(String account, String password) {
        mRegAccount.setText(account);
        mRegPassword.setText(password);
    }

    @Override
    public void regSuccess(AwLoginBean data, String account, String password) {
        mLoginBean = new LoginBean();
        mLoginBean.setToken(data.getToken());
        mLoginBean.setUid(data.getRid());
        mLoginBean.setVsign(data.getVsign());
        mLoginBean.setTime(data.getTime());
        mLoginBean.setUserName(data.getUsername());
        mLoginBean.setGame_model(data.getGame_model());

        Bundle bundle = new Bundle();
        bundle.putString("uid", data.getRid());
        // The register event needs isnew equal to "1" and an initialised ad plugin; the login
        // event is sent on every success.
        if ("1".equals(data.getIsnew()) && NorviTorConstant.isAdPluginInit) {
            AWAdEventReporter.getInstance().onRegister("fistReg", true, true, bundle);
        }
        AWAdEventReporter.getInstance().onLogin("Reg", true, true, bundle);
        AwChannelConstant.isFirstLogin = true;
        // The success screen gets isFcm, the plain credentials, the listener and the bean, and
        // carries the login hand-off from here.
        AwRegSuccessActivity.startThisActivity(this, AwChannelConstant.isFcm, account, password, mListener, mLoginBean);
        // first_register may already be true from a phone login, and in that case no registration
        // report is sent.
        if (!AWSharedPreferencesUtils.getBool(this, "aw_xml", "first_register")) {
            mPresenter.registerReport(this);
            AWSharedPreferencesUtils.setParams(this, "aw_xml", "first_register", true);
        }

        AwPayManager.getInstance().queryCacheOrder();
        finish();
    }

    /**
     * Returns true below Android M or when the permission is held. Otherwise it returns false and
     * either requests the permission or, if a denial was stored earlier, calls toReg directly.
     */
    private boolean ifWriteExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permissionState != PackageManager.PERMISSION_GRANTED) {

                boolean userDenyPermission = AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_deny_write_external_permission");
                if (!userDenyPermission) {
                    ActivityCompat.requestPermissions(AWRegisterActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
                } else {
                    toReg();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Other request codes are only passed to the superclass; the denial flag set below is never
     * cleared in this code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any single denied entry
        // stores the denial flag that ifWriteExternalStoragePermission reads.
        if (requestCode == AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    AWSharedPreferencesUtils.setParams(this, "aw_xml", "aw_deny_write_external_permission", true);
                }
            }
        }
    }
}
