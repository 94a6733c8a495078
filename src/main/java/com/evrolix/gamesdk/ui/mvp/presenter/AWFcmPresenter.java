/*
 * Sends a real-name check (cname, idcard and rid) to the AW_REAL_NAME endpoint through checkApi,
 * and on success clears the isFcm flag and hands the reply's adult value to the view. A progress
 * dialog covers the request and is hidden on both success and error.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.AWFcmBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWFcmContract;

import java.util.HashMap;

public class AWFcmPresenter extends AWBasePresenter<AWFcmContract.View>
        implements AWFcmContract.Presenter<AWFcmContract.View>{
    @Override
    public void bindIdCard(Context context,String cname, String idCard, String uid) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("cname", cname);
        map.put("idcard", idCard);
        map.put("rid", uid);

        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_REAL_NAME), map, AWFcmBean.class, new AwResultHandler<AWFcmBean>(context) {
            @Override
            public void onSuccess(AWFcmBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // isFcm is cleared on any successful reply, whatever adult holds. That value is
                // only passed on.
                AwChannelConstant.isFcm=false;
                mView.get().bindIdCardSuccess(data.getAdult());
            }
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"实名认证中...");
            }
            @Override
            public void getError(int code, String error_msg) {
                // On error the dialog closes, the view is not called and isFcm keeps its value.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }
}
