package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwGameCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;

public class AWPayContract {
    public interface View extends AWBaseContract.AWBaseView {
        void showPlatformCoin(AwPlatformCoinBean data);

        void showGameCoin(AwGameCoinBean data);

        void toPayFail();

        void toPaySuccess(AwPaymentInfoBean data);

        void checkOrderSuccess();

        void getAllCashCoupon(AwPayCashCouponBean data);

        void getPlatFormCoinsNumberSuccess(String data);

        void getGameCoinsNumberSuccess(String tag, String gameName);

    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        /**
         * 平台币显示
         *
         * @param context
         * @param aidaUid
         * @param mProductId
         * @param mChannel
         * @param mPlatformCoinsOrderId
         */
        void platformShow(Context context, String aidaUid, String mProductId, String mChannel, String mPlatformCoinsOrderId);

        /**
         * 平台币支付
         *
         * @param context
         * @param payParam
         * @param JHAWOrderNo
         */
        void platformPay(Context context, PayParams payParam, String JHAWOrderNo);

        /**
         * 游戏币显示
         *
         * @param context
         * @param aidaUid
         * @param userId
         * @param serverId
         * @param roleId
         * @param productId
         * @param channel
         */
        void gameCoinShow(Context context, String aidaUid, String userId, String serverId, String roleId, String productId, String channel);

        /**
         * 游戏币支付
         *
         * @param context
         * @param payParam
         * @param JHAWOrderNo
         * @param gameOrderNo
         * @param paySign
         */
        void gameCoinPay(Context context, PayParams payParam, String JHAWOrderNo, String gameOrderNo, String paySign);

        /**
         * 跳转至支付界面
         *
         * @param context
         * @param paycode
         * @param payParam
         * @param tag
         */
        void toPay(Context context, String paycode, PayParams payParam, String tag);

        /**
         * 查询订单
         *
         * @param mOrderNumber
         */
        void checkOrder(Context context, String mOrderNumber);

        /**
         * 支付券显示
         *
         * @param context
         */
        void getAllCashCoupon(Context context);

        void getPlatFormCoinsNumber(Context context, String actionId);

        void getGameCoinsNumber(Context context, String gameId);

    }
}
