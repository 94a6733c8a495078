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

        void getGameCoinsNumberSuccess(String balance, String coin_code);

    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        /**
         * 平台币显示
         *
         * @param context
         * @param uid
         * @param productId
         * @param productName
         * @param productAmount
         */
        void platformShow(Context context, String uid, String productId, String productName, String productAmount);

        /**
         * 平台币支付
         *
         * @param context
         * @param params
         * @param coupon_uid
         */
        void platformPay(Context context, PayParams params, String coupon_uid);

        /**
         * 游戏币显示
         *
         * @param context
         * @param uid
         * @param productId
         * @param productName
         * @param productAmount
         * @param coin_code
         * @param gamecno
         */
        void gameCoinShow(Context context, String uid, String productId, String productName, String productAmount, String coin_code, String gamecno);

        /**
         * 游戏币支付
         *
         * @param context
         * @param params
         * @param coupon_uid
         * @param transaction_id
         * @param coin_code
         */
        void gameCoinPay(Context context, PayParams params, String coupon_uid, String transaction_id, String coin_code);

        /**
         * 跳转至支付界面
         *
         * @param context
         * @param type
         * @param params
         * @param coupon_uid
         */
        void toPay(Context context, String type, PayParams params, String coupon_uid);

        /**
         * 查询订单
         *
         * @param orderId
         */
        void checkOrder(Context context, String orderId);

        /**
         * 支付券显示
         *
         * @param context
         */
        void getAllCashCoupon(Context context);

        void getPlatFormCoinsNumber(Context context, String uid);

        void getGameCoinsNumber(Context context, String uid);

    }
}
