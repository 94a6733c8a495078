/*
 * Drives the SDK's own entry points: initialisation, login, payment, role reporting, logout and
 * exit. Initialisation is a two-step chain: the first response is checked for an enabled status
 * and its URLs saved, then a second request fills endpoint URLs, customer-service details and
 * flags into static fields that later flows read, and only then is the game told init succeeded.
 * Pay and exit results reach the game through AWEventReporters.sdkListener, which onInit stores,
 * so onInit has to run before those flows. The login screen chosen depends on a value set in the
 * second init step.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.APIInfo;
import com.evrolix.gamesdk.common.model.protocol.bean.AWGfInitBean;
import com.evrolix.gamesdk.common.model.protocol.bean.kefuInfo;
import com.evrolix.gamesdk.common.model.protocol.beans.AwInitBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwProductInfoBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.NorviTorCallBack;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.ui.activity.AWPayActivity;
import com.evrolix.gamesdk.ui.activity.AwAuthLoginActivity;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

/**
 * SDK自身的初始化、登录、支付、角色上报、注销和退出
 */
public class AwEventReporter {

    private static AwEventReporter instance;

    private AwEventReporter() {
    }

    public static AwEventReporter getInstance() {
        if (instance == null) {
            instance = new AwEventReporter();
        }
        return instance;
    }

    public void onInit(final Activity activity, final NorviTorCallBack callBack) {
        // Stored before any request so later calls that use the shared context have an Activity to
        // work with.
        NorviTorConstant.context = activity;
        // Pay and exit results are delivered through this static field rather than a callback
        // passed to those methods.
        AWEventReporters.sdkListener = callBack;
        // Ad init runs alongside and its result does not affect the init callback.
        AWAdEventReporter.getInstance().init(activity);
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_INIT), new HashMap<String, String>(), AwInitBean.class, new AwResultHandler<AwInitBean>(activity) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AwInitBean data) {
                // Any status other than the string "1" counts as disabled: the server message is
                // shown and the chain stops before the second step.
                if (!"1".equals(data.getInitstatus())) {
                    AwUtils.showToast(activity, data.getInitstatusmsg());
                    callBack.onInitResult(AwCode.CODE_CP_INIT_FAIL);
                    return;
                }
                AwChannelConstant.AwtoWechatKf = data.getKf_url();
                AwChannelConstant.AwToWechatText = data.getFollow_wx();
                AwChannelConstant.AwToWechatUrl = data.getFollow_wx_url();
                AwChannelConstant.AwToFloatWindow = data.getFloaturl();
                // The second step runs only after the first succeeded, so each path here ends in
                // one onInitResult: failure from either step, success only from the second.
                gfInit(activity, callBack);
            }

            @Override
            public void getError(int code, String error_msg) {
                callBack.onInitResult(AwCode.CODE_CP_INIT_FAIL);
            }
        });
    }

    private void gfInit(final Activity activity, final NorviTorCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tgid", String.valueOf(AwUtils.getIntFromMetaData(activity, "AW_TOP_GAME_ID")));
        map.put("gid", String.valueOf(AwUtils.getIntFromMetaData(activity, "AW_GAME_ID")));
        AwHttpRequestClient.sendPost(BaseApi.GF_INIT, map, AWGfInitBean.class, new AwResultHandler<AWGfInitBean>(activity) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AWGfInitBean data) {
                // Overwrites static endpoints later used by login and password flows; if the
                // request fails, earlier values stay in place.
                APIInfo api = data.getApi();
                BaseApi.GF_LOGIN = api.getLogin();
                BaseApi.GF_CODE_VERIFY = api.getCheck_vcode();
                BaseApi.GF_PHONE_REPASSWORD = api.getFind_passwd();
                BaseApi.GF_PHONE_MODIFY_PWD = api.getChange_passwd();
                kefuInfo kefu = data.getKefu();
                AwChannelConstant.QQService = kefu.getQq();
                AwChannelConstant.gzhService = kefu.getGzh();
                AwChannelConstant.telService = kefu.getTel();
                AwChannelConstant.serviceTime = kefu.getTime();
                // An empty value here makes onLogin pick the plain account-login screen.
                AwChannelConstant.shanyanSecret = data.getShanyan_secret();
                AwChannelConstant.isAgreeProtocol = data.isIs_agree_protocol();
                AwChannelConstant.archival = data.getArchival_info();
                NorviTorConstant.needFcm = data.getNeed_fcm();
                callBack.onInitResult(AwCode.CODE_CP_INIT_SUCCESS);
            }

            @Override
            public void getError(int code, String error_msg) {
                callBack.onInitResult(AwCode.CODE_CP_INIT_FAIL);
            }
        });
    }

    public void onLogin(Activity activity, AwLoginListener listener) {
        // A non-empty secret from init selects the auth login screen; before init, or when the
        // server sends none, the account-login screen opens.
        if (!TextUtils.isEmpty(AwChannelConstant.shanyanSecret)) {
            AwAuthLoginActivity.startThisActivity(activity, listener);
        } else {
            AWLoginActivity.startThisActivity(activity, listener);
        }
    }

    public void onPay(final Activity activity, final PayParams params) {
        // Parameters are forwarded as given; the "rid" key takes the uid from PayParams.
        HashMap<String, String> map = new HashMap<>();
        map.put("rid", params.getUid());
        map.put("productid", params.getProductId());
        map.put("productname", params.getProductName());
        map.put("price", params.getProductAmount());
        map.put("gamecno", params.getGameCno());
        map.put("roleid", params.getRoleId());
        map.put("rolename", params.getRoleName());
        map.put("serverid", params.getServerId());
        map.put("servername", params.getServerName());
        map.put("rolelevel", params.getRoleLevel());
        map.put("extradata", params.getExtraData());
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_QUERY_PRODUCT), map, AwProductInfoBean.class, new AwResultHandler<AwProductInfoBean>(activity) {
            @Override
            public void onStart() {
                // The dialog shown here is hidden in both outcomes, so an error does not leave it
                // open.
                AwProgressDialogUtils.getInstance().showProgressDialog(activity, "获取商品信息...");
            }

            @Override
            public void onSuccess(AwProductInfoBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Success hands the product details and the original params to the payment screen;
                // only a failed product query is reported from here.
                AWPayActivity.startThisActivity(activity, data, params);
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Failure to fetch product info is reported to the game as a payment failure.
                AWEventReporters.sdkListener.onPayResult(AwCode.CODE_CP_PAY_FAIL);
            }
        });
    }

    /**
     * 角色上报：创建角色、进入服务器、升级
     */
    public void onSubmitExtend(UserExtraParams params) {
        String url;
        // The type picks the endpoint; any other type returns without sending anything.
        if (params.getType() == AwCode.REPORT_TYPE_CRETE_ROLE) {
            url = BaseApi.AW_ROLE_CREATE;
        } else if (params.getType() == AwCode.REPORT_TYPE_ENTER_SERVICE) {
            url = BaseApi.AW_ROLE_LOGIN;
        } else if (params.getType() == AwCode.REPORT_TYPE_LEVEL_UPDATE) {
            url = BaseApi.AW_ROLE_LEVEL;
        } else {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Role reports use the UID stored at login or registration rather than a field of params.
        map.put("rid", NorviTorConstant.UID);
        map.put("roleid", params.getPlayer_id());
        map.put("rolename", params.getPlayer_name());
        map.put("rolelevel", params.getLevel());
        map.put("serverid", params.getServer_id());
        map.put("servername", params.getServer_name());
        map.put("createtime", params.getCreate_time());
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), map, Object.class, new AwResultHandler<Object>(NorviTorConstant.context()) {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object data) {
                LogUtil.i("角色上报成功");
            }

            @Override
            public void getError(int code, String error_msg) {
                LogUtil.e("角色上报失败:" + error_msg);
            }
        });
    }

    public void onLogout(Activity activity, NorviTorCallBack callBack) {
        // Logout is delegated, and its result goes to the callback passed here, not to the stored
        // listener.
        AWGfApi.getInstance().logout(activity, callBack);
    }

    public void onExit(Activity activity) {
        // Confirm reports exit success and cancel reports exit failure; the game decides whether
        // to close.
        AwUtils.showAlertDialog(activity, "提示", "确定要退出游戏吗？", "退出游戏", "我再看看", new AwAlertDialog.AwDialogClickListener() {
            @Override
            public void onSubmitClick(Dialog view) {
                view.dismiss();
                AWEventReporters.sdkListener.onExitResult(AwCode.CODE_CP_EXIT_SUCCESS);
            }

            @Override
            public void onCancelClick(Dialog view) {
                view.dismiss();
                AWEventReporters.sdkListener.onExitResult(AwCode.CODE_CP_EXIT_FAIL);
            }
        });
    }
}
