/*
 * Runs a two-step SMS password change: the phone number and code are verified first, then a new
 * password is sent with the token that verification returned. A boolean in the launch intent picks
 * the mode. Retrieve mode sends type "3" and takes the phone number from the input. The other mode
 * sends type "4", prefers AwChannelConstant.phoneNumber, and fills in and locks the field when
 * show_phone is set. Presenter replies come back through the view callbacks: setPhoneCode starts
 * the resend countdown, verifyPhoneSuccess switches to the second layout, and rePwdSuccess or
 * modifyPwdSuccess save the result and close.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWAccountPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwModifyPasswordActivity extends AWBaseMvpActivity<AWAccountContract.View, AWAccountPresenter> implements AWAccountContract.View,View.OnClickListener {
    private TextView mClose;
    private EditText mPhoneNumber;
    private TextView mPhoneNumber2;
    private EditText mPhoneCode;
    private EditText mPassword;
    private TextView mGetCode;
    private CountDownTimer mCountDownTimer;
    private Button mSubmit;
    private LinearLayout mService;
    private LinearLayout mView1;
    private LinearLayout mView2;
    private TextView mTitle;
    /**
     * False while the first layout is shown; it becomes true only in verifyPhoneSuccess, and from
     * then on submit sends the new password instead of verifying.
     */
    private boolean isNewPasswordView = false;
    /**
     * These static fields outlive this screen, so a token or phone number from an earlier run
     * stays set until a later run overwrites it.
     */
    private static String mSmsToken;
    private static String phoneNumber;
    private static String phoneCode;
    private static boolean isRetrieve = false;

    public static void startThisActivity(Activity activity,String title,boolean retrieve){
        Intent intent = new Intent();
        intent.putExtra("title",title);
        intent.putExtra("type",retrieve);
        intent.setClass(activity,AwModifyPasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_get_pwd_close_ttf", "id"));
        mPhoneNumber = findViewById(resourceId("cysdk_get_pwd_phone_edit", "id"));
        mPhoneNumber2 = findViewById(resourceId("cysdk_get_pwd_user_ttf_2", "id"));
        mPhoneCode = findViewById(resourceId("cysdk_get_pwd_phonecode_edit", "id"));
        mPassword = findViewById(resourceId("cysdk_get_pwd_password_edit", "id"));
        mGetCode = findViewById(resourceId("cysdk_get_pwd_getphonecode_ttf", "id"));
        mSubmit = findViewById(resourceId("cysdk_get_pwd_btn", "id"));
        mService = findViewById(resourceId("cysdk_get_pwd_kefu", "id"));
        mView1 = findViewById(resourceId("cysdk_get_pwd_layout_1", "id"));
        mView2 = findViewById(resourceId("cysdk_get_pwd_layout_2", "id"));
        mTitle = findViewById(resourceId("cysdk_title_tv", "id"));

        String title = getIntent().getStringExtra("title");
        // The static mode flag is reassigned on every creation and falls back to false when the
        // intent has no "type" extra.
        isRetrieve = getIntent().getBooleanExtra("type",false);
        if (!TextUtils.isEmpty(title)){
            mTitle.setText(title);
        }
        if (!isRetrieve){
            if (!TextUtils.isEmpty(AwChannelConstant.show_phone)){
                mPhoneNumber.setText(AwChannelConstant.show_phone);
                mPhoneNumber.setEnabled(false);
            }else {
                mPhoneNumber.setEnabled(true);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mService.setOnClickListener(this);
    }

    @Override
    protected AWAccountPresenter createPresenter() {
        return new AWAccountPresenter();
    }

    @Override
    protected String layoutName() {
        return "cysdk_get_pwd_view";
    }

    @Override
    public void onClick(View v) {
        if (v == mClose){
            finish();
        }else if (v == mSubmit){
            submit();
        }else if (v == mGetCode){
            getPhoneCode();
        }else if (v == mService){
            AwServiceCenterActivity.startThisActivity(this);
        }
    }

    /**
     * Type "3" belongs to retrieve mode and "4" to the other mode; the same pair is used for
     * verifyPhone and for the final password call.
     */
    private void getPhoneCode() {
        if (isRetrieve){
            String phone = mPhoneNumber.getText().toString().trim();
            if (TextUtils.isEmpty(phone)){
                AwUtils.showToast(this,"手机号不能为空!");
                return;
            }
            mPresenter.getPhoneCode(this,"3", phone);
        }else {
            String phone = mPhoneNumber.getText().toString().trim();
            // In the non-retrieve mode a stored AwChannelConstant.phoneNumber wins over the typed
            // number, so the empty check fails only when both are empty.
            if (TextUtils.isEmpty(AwChannelConstant.phoneNumber) && TextUtils.isEmpty(phone)){
                AwUtils.showToast(this,"手机号不能为空!");
                return;
            }
            mPresenter.getPhoneCode(this,"4", TextUtils.isEmpty(AwChannelConstant.phoneNumber)?phone:AwChannelConstant.phoneNumber);
        }
    }

    private void submit() {
        if (isNewPasswordView){
            String pwd = mPassword.getText().toString().trim();
            // The account shown in the second layout, not the first-step input, is what goes out
            // with the new password.
            String phone = mPhoneNumber2.getText().toString().trim();
            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(phone)){
                AwUtils.showToast(this,"账号或密码不能为空!");
                return;
            }
            if (isRetrieve){
                mPresenter.retrievePassword(this,"3", mSmsToken, phone,pwd);
            }else {
                // The non-retrieve change also sends the stored phone number, plus the session
                // token and uid held in NorviTorConstant.
                mPresenter.modifyPassword(this,"4",AwChannelConstant.phoneNumber, mSmsToken, NorviTorConstant.AUTO_TOKEN,NorviTorConstant.UID ,pwd);
            }
        }else {
            if (isRetrieve){
                // The inputs are kept in static fields so that verifyPhoneSuccess can show the
                // verified number later.
                phoneNumber = mPhoneNumber.getText().toString().trim();
                phoneCode = mPhoneCode.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneCode)){
                    AwUtils.showToast(this,"手机号或验证码不能为空!");
                    return;
                }
                mPresenter.verifyPhone(this,"3",phoneNumber, phoneCode);
            }else {
                // The chosen number is written to AwChannelConstant.phoneNumber before the empty
                // check, and the later modify call reads it from there.
                phoneNumber = TextUtils.isEmpty(AwChannelConstant.phoneNumber)?mPhoneNumber.getText().toString().trim():AwChannelConstant.phoneNumber;
                phoneCode = mPhoneCode.getText().toString().trim();
                AwChannelConstant.phoneNumber = phoneNumber;
                if (TextUtils.isEmpty(AwChannelConstant.phoneNumber) || TextUtils.isEmpty(phoneCode)){
                    AwUtils.showToast(this,"手机号或验证码不能为空!");
                    return;
                }
                mPresenter.verifyPhone(this,"4",phoneNumber, phoneCode);
            }
        }
    }

    @Override
    public void LoginSuccess(LoginBean data) {

    }

    @Override
    public void loginFail() {

    }

    @Override
    public void setPhoneCode(int time) {
        downTime(time);
    }

    @Override
    public void verifyPhoneSuccess(String tokenCode) {
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.VISIBLE);
        isNewPasswordView = true;
        // Retrieve mode shows the number just verified; the other mode shows the account saved
        // under "account" in the aw_xml preferences.
        if (isRetrieve){
            mPhoneNumber2.setText(phoneNumber);
        }else {
            mPhoneNumber2.setText(AWSharedPreferencesUtils.getString(this,"aw_xml","account"));
        }
        // Both final calls need this token, so submit in the second step depends on this callback
        // having run.
        mSmsToken = tokenCode;
        mSubmit.setText("修改密码");
    }

    @Override
    public void rePwdSuccess(String account, String pwd) {
        // The new credentials replace the saved account and password in aw_xml.
        AWSharedPreferencesUtils.setParams(this,"aw_xml","account",account);
        AWSharedPreferencesUtils.setParams(this,"aw_xml","password",pwd);
        AwUtils.showToast(this,"找回密码成功，返回登录页面！");
        finish();
    }

    @Override
    public void bindPhoneSuccess() {
    }

    @Override
    public void modifyPwdSuccess(String account, String pwd) {
        // The account from aw_xml and the new password are written through AWAccountManager, and
        // then the SDK session is logged out.
        AWAccountManager.addLoginInfoToSDCard(this, AWSharedPreferencesUtils.getString(this,"aw_xml","account"),pwd);
        AWGfApi.getInstance().logout(NorviTorConstant.context(), AWEventReporters.sdkListener);
        AwUtils.showToast(this,"修改密码成功！");
        finish();
    }

    @Override
    public void v2LoginSuccess(AwLoginBean data) {

    }

    /**
     * Cancels any running countdown before starting a new one, so repeated code requests never
     * leave two timers updating the button.
     */
    private void downTime(int time){
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // With a time of 60, the code button is disabled and its label counts down from about 60
        // seconds, then it is re-enabled with its original label when the countdown ends.
        mCountDownTimer = new CountDownTimer(time*1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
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
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the ticks from touching the views after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
