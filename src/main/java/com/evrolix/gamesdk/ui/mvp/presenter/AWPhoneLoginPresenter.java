/*
 * Drives phone-number login. getPhoneCode posts the phone and type to the SMS endpoint and tells
 * the view once a code is sent. phoneLogin then posts the phone with that code and, on success,
 * fills the SDK's global login state, saves the account locally and calls the view. Both methods
 * share the progress dialog, which onStart shows and each success or error hides.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWPhoneLoginContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;

/**
 * 手机登录业务层
 */
public class AWPhoneLoginPresenter extends AWBasePresenter<AWPhoneLoginContract.View> implements AWPhoneLoginContract.Presenter<AWPhoneLoginContract.View> {
    /**
     * 获取验证码
     */
    @Override
    public void getPhoneCode(Context context, String phone, String type) {
        // type goes to the server unchanged. The reply body is read as a plain Object because only
        // success is acted on.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        String url = BaseApi.AW_SMS_SEND;
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                mView.get().phoneCodeSuccess();
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "获取验证码");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 手机号码登录
     */
    @Override
    public void phoneLogin(Context context, String phone, String code) {
        // The float button is removed before the request and shown again only in onSuccess, so
        // after a failed login it stays removed.
        AwFloatButton.getInstance().destroy();
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("verify", code);
        String url = BaseApi.AW_PHONE_LOGIN;
        AwResultHandler awResultHandler = new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onSuccess(AwLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // An age of 0 from the server sets isFcm to true, and any other age sets it to
                // false.
                AwChannelConstant.isFcm = (data.getAge() == 0);
                NorviTorConstant.UID = data.getRid();
                NorviTorConstant.AUTO_TOKEN = data.getToken();
                //是否绑定手机号
                NorviTorConstant.AWIsBindPhone = !TextUtils.isEmpty(data.getPhone());
                AwChannelConstant.phoneNumber = data.getPhone();
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", data.getToken());
                AwFloatButton.getInstance().show(NorviTorConstant.context());
                // The entered phone number, not the returned username, is the account name written
                // here.
                AWAccountManager.addLoginInfoToSDCard(context, phone, data.getToken());
                //保存登录信息到本地
                String s = String.format("[{\"username\":\"%s\",\"token\":\"%s\",\"autoLogin\":\"true\",\"loginType\":\"%s\",\"time\":\"%s\",\"password\":\"%s\",\"phoneCode\":\"%s\"}]", data.getUsername(), data.getToken(), 1, AwUtils.getCurrentTimeStr(), code, code);
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "saving_accounts", s);
                mView.get().phoneLoginSuccess(data);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "手机登录中");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), params, AwLoginBean.class, awResultHandler);
    }


}
