/*
 * Connects the game's fusion-layer plugin calls to UCGameSdk for init, login, payment, role data,
 * logout and exit. onCreate registers an SDKEventReceiver, whose handlers get the SDK's
 * asynchronous results. They pass those results to the NorviTorCallBack saved by onInitPlugin or
 * the AwLoginListener saved by onLogin. Login is a chain: onLogin starts SDK init on first use,
 * the init-success event calls doLogin, and the login-success event posts the sid to the fusion
 * login endpoint, whose reply becomes a LoginBean. Payment first creates an order on the fusion
 * server, then hands the returned signed order fields to the SDK pay page. mContext is set in
 * onCreate and used by init, role submission, exit and account switching, so onCreate must run
 * before any of them.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.evrolix.gamesdk.bean.AliGamesInfo;
import com.evrolix.gamesdk.bean.AwFusionLoginBean;
import com.evrolix.gamesdk.bean.AwFusionpayBean;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.NorviTorCallBack;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;

public class JiuYouEventReporters implements iFusionReporter {

    /**
     * Log tag passed to LogUtil by most calls here; validateLogin logs without it.
     */
    public final String Tag = "jiuyouSDK";
    /**
     * Activity saved in onCreate. Init, auto-login after init, role submission, exit,
     * account-switch confirmation and the login HTTP handler all use it, not the activity passed
     * to each call.
     */
    private Activity mContext;
    /**
     * Set by onInitPlugin; the receiver sends logout and exit results to it.
     */
    private NorviTorCallBack mSdkListener;
    /**
     * Replaced on every onLogin, so when logins overlap, the outcome reaches only the listener of
     * the latest call.
     */
    private AwLoginListener mLoginListener;
    /**
     * Set to true only by the init-success event and never reset. A failed init leaves it false
     * and ends the pending login with loginFail, so the next onLogin starts init again.
     */
    private boolean mInit = false;
    /**
     * Each handler is a private method picked by its Subscribe event number. Calls arrive only
     * between registration in onCreate and unregistration in onDestroy.
     */
    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        /**
         * 初始化成功后直接发起登录。
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            // Set before doLogin so that every later onLogin skips init and logs in straight away.
            mInit = true;
            LogUtil.e(Tag, "init success");
            // Uses mContext, not the activity given to onLogin, because the init event carries no
            // activity.
            doLogin(mContext);
        }

        /**
         * 初始化失败。
         */
        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            LogUtil.e(Tag, "init fail:" + msg);
            // Reports to the listener saved by the onLogin call that started init. mInit stays
            // false.
            mLoginListener.loginFail();
        }

        /**
         * 登录成功，用sid向服务器验证。
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            LogUtil.e(Tag, "登录成功,sid:" + sid);

            // The same sid is sent as both uid and token for the server check.
            validateLogin(sid, sid);
        }


        /**
         * 登录失败。
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            LogUtil.e(Tag, "登录失败:" + msg);
            // The SDK message is only logged; the listener gets no reason.
            mLoginListener.loginFail();
        }

        /**
         * 创建订单成功
         */
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // A null order is ignored. This handler only logs and tells neither listener anything.
            if (orderInfo == null)
                return;
            // Fields are joined with no separator, e.g. 'orderId':'A1''orderAmount':'6.00'…, for
            // the log line only.
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
            sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
            sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
            sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));

            LogUtil.i(Tag, "此处为订单\u2f63成回调，客户端\u2f46\u2f40付成功回调，订单是否成功以服务端回调为准: callback orderInfo = " + sb);

        }

        /**
         * 支付界面关闭时调用
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // Like the order-created handler, this one only logs, so the game learns nothing when
            // the pay page closes.
            if (orderInfo == null)
                return;
            StringBuilder sb = new StringBuilder();
            sb.append(String.format("'orderId':'%s'", orderInfo.getOrderId()));
            sb.append(String.format("'orderAmount':'%s'", orderInfo.getOrderAmount()));
            sb.append(String.format("'payWay':'%s'", orderInfo.getPayWay()));
            sb.append(String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
            LogUtil.i(Tag, "\u2f40付界\u2faf关闭: callback orderInfo = " + sb);

        }

        /**
         * 注销成功，通知上层。
         */
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            LogUtil.i(Tag, "退出账号成功");
            // Passes the SDK's logout result on unchanged; the login state held here is not
            // touched.
            mSdkListener.onLogoutResult(AwCode.CODE_CP_LOGOUT_SUCCESS);

        }

        /**
         * 注销失败，通知上层。
         */
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            LogUtil.i(Tag, "退出账号失败");
            // Same path as logout success, but with the fail code.
            mSdkListener.onLogoutResult(AwCode.CODE_CP_LOGOUT_FAIL);

        }

        /**
         * SDK退出，通知上层后结束进程。
         */
        @Subscribe(event = 15)
        private void onExitSucc() {
            LogUtil.i(Tag, "SDK退出");

            // The callback runs before System.exit(0) ends the process, so the caller must finish
            // its exit work synchronously; anything it schedules for later never runs.
            mSdkListener.onExitResult(AwCode.CODE_CP_EXIT_SUCCESS);
            System.exit(0);
        }

        /**
         * 放弃退出。
         */
        @Subscribe(event = 16)
        private void onExitCanceled() {
            // Exit was cancelled, so the process keeps running and only the fail code is sent.
            mSdkListener.onExitResult(AwCode.CODE_CP_EXIT_FAIL);
            LogUtil.i(Tag, "放弃退出，继续游戏");
        }

        /**
         * SDK要求切换账号。
         */
        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            LogUtil.e(Tag, "sid= " + sid);

            // The SDK's sid fills both "sid" and "account_id", and success is always reported as
            // true.
            SDKParams params = new SDKParams();
            params.put("sid", sid);
            params.put("success", true);
            params.put("account_id", sid);
            try {// 通知游戏账号切换完成。
                UCGameSdk.defaultSdk().switchAccountCallback(mContext, params);
                // Logout success is reported only if switchAccountCallback returns normally. On
                // either exception a stack trace is printed and the game is not told.
                mSdkListener.onLogoutResult(AwCode.CODE_CP_LOGOUT_SUCCESS);
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            } catch (AliNotInitException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Left empty, like the other lifecycle hooks that have no body below.
     */
    @Override
    public void OnConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mContext = activity;
        LogUtil.e(Tag, " 渠道初始化");
        // Without this registration no init, login, pay or exit event reaches the handlers above.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);


    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Starts asynchronous SDK init; the result arrives as event 1 (then login) or event 2
     * (loginFail).
     */
    private void jiuyouInit() {

        try {
            // The game id is the text between the first and second "ng" in the meta-data value,
            // e.g. "abcng654321" splits to ["abc","654321"], giving 654321.
            String gameIdText = (AwUtils.getStringFromMetaData(mContext, "JIUYOU_APP_ID")).split("ng")[1];
            LogUtil.e(Tag, gameIdText);
            Integer gameId = Integer.parseInt(gameIdText);
            ParamInfo paramInfo = new ParamInfo();
            paramInfo.setGameId(gameId);
            // Orientation is fixed to portrait whatever the activity uses.
            paramInfo.setOrientation(UCOrientation.PORTRAIT);//UCOrientation.PORTRAIT: 竖屏， UCOrientation.LANDSCAPE: 横屏

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("gameParams", paramInfo);

            // 告知SDK游戏已申请过权限
            sdkParams.put("game_had_request_permission", true);
            // Returns before init finishes; the result comes back only through the receiver.
            UCGameSdk.defaultSdk().initSdk(mContext, sdkParams);


        } catch (AliLackActivityException e) {

            e.printStackTrace();
        }


    }

    @Override
    public void onAppCreate(Application application) {

    }

    @Override
    public void onInitPlugin(Activity activity, NorviTorCallBack listener) {

        // Reports init success at once; the real SDK init waits until the first onLogin.
        mSdkListener = listener;
        mSdkListener.onInitResult(AwCode.CODE_CP_INIT_SUCCESS);
    }

    /**
     * Posts uid and token to the fusion login endpoint. onStart shows a progress dialog, and both
     * onSuccess and getError hide it before calling the login listener.
     */
    private void validateLogin(String openid, String token) {
        LogUtil.e("jiuyou 登录验证");
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", openid);
        map.put("token", token);
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_FUSION_LOGIN), map, AwFusionLoginBean.class, new AwResultHandler<AwFusionLoginBean>(mContext) {
            @Override
            public void onSuccess(AwFusionLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                LoginBean mLoginData = new LoginBean();
                mLoginData.setToken(data.getToken());
                // The server's rid, not the SDK sid, becomes the LoginBean uid.
                mLoginData.setUid(data.getRid());
                mLoginData.setVsign(data.getVsign());
                mLoginData.setTime(data.getTime());
                mLoginData.setUserName(data.getUsername());
                mLoginData.setGame_model(data.getGame_model());
                mLoginListener.loginSuccess(mLoginData);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(mContext, "登录中...");
            }

            @Override
            public void getError(int error_code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Any error ends in loginFail; the code and message are dropped.
                mLoginListener.loginFail();
            }
        });
    }

    @Override
    public void onLogin(Activity activity, AwLoginListener listener) {
        // Stored before init so that the init-failed and login events find this listener.
        mLoginListener = listener;
        if (!mInit) {
            jiuyouInit();
        } else {
            doLogin(activity);
        }

    }

    private void doLogin(Activity activity) {

        try {
            // The result arrives as event 4 or 5. If either exception is caught here, the listener
            // gets no callback.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPay(Activity activity, PayParams params) {

        // Two steps: the fusion server creates the order, then jiuyouPay opens the SDK pay page
        // with the signed reply.
        LogUtil.e(Tag, " 渠道支付");
        /**
         * 创建order,需要向服务器请求.
         */

        final HashMap<String, String> map = new HashMap<String, String>();

        // The caller's uid is sent as "rid", matching the rid the login reply maps to uid.
        map.put("rid", params.getUid());
        map.put("productid", params.getProductId());
        map.put("gamecno", params.getGameCno());
        map.put("roleid", params.getRoleId());
        map.put("rolename", params.getRoleName());
        map.put("serverid", params.getServerId());
        map.put("servername", params.getServerName());
        map.put("rolelevel", params.getRoleLevel());
        map.put("extradata", params.getExtraData());
        // Sent empty; the server's reply decides the payment details.
        map.put("paytype", "");
        map.put("price", params.getProductAmount());
        map.put("productname", params.getProductName());

        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_FUSION_ORDER), map, AwFusionpayBean.class, new AwResultHandler<AwFusionpayBean>(activity) {

            @Override
            public void onSuccess(AwFusionpayBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Puts the game's extra data back on the order bean before it is passed on.
                data.setExt(params.getExtraData());
                jiuyouPay(activity, data);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(activity, "创建订单..");
            }

            @Override
            public void getError(int error_code, String error_msg) {
                // On failure only the dialog is hidden; the caller gets no pay result.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });


    }

    private void jiuyouPay(Activity activity, AwFusionpayBean data) {

        // Without aligamesinfo in the reply no pay page opens, and nothing is reported.
        if (data.getAligamesinfo() == null)
            return;
        // aligamesinfo is a JSON string. Its five fields go to the SDK unchanged as amount, order
        // id, account id, signature and signature type.
        AliGamesInfo aliGamesInfo = AwGsonUtils.getInstance().fromJson(data.getAligamesinfo(), AliGamesInfo.class);
        final SDKParams payParams = new SDKParams();
        payParams.put("amount", aliGamesInfo.getAmount());//订单金额
        payParams.put("cpOrderId", aliGamesInfo.getCpOrderId());//订单号
        payParams.put("accountId", aliGamesInfo.getAccountId());
        payParams.put("sign", aliGamesInfo.getSign());//签名
        payParams.put("signType", aliGamesInfo.getSignType());//签名类型

        // 启动充值页面
        try {
            // The outcome comes back only as events 7 and 8, which are logged.
            UCGameSdk.defaultSdk().pay(activity, payParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onSubmitExtend(UserExtraParams params) {

        // Maps the game's role fields onto the SDK's role-data keys.
        SDKParams playerParams = new SDKParams();
        playerParams.put("roleId", params.getPlayer_id());//角色ID
        playerParams.put("roleName", params.getPlayer_name());//角色姓名
        playerParams.put("roleLevel", params.getLevel());//等级
        playerParams.put("roleCTime", params.getCreate_time());//角色创建时间

        playerParams.put("zoneId", params.getServer_id());// 区服ID
        playerParams.put("zoneName", params.getServer_name());//区服名称

        try {
            // Uses mContext rather than any activity passed by the caller.
            UCGameSdk.defaultSdk().submitRoleData(mContext, playerParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogout(Activity activity) {
        try {
            // The result arrives as event 13 or 14 and is forwarded to mSdkListener.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onExit() {

        try {
            // Opens the SDK exit flow. Confirming raises event 15, which ends the process;
            // cancelling raises event 16.
            UCGameSdk.defaultSdk().exit(mContext, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onDestroy() {
        // After this no SDK events reach the handlers, including a login or pay result still
        // pending.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onBackPressed() {

        try {
            // The back key goes through the same SDK exit flow as onExit.
            UCGameSdk.defaultSdk().exit(mContext, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }
}
