/*
 * Binds a phone number to the current account. The user requests an SMS code, which starts a
 * resend countdown, then submits the number and the code through AWAccountPresenter.bindPhone. The
 * static fields set by the two launchers decide what happens afterwards. When mType is "1", both
 * bind success and close pass mData to toRealIdCard, query cached orders and then finish, which
 * completes a pending login.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWAccountPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwBindPhoneActivity extends AWBaseMvpActivity<AWAccountContract.View, AWAccountPresenter> implements AWAccountContract.View,View.OnClickListener {

    private EditText mPhoneNumber;
    private EditText mPhoneCode;
    private TextView mGetCode;
    private Button mSubmit;
    private TextView mClose;
    private CountDownTimer mCountDownTimer;
    /**
     * Set by startBindPhoneActivity; startThisActivity clears mType, so a bind opened from the user
     * centre completes no earlier login.
     */
    private static LoginBean  mData;
    /**
     * Only the value "1" makes close and bind success hand mData to toRealIdCard. Any other value,
     * including null, just finishes.
     */
    private static String mType;
    /**
     * startThisActivity does not reset this, so it keeps whatever the last startBindPhoneActivity
     * call stored.
     */
    private static AwLoginListener  mListener;
    public static void startThisActivity(Activity activity){
        Intent intent = new Intent();
        mType = null;
        intent.setClass(activity,AwBindPhoneActivity.class);
        activity.startActivity(intent);
    }
    /**
     * The values go into statics because the Intent carries no extras. A later call overwrites
     * them for any instance that is already open.
     */
    public static void startBindPhoneActivity(Activity activity,AwLoginListener listener,String type,LoginBean loginBean){
        Intent intent = new Intent();
        mListener = listener;
        mData = loginBean;
        mType = type;
        intent.setClass(activity,AwBindPhoneActivity.class);
        activity.startActivity(intent);
    }
    @Override
    protected void initView() {
        mPhoneNumber = findViewById(resourceId("cysdk_bind_phone_edit","id"));
        mPhoneCode = findViewById(resourceId("cysdk_bind_phonecode_edit","id"));
        mGetCode = findViewById(resourceId("cysdk_bind_getphonecode_ttf","id"));
        mSubmit = findViewById(resourceId("cysdk_bind_phone_btn","id"));
        mClose = findViewById(resourceId("cysdk_bind_close_ttf","id"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    protected AWAccountPresenter createPresenter() {
        return new AWAccountPresenter();
    }

    @Override
    protected String layoutName() {
        return "cysdk_bind_phone_view";
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in initView.
        if (v == mGetCode){
            getPhoneCode();
        }else if (v == mSubmit){
            toBindPhone();
        }else if (v == mClose){
            // Closing without binding still completes the pending login when mType is "1", exactly
            // as bindPhoneSuccess does.
            if ("1".equals(mType)){
                toRealIdCard(AwChannelConstant.isFcm,mListener,mData);
                AwPayManager.getInstance().queryCacheOrder();
            }
            finish();
        }

    }

    private void getPhoneCode() {

        String phoneNumber = mPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            AwUtils.showToast(this, "手机号不能为空!");
            return;
        }

        // The purpose string "bind" comes before the number. The countdown starts only when the
        // presenter calls setPhoneCode.
        mPresenter.getPhoneCode(this,"bind",phoneNumber);
    }

    @Override
    public void LoginSuccess(LoginBean data) {

    }

    @Override
    public void loginFail() {

    }

    @Override
    public void setPhoneCode(int time) {
        // time is in seconds, as supplied by the presenter.
        downTime(time);
    }

    @Override
    public void verifyPhoneSuccess(String token) {

    }

    @Override
    public void rePwdSuccess(String account,String pwd) {

    }

    @Override
    public void bindPhoneSuccess() {
        // Any pending show_phone value is cleared once the account has a bound phone.
        if (!TextUtils.isEmpty(AwChannelConstant.show_phone)){
            AwChannelConstant.show_phone = "";
        }
        AwUtils.showToast(this,"绑定手机成功");
        if ("1".equals(mType)){
            toRealIdCard(AwChannelConstant.isFcm,mListener,mData);
            AwPayManager.getInstance().queryCacheOrder();
        }
        finish();
    }

    @Override
    public void modifyPwdSuccess(String account ,String pwd) {

    }

    @Override
    public void v2LoginSuccess(AwLoginBean data) {

    }

    /**
     * A running timer is cancelled first, so two timers never write the button at once. For time
     * 60, the timer runs for 60000 ms and ticks every 1000 ms, showing whole seconds left.
     */
    private void downTime(final int time) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The button stays disabled during the countdown, so no new code can be requested
                // until onFinish restores the label.
                mGetCode.setEnabled(false);
                mGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mGetCode.setEnabled(true);
                mGetCode.setText("获取验证码");
            }
        };
        mCountDownTimer.start();
    }

    private void toBindPhone() {
        String phoneNumber = mPhoneNumber.getText().toString().trim();
        String phoneCode = mPhoneCode.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(phoneCode)) {
            AwUtils.showToast(this, "手机号或验证码不能为空!");
            return;
        }

        // The token and the uid come from the NorviTorConstant globals, not from mData, so the
        // bind applies to whichever session those hold.
        mPresenter.bindPhone(this, "2", phoneNumber, NorviTorConstant.AUTO_TOKEN,NorviTorConstant.UID, phoneCode);
    }

    /**
     * With isReal set, AWFcmActivity takes over the listener and the data. Otherwise loginSuccess
     * is called on the listener directly.
     */
    private void toRealIdCard(boolean isReal, AwLoginListener listener, LoginBean data){
        if (isReal){
            AWFcmActivity.startThisActivity(NorviTorConstant.context(),listener,data);
        }else {
            listener.loginSuccess(data);
        }
    }


    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from updating views after the activity is destroyed.
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
