/*
 * Exchanges a one-click login token for an account. authLogin posts the token to the flash-login
 * endpoint. On success it sets the SDK's global login state, shows the float button, saves the
 * account locally and calls authLoginSuccess, and on error it calls authLoginFail.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AwAuthLoginContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;

/**
 * 一键登录
 */
public class AwAuthLoginPresenter extends AWBasePresenter<AwAuthLoginContract.View> implements AwAuthLoginContract.Presenter<AwAuthLoginContract.View> {
    @Override
    public void authLogin(Context context, String token) {
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        String url = BaseApi.AW_FLASH_LOGIN;
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), params, AwLoginBean.class, new AwResultHandler<AwLoginBean>(context) {

            @Override
            public void onSuccess(AwLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The state updates match phone login except for the phone-binding fields, which
                // this path leaves as they were.
                AwChannelConstant.isFcm = (data.getAge() == 0);
                NorviTorConstant.UID = data.getRid();
                NorviTorConstant.AUTO_TOKEN = data.getToken();
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", data.getToken());
                AwFloatButton.getInstance().show(NorviTorConstant.context());
                // Here the server's username is the account name that gets stored.
                AWAccountManager.addLoginInfoToSDCard(context, data.getUsername(), data.getToken());
                //存一个自动登录账号到本地
                String s = String.format("[{\"username\":\"%s\",\"token\":\"%s\",\"autoLogin\":\"true\",\"loginType\":\"%s\",\"time\":\"%s\",\"password\":\"%s\",\"phoneCode\":\"%s\"}]", data.getUsername(), data.getToken(), 1, AwUtils.getCurrentTimeStr(), data.getToken(), data.getToken());
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "saving_accounts", s);
                mView.get().authLoginSuccess(data);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "登录中。。。");
            }

            @Override
            public void getError(int code, String error_msg) {
                // Unlike the phone presenter, a failure is reported to the view, and this happens
                // before the dialog is hidden.
                mView.get().authLoginFail();
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }
}
