/*
 * Handles account registration: fetching a generated username and password, registering an
 * account, and a follow-up report. A successful registration also logs the user in: it writes uid,
 * token and phone-binding state into shared static fields, saves the token and an account list in
 * preferences, re-shows the floating button, stores the credentials and then tells the view.
 * registerReport sends the UID stored by that step, so it should run after toRegister succeeds.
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
import com.evrolix.gamesdk.ui.mvp.contract.AwRegisterContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

/**
 * 账号注册业务层
 */
public class AwRegisterPresenter extends AWBasePresenter<AwRegisterContract.View> implements AwRegisterContract.Presenter<AwRegisterContract.View> {

    /**
     * 获取一组系统生成的账号密码
     */
    @Override
    public void quickGetAccount(final Context context, String type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        // The anonymous TypeToken subclass keeps the generic type, so the response parses as a
        // string-to-string map.
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_QUICK_REGISTER), params, new TypeToken<HashMap<String, String>>() {
        }.getType(), new AwResultHandler<HashMap<String, String>>(context) {
            @Override
            public void onSuccess(HashMap<String, String> data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // A missing key passes null for that username or password to the view.
                mView.get().quickAccount(data.get("username"), data.get("password"));
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "获取账号中");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 账号注册,成功即为登录状态
     */
    @Override
    public void toRegister(final Context context, final String name, final String password) {
        // The button is removed before the request and shown again only on success, so a failed
        // registration leaves it hidden.
        AwFloatButton.getInstance().destroy();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", name);
        params.put("password", password);
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_DEFAULT_REGISTER), params, AwLoginBean.class, new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onSuccess(AwLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Age 0 sets the isFcm flag; any other age clears it.
                AwChannelConstant.isFcm = data.getAge() == 0;
                NorviTorConstant.UID = data.getRid();
                NorviTorConstant.AUTO_TOKEN = data.getToken();
                // An empty or null phone counts as not bound.
                NorviTorConstant.AWIsBindPhone = !TextUtils.isEmpty(data.getPhone());
                AwChannelConstant.phoneNumber = data.getPhone();
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "auto_token", data.getToken());
                // Shown on the shared SDK activity, not on the registration screen's context.
                AwFloatButton.getInstance().show(NorviTorConstant.context());
                AWAccountManager.addLoginInfoToSDCard(context, name, password);
                // Builds a one-entry JSON array with loginType 1 and the current time, replacing
                // any list saved under this key.
                String saveAccount = String.format("[{\"username\":\"%s\",\"token\":\"%s\",\"autoLogin\":\"true\",\"loginType\":\"%s\",\"time\":\"%s\",\"password\":\"%s\",\"phoneCode\":\"%s\"}]",
                        data.getUsername(), data.getToken(), 1, AwUtils.getCurrentTimeStr(), data.getToken(), "");
                AWSharedPreferencesUtils.setParams(context, "aw_xml", "saving_accounts", saveAccount);
                mView.get().regSuccess(data, name, password);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "注册中");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * 首次注册上报
     */
    @Override
    public void registerReport(Context context) {
        // Sends only the UID set by a successful login or registration; both outcomes are ignored.
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", NorviTorConstant.UID);
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_REGISTER_REPORT), params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void getError(int code, String error_msg) {
            }
        });
    }
}
