/*
 * Sends the SDK's payment requests and passes the results to the attached pay view. Each method
 * packs its inputs into a string map and posts it with AwHttpRequestClient to a BaseApi endpoint,
 * after passing the endpoint through checkApi. An AwResultHandler takes the reply, and its
 * onStart, onSuccess and getError callbacks drive the shared progress dialog and the view. toPay,
 * platformPay and gameCoinPay create orders, while checkOrder confirms a finished order, tells the
 * game through AWEventReporters.sdkListener and clears the order from AwPayManager on success. The
 * show and balance queries fetch what the view needs before a coin payment.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;
import android.os.Bundle;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.AWCheckOrderBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwGameCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwGameCoinUserBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinUserBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwReportBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.plugin.AWAdEventReporter;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.utils.AwGsonUtils;
import com.evrolix.gamesdk.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * 支付相关实现
 */
public class AWPayPresenter extends AWBasePresenter<AWPayContract.View> implements AWPayContract.Presenter<AWPayContract.View> {

    /**
     * Creates an order for the given pay channel type. A successful reply reaches the view through
     * toPaySuccess as an AwPaymentInfoBean, and a failed request calls toPayFail instead.
     */
    @Override
    public void toPay(Context context, String type, PayParams params, String coupon_uid) {
        //发送数据
        HashMap<String, String> hashMap = new HashMap<>();
        // The channel type goes out unchanged as paytype, whereas platformPay and gameCoinPay fix
        // this value themselves.
        hashMap.put("paytype", type);
        hashMap.put("productname", params.getProductName());
        hashMap.put("rid", params.getUid());
        hashMap.put("productid", params.getProductId());
        hashMap.put("gamecno", params.getGameCno());
        hashMap.put("roleid", params.getRoleId());
        hashMap.put("rolename", params.getRoleName());
        hashMap.put("serverid", params.getServerId());
        hashMap.put("servername", params.getServerName());
        hashMap.put("rolelevel", params.getRoleLevel());
        hashMap.put("extradata", params.getExtraData());
        hashMap.put("price", params.getProductAmount());
        // isfusion is sent as "0" by all three order methods in this class.
        hashMap.put("isfusion", "0");
        // coupon_uid is sent as couponuserid exactly as given, with no check here for an empty or
        // null coupon.
        hashMap.put("couponuserid", coupon_uid);
        String url = BaseApi.AW_PAY_ORDER;
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), hashMap, AwPaymentInfoBean.class, new AwResultHandler<AwPaymentInfoBean>(context) {
            @Override
            public void onSuccess(AwPaymentInfoBean data) {
                // The view reference can be empty once the view is gone, so both the holder and
                // its target are checked before use. The dialog is hidden either way.
                if (mView != null && mView.get() != null) {
                    mView.get().toPaySuccess(data);
                }
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "下单中...");
            }

            @Override
            public void getError(int code, String error_msg) {
                // On failure the dialog is hidden before the view is told, which is the reverse of
                // the success path. Either way the dialog is closed once per request.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                if (mView != null && mView.get() != null) {
                    mView.get().toPayFail();
                }
            }
        });
    }

    /**
     * Asks the server for the status of order orderId, sent as cno, and turns the answer into ad
     * reports, the game's pay callback and a view update.
     */
    @Override
    public void checkOrder(Context context, final String orderId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cno", orderId);
        String url = BaseApi.AW_PAY_STATUS;
        // The handler is built with the SDK-wide context from NorviTorConstant rather than the
        // caller's, while onStart still shows the dialog on the caller's context.
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), hashMap, AWCheckOrderBean.class, new AwResultHandler<AWCheckOrderBean>(NorviTorConstant.context()) {
            @Override
            public void onSuccess(AWCheckOrderBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                String payType = data.getPayType();
                //SDK内部事件上报
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                bundle.putString("pay_type", payType);
                bundle.putString("uid", NorviTorConstant.UID);
                bundle.putString("up_type", "2");
                // Ad reporting only happens when the report field is not the empty string. An
                // empty report skips this block, but the game callback below still fires.
                if (!Objects.equals(data.getReport(), "")) {
                    List<AwReportBean> awReportBeans = AwGsonUtils.getInstance().fromJsonArray(data.getReport(), AwReportBean.class);
                    // Success needs both status 2 and at least one parsed report entry. For
                    // example, status 2 with a report array of one entry whose money is "6"
                    // removes the cached order, marks the bundle success with amount "6" and
                    // reports the payment. Status 1 marks it as an error and leaves the order
                    // cached in AwPayManager.
                    if (data.getStatus() == 2 && awReportBeans.size() != 0) {
                        //删除暂时缓存的字段
                        AwPayManager.getInstance().removeData(orderId);
                        bundle.putString("status", "success");
                        bundle.putString("extra", "订单成功");
                        // Only the first report entry's money becomes the amount, even when the
                        // array holds several entries.
                        bundle.putString("amount", awReportBeans.get(0).getMoney());
                        AWAdEventReporter.getInstance().onPay(true, bundle, data.getReport());
                    } else {
                        bundle.putString("status", "error");
                        bundle.putString("extra", "订单失败");
                    }
                }

                // The game's pay callback depends only on status and not on the report. Status 2
                // gives CODE_CP_PAY_SUCCESS, and any other value gives CODE_CP_PAY_FAIL.
                if (data.getStatus() == 2) {
                    //订单结果回调
                    AWEventReporters.sdkListener.onPayResult(AwCode.CODE_CP_PAY_SUCCESS);
                } else {
                    AWEventReporters.sdkListener.onPayResult(AwCode.CODE_CP_PAY_FAIL);
                }
                // AwPayManager is asked to query its cached orders after every answered check,
                // whether this order succeeded or not.
                AwPayManager.getInstance().queryCacheOrder();
                if (mView != null && mView.get() != null) {
                    mView.get().checkOrderSuccess();
                }

            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "查询订单中...");
            }

            // A failed check only closes the dialog. The game gets no pay callback, the cache is
            // not touched and the view is not notified.
            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }


    /**
     * Creates an order paid with platform coins. paytype is fixed to coinplatformpay and the
     * request goes to the platform-coin cost endpoint, and the reply reaches the view through
     * toPaySuccess or toPayFail as in toPay.
     */
    @Override
    public void platformPay(Context context, PayParams params, String coupon_uid) {
        //发送数据
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("paytype", "coinplatformpay");
        hashMap.put("rid", params.getUid());
        hashMap.put("productid", params.getProductId());
        hashMap.put("gamecno", params.getGameCno());
        hashMap.put("roleid", params.getRoleId());
        hashMap.put("rolename", params.getRoleName());
        hashMap.put("serverid", params.getServerId());
        hashMap.put("servername", params.getServerName());
        hashMap.put("rolelevel", params.getRoleLevel());
        hashMap.put("extradata", params.getExtraData());
        hashMap.put("productname", params.getProductName());
        hashMap.put("price", params.getProductAmount());
        hashMap.put("isfusion", "0");
        hashMap.put("couponuserid", coupon_uid);

        Bundle bundle = new Bundle();
        bundle.putString("orderId", params.getGameCno());
        bundle.putString("pay_type", "platformcoin");
        bundle.putString("uid", NorviTorConstant.UID);
        bundle.putString("up_type", "2");
        bundle.putString("status", "success");
        bundle.putString("extra", "订单成功");
        bundle.putString("amount", params.getProductAmount());
        String url = BaseApi.AW_PAY_PLATFORM_COST;
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), hashMap, AwPaymentInfoBean.class, new AwResultHandler<AwPaymentInfoBean>(context) {

            @Override
            public void onSuccess(AwPaymentInfoBean data) {
                // Here the dialog is hidden before the view callback, unlike toPay, which calls
                // the view first.
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                if (mView != null && mView.get() != null) {
                    mView.get().toPaySuccess(data);
                }
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "下单中...");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                if (mView != null && mView.get() != null) {
                    mView.get().toPayFail();
                }
            }
        });
    }

    /**
     * Follows the same order flow as platformPay but for game coins. paytype is gamecoinpay, the
     * request goes to the game-coin cost endpoint, and the caller's transaction_id and coin_code
     * are sent as two extra fields.
     */
    @Override
    public void gameCoinPay(Context context, PayParams params, String coupon_uid, String transaction_id, String coin_code) {
        //发送数据
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("paytype", "gamecoinpay");
        hashMap.put("rid", params.getUid());
        hashMap.put("productid", params.getProductId());
        hashMap.put("gamecno", params.getGameCno());
        hashMap.put("roleid", params.getRoleId());
        hashMap.put("rolename", params.getRoleName());
        hashMap.put("serverid", params.getServerId());
        hashMap.put("servername", params.getServerName());
        hashMap.put("rolelevel", params.getRoleLevel());
        hashMap.put("extradata", params.getExtraData());
        hashMap.put("productname", params.getProductName());
        hashMap.put("price", params.getProductAmount());
        hashMap.put("isfusion", "0");
        hashMap.put("couponuserid", coupon_uid);
        hashMap.put("transaction_id", transaction_id);
        hashMap.put("coin_code", coin_code);

        Bundle bundle = new Bundle();
        bundle.putString("orderId", params.getGameCno());
        bundle.putString("pay_type", "gamecoinpay");
        bundle.putString("uid", NorviTorConstant.UID);
        bundle.putString("up_type", "2");
        bundle.putString("status", "success");
        bundle.putString("extra", "订单成功");
        bundle.putString("amount", params.getProductAmount());
        String url = BaseApi.AW_PAY_GAMECOIN_COST;
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), hashMap, AwPaymentInfoBean.class, new AwResultHandler<AwPaymentInfoBean>(context) {

            @Override
            public void onSuccess(AwPaymentInfoBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                if (mView != null && mView.get() != null) {
                    mView.get().toPaySuccess(data);
                }
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "下单中...");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                if (mView != null && mView.get() != null) {
                    mView.get().toPayFail();
                }
            }
        });
    }

    /**
     * Fetches the platform-coin details of one product, with the uid sent as rid, and hands the
     * AwPlatformCoinBean to showPlatformCoin. On error only the dialog closes, so the view gets no
     * callback.
     */
    @Override
    public void platformShow(Context context, String uid, String productId, String productName, String productAmount) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("rid", uid);
        hashMap.put("productname", productName);
        hashMap.put("price", productAmount);
        hashMap.put("productid", productId);
        String url = BaseApi.AW_PAY_PLATFORM_SHOW;
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), hashMap, AwPlatformCoinBean.class, new AwResultHandler<AwPlatformCoinBean>(context) {

            @Override
            public void onSuccess(AwPlatformCoinBean data) {
                if (mView != null && mView.get() != null) {
                    mView.get().showPlatformCoin(data);
                }
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "平台币支付...");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    /**
     * Fetches the cash coupons of the logged-in user. rid is read from NorviTorConstant.UID, which
     * the login presenters set, so this call depends on a login having filled it. No dialog is
     * shown, and an error leaves the view without any callback.
     */
    @Override
    public void getAllCashCoupon(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("rid", NorviTorConstant.UID);
        String url = BaseApi.AW_GET_CASH_COUPON_LIST;
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), hashMap, AwPayCashCouponBean.class, new AwResultHandler<AwPayCashCouponBean>(context) {

            @Override
            public void onSuccess(AwPayCashCouponBean data) {
                if (mView != null && mView.get() != null) mView.get().getAllCashCoupon(data);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void getError(int code, String error_msg) {

            }
        });
    }

    /**
     * Queries the platform-coin balance for uid and passes only the coin value to the view. Errors
     * produce no callback.
     */
    @Override
    public void getPlatFormCoinsNumber(Context context, String uid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("rid", uid);
        String url = BaseApi.AW_PAY_PLATFORM_USER;
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), hashMap, AwPlatformCoinUserBean.class, new AwResultHandler<AwPlatformCoinUserBean>(context) {

            @Override
            public void onSuccess(AwPlatformCoinUserBean data) {
                if (mView != null && mView.get() != null) mView.get().getPlatFormCoinsNumberSuccess(data.getCoin());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void getError(int code, String error_msg) {

            }
        });
    }

    @Override
    public void getGameCoinsNumber(Context context, String uid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("rid", uid);
        String url = BaseApi.AW_PAY_GAMECOIN_USER;
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), hashMap, AwGameCoinUserBean.class, new AwResultHandler<AwGameCoinUserBean>(context) {

            @Override
            public void onSuccess(AwGameCoinUserBean data) {
                // The balance is logged before the view check, so it is logged even when no view
                // is attached.
                LogUtil.e("data.getBalance()" + data.getBalance());
                if (mView != null && mView.get() != null) {
                    String balance = data.getBalance();
                    // A null balance reaches the view as "0", so the view always gets a non-null
                    // string. coin_code is passed along as received.
                    if (balance == null) {
                        balance = "0";
                    }
                    mView.get().getGameCoinsNumberSuccess(balance, data.getCoin_code());
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void getError(int code, String error_msg) {

            }
        });
    }

    /**
     * Fetches the game-coin details of a product, adding coin_code and the game order number
     * gamecno to the fields platformShow sends, and hands the AwGameCoinBean to showGameCoin. It
     * uses the same dialog text as platformShow, and on error only the dialog closes.
     */
    @Override
    public void gameCoinShow(Context context, String uid, String productId, String productName, String productAmount, String coin_code, String gamecno) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("rid", uid);
        hashMap.put("productname", productName);
        hashMap.put("price", productAmount);
        hashMap.put("productid", productId);
        hashMap.put("coin_code", coin_code);
        hashMap.put("gamecno", gamecno);
        String url = BaseApi.AW_PAY_GAMECOIN_SHOW;
        AwHttpRequestClient.sendPost(BaseApi.checkApi(url), hashMap, AwGameCoinBean.class, new AwResultHandler<AwGameCoinBean>(context) {

            @Override
            public void onSuccess(AwGameCoinBean data) {
                if (mView != null && mView.get() != null) {
                    mView.get().showGameCoin(data);
                }
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context, "平台币支付...");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }
}
