/*
 * Runs username login over HTTP. accountLogin posts a username and password, autoLogin posts a
 * username and token, and both parse the reply into AwLoginBean through AwResultHandler callbacks.
 * On success both copy age, rid, token and phone into static fields of AwChannelConstant and
 * NorviTorConstant, store the token as auto_token in aw_xml preferences, show the float button and
 * notify the view. Only accountLogin persists credentials, and only autoLogin reports failure to
 * the view.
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
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountLoginContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;

public class AWAccountLoginPresenter extends AWBasePresenter<AWAccountLoginContract.View> implements AWAccountLoginContract.Presenter<AWAccountLoginContract.View> {

    @Override
    public void accountLogin(final Context context, final String username, final String password) {
        // The float button is destroyed before the request and shown again only in onSuccess, so
        // after a failed login it stays hidden.
        if (AwFloatButton.getInstance() != null) {
            AwFloatButton.getInstance().destroy();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);

        String url = BaseApi.checkApi(BaseApi.AW_ACCOUNT_LOGIN);

        AwResultHandler resultHandler = new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "登录中");
            }

            @Override
            public void getError(int errCode, String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void onSuccess(final AwLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();

                // An age of 0 sets isFcm true; any other age, for example 18, sets it false.
                AwChannelConstant.isFcm = data.getAge() == 0;
                NorviTorConstant.UID = data.getRid();
                NorviTorConstant.AUTO_TOKEN = data.getToken();
                // TextUtils.isEmpty treats null and "" alike, so a missing phone yields false and
                // any non-empty phone yields true.
                NorviTorConstant.AWIsBindPhone = !TextUtils.isEmpty(data.getPhone());
                AwChannelConstant.phoneNumber = data.getPhone();

                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", data.getToken());
                AwFloatButton.getInstance().show(NorviTorConstant.context());

                // 存入本地登录缓存信息
                AWAccountManager.addLoginInfoToSDCard(context, username, password);
                // Builds a one-element JSON array by plain string formatting. loginType is the
                // integer 1 written as "1", time comes from AwUtils.getCurrentTimeStr, and
                // phoneCode is left empty.
                String saveAccount = String.format("[{\"username\":\"%s\",\"token\":\"%s\",\"autoLogin\":\"true\",\"loginType\":\"%s\",\"time\":\"%s\",\"password\":\"%s\",\"phoneCode\":\"%s\"}]",
                        data.getUsername(),
                        data.getToken(),
                        1,
                        AwUtils.getCurrentTimeStr(),
                        data.getToken(),
                        ""
                );
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "saving_accounts", saveAccount);
                // Set only on this path; autoLogin leaves this flag untouched.
                AWSharedPreferencesUtils.setParams(context,"aw_xml","aw_is_account_login",true);

                // The view is reached through mView.get() with no null check, so it must still be
                // available when the response arrives.
                mView.get().LoginSuccess(data);

            }
        };
        AwHttpRequestClient.sendPost(url, params, AwLoginBean.class, resultHandler);
    }


    @Override
    public void autoLogin(final Context context, final String username,final String token)  {
        if (AwFloatButton.getInstance() != null) {
            AwFloatButton.getInstance().destroy();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("token", token);
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_AUTO_LOGIN), params, AwLoginBean.class, new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "登录中");
            }

            @Override
            public void getError(int errCode,String message) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Hands the username back so the view can react to that account; this is the only
                // failure path in this presenter that reaches the view.
                mView.get().LoginFailure(username);

            }
            @Override
            public void onSuccess(AwLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();

                // Repeats the global state update from accountLogin, so the token in this response
                // replaces auto_token.
                AwChannelConstant.isFcm = data.getAge() == 0;
                NorviTorConstant.UID = data.getRid();
                NorviTorConstant.AUTO_TOKEN = data.getToken();
                NorviTorConstant.AWIsBindPhone = !TextUtils.isEmpty(data.getPhone());
                AwChannelConstant.phoneNumber = data.getPhone();

                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", data.getToken());
                AwFloatButton.getInstance().show(NorviTorConstant.context());
                mView.get().LoginSuccess(data);
            }
        });
    }
}
