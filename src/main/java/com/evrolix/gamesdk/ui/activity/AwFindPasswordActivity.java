/*
 * Password-recovery screen that wires the close, get-code, submit and service views to onClick.
 * onClick finishes the screen, requests an SMS code through AwFindPasswordPresenter, or opens the
 * service centre. getPhoneCode rejects an empty trimmed number with a toast before any request is
 * made.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.ui.mvp.contract.AwFindPasswordContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AwFindPasswordPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwFindPasswordActivity extends AWBaseMvpActivity<AwFindPasswordContract.View, AwFindPasswordPresenter> implements AwFindPasswordContract.View,View.OnClickListener {

    private TextView mClose;
    private EditText mPhoneNumber;
    private EditText mNewPassword;
    private EditText mReNewPassword;
    private EditText mSmsCode;
    private TextView mGetSmsCode;
    private TextView mSubmit;
    private LinearLayout mService;

    /**
     * The launch carries no extras, and the screen keeps no state from its caller.
     */
    public static void startThisActivity(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity,AwFindPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_get_pwd_close_ttf","id"));
        mPhoneNumber = findViewById(resourceId("cysdk_get_pwd_phone_edit","id"));
        mNewPassword = findViewById(resourceId("cysdk_find_password_et","id"));
        mReNewPassword = findViewById(resourceId("cysdk_get_pwd_phone_edit","id"));
        mSmsCode = findViewById(resourceId("cysdk_get_pwd_phonecode_edit","id"));
        mGetSmsCode = findViewById(resourceId("cysdk_get_pwd_getphonecode_ttf","id"));
        mService = findViewById(resourceId("cysdk_get_pwd_kefu","id"));
        mSubmit = findViewById(resourceId("cysdk_get_pwd_btn","id"));

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mGetSmsCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    protected AwFindPasswordPresenter createPresenter() {
        return new AwFindPasswordPresenter();
    }

    @Override
    protected String layoutName() {
        return "cysdk_find_password";
    }

    /**
     * Views are matched by identity against the fields bound in initView.
     */
    @Override
    public void onClick(View v) {
        if (v == mClose){
            finish();
        }else if (v == mSubmit){
        }else if (v == mGetSmsCode){
            getPhoneCode();
        }else if (v == mService){
            // The service centre opens on top without finishing this screen, so returning from it
            // shows this screen again.
            AwServiceCenterActivity.startThisActivity(AwFindPasswordActivity.this);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void phoneCodeSuccess() {

    }

    /**
     * The number is trimmed, so input of only spaces counts as empty and no request is sent.
     */
    private void getPhoneCode() {

        String phoneNumber = mPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            AwUtils.showToast(this, "手机号不能为空!");
            return;
        }

        // This presenter takes the number before the purpose string "find", the reverse of the
        // argument order in the bind screen's AWAccountPresenter.getPhoneCode call.
        mPresenter.getPhoneCode(this,phoneNumber,"find");
    }
}
