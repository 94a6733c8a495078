/*
 * Requests an SMS verification code for a phone number and tells the attached view when it was
 * sent. A progress dialog opened in onStart is closed on both outcomes, and on error the view is
 * not notified at all.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AwFindPasswordContract;

import java.util.HashMap;

/**
 * 找回密码业务层
 */
public class AwFindPasswordPresenter extends AWBasePresenter<AwFindPasswordContract.View> implements AwFindPasswordContract.Presenter<AwFindPasswordContract.View> {

    /**
     * 获取验证码
     */
    @Override
    public void getPhoneCode(final Context context, String phone, String type) {
        HashMap<String, String> params = new HashMap<>();
        // Phone and type are sent as given, with no checks here.
        params.put("phone", phone);
        params.put("type", type);
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_SMS_SEND), params, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Only success reaches the view; an error just closes the dialog.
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
}
