/*
 * Shows what a pending order costs in game coins and pays for it with game coins through
 * AWPayPresenter. startThisActivity stores the order, coupon id, concession amount and coin code
 * in static fields, because the intent it sends carries no extras. initData asks the presenter for
 * the coin details, and showGameCoin keeps the transaction id, the balance and the net cost that
 * the pay button checks. After a successful payment the returned order number is saved and
 * checked, and confirmation closes this screen and any tracked AWPayActivity.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.manager.AwAppManager;
import com.evrolix.gamesdk.common.model.protocol.beans.AwGameCoinBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPayCashCouponBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPaymentInfoBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwPlatformCoinBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.mvp.contract.AWPayContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPayPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwGameCoinPay extends AWBaseMvpActivity<AWPayContract.View, AWPayPresenter> implements AWPayContract.View,View.OnClickListener {
    private TextView mClose;
    private TextView mCoinBalance;
    private TextView mCoinConsume;
    private Button mCoinPay;
    private Button mCoinCancel;
    private Button mToRecharge;
    private float balance;
    private float money;
    /**
     * Starts empty, so a pay click before showGameCoin has filled it is refused by the empty check
     * in onClick.
     */
    private String transaction_id = "";
    /**
     * These static fields are shared by every instance and are set only in startThisActivity, so a
     * second launch replaces the values an earlier screen still reads.
     */
    private static PayParams mOrderData;
    private static String mCouponuserid;
    private static String mShowconcession;
    private static String mGameCoinsValue;
    private static String mCoin_code;
    /**
     * Static, so the one-second click throttle covers all instances of this screen, not only the
     * current one.
     */
    private static long mLastClickTime;


    public static void startThisActivity(Activity activity,
                                         PayParams orderData,
                                         String couponuserid,
                                         String showconcession,
                                         String gameCoinsValue, String coin_code) {
        Intent intent = new Intent();
        mOrderData = orderData;
        mCouponuserid = couponuserid;
        mShowconcession = showconcession;
        mGameCoinsValue = gameCoinsValue;
        mCoin_code = coin_code;
        intent.setClass(activity, AwGameCoinPay.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_pay_close_ttf", "id"));
        mCoinBalance = findViewById(resourceId("cysdk_coin_gamecoin_balance", "id"));
        mCoinConsume = findViewById(resourceId("cysdk_coin_gamecoin_consume", "id"));
        mCoinPay = findViewById(resourceId("cysdk_coin_gamecoin_pay", "id"));
        mCoinCancel = findViewById(resourceId("cysdk_coin_gamecoin_pay_cancel", "id"));
        mToRecharge = findViewById(resourceId("cysdk_coin_gamecoin_recharge", "id"));
        // The close control starts hidden, so the cancel button is the visible way to close the
        // screen.
        mClose.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The order lives only in memory: a screen restored after the process was killed closes.
        if (mOrderData == null) {
            finish();
            return;
        }
        // The amounts the pay button checks are set only in showGameCoin, so a pay click is
        // refused until that callback arrives.
        mPresenter.gameCoinShow(this,
                mOrderData.getUid(),
                mOrderData.getProductId(),
                mOrderData.getProductName(),
                mOrderData.getProductAmount(),
                mCoin_code,
                mOrderData.getGameCno());
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mCoinPay.setOnClickListener(this);
        mCoinCancel.setOnClickListener(this);
        mToRecharge.setOnClickListener(this);
    }

    @Override
    protected AWPayPresenter createPresenter() {
        return new AWPayPresenter();
    }

    @Override
    public void onClick(View v) {
        // Clicks within 1000 ms of the last accepted click are dropped. A tap at 5000 ms is taken,
        // one at 5800 ms is ignored, and one at 6000 ms is taken again, because only accepted
        // clicks update mLastClickTime.
        long time = System.currentTimeMillis();
        if ((time - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = time;

        if (v == mClose) {
            finish();
        } else if (v == mCoinPay) {
            // Pay is refused while no transaction id exists or while the balance is below the net
            // cost; a balance of 50 against a cost of 50 still pays.
            if (TextUtils.isEmpty(transaction_id) || balance < money) {
                AwUtils.showToast(this, "游戏币余额不足");
                return;
            }
            mPresenter.gameCoinPay(this, mOrderData, mCouponuserid, transaction_id, mCoin_code);
        } else if (v == mCoinCancel) {
            finish();
        } else if (v == mToRecharge) {
            // Opens the user center through the SDK's stored context with the "GameCoins"
            // argument, then closes this screen, so paying again needs a new launch.
            AwUserCenterActivity.startThisActivityToRecharge(NorviTorConstant.context(), "GameCoins");
            finish();
        }
    }

    @Override
    protected String layoutName() {
        return "cysdk_pay_gamecoin_view";
    }

    @Override
    public void getPlatFormCoinsNumberSuccess(String json) {

    }

    @Override
    public void toPaySuccess(AwPaymentInfoBean paymentInfoBean) {
        // The order number goes to AwPayManager.saveData and is then checked by the presenter; a
        // passing check arrives in checkOrderSuccess.
        String checkOrder = paymentInfoBean.getCno();
        AwPayManager.getInstance().saveData(paymentInfoBean.getCno());
        mPresenter.checkOrder(this, checkOrder);
    }

    @Override
    public void toPayFail() {

    }

    @Override
    public void checkOrderSuccess() {
        finish();
        // Also closes any AWPayActivity tracked by AwAppManager, so the user leaves the whole
        // payment flow.
        AwAppManager.getInstance().finishActivity(AWPayActivity.class);
        AwUtils.showToast(this, "支付成功，请检查是否到账！");
    }

    @Override
    public void getAllCashCoupon(AwPayCashCouponBean payCashCouponBean) {

    }

    @Override
    public void getGameCoinsNumberSuccess(String gameCoinsBalance, String coin_code) {

    }

    @Override
    public void showPlatformCoin(AwPlatformCoinBean platformCoinBean) {

    }

    @Override
    public void showGameCoin(AwGameCoinBean awGameCoinBean) {
        transaction_id = awGameCoinBean.getTransaction_id();
        balance = Float.parseFloat(awGameCoinBean.getCoin_balance());
        // Net cost is the coin amount minus the concession given at launch: a cost of 30 with a
        // concession of 5 needs 25 coins.
        money = Float.parseFloat(awGameCoinBean.getCost_coin_amount()) - Float.parseFloat(mShowconcession);
        // The floats are formatted with %s, so a value of 25 shows as 25.0.
        mCoinBalance.setText(String.format("游戏币余额:%s", balance));
        mCoinConsume.setText(String.format("游戏币消耗:%s", money));
    }
}
