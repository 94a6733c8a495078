/*
 * Confirms paying for an order with platform coins. The static launcher stores the order, a coupon
 * id and a discount amount in static fields and starts the screen. initData asks AWPayPresenter
 * for the balance and cost, which return through showPlatformCoin. Pressing pay sends the order
 * and coupon id to the presenter. toPaySuccess saves the returned order number with AwPayManager
 * and asks the presenter to check it, and checkOrderSuccess closes this screen together with
 * AWPayActivity.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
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

public class AwPlatformCoinPay extends AWBaseMvpActivity<AWPayContract.View, AWPayPresenter> implements AWPayContract.View, View.OnClickListener{
    private TextView mClose;//取消
    private TextView mCoinBalance;//余额
    private TextView mCoinConsume;//消耗
    private Button mCoinPay;//支付
    private Button mCoinCancel;//取消
    private Button mToRecharge;//充值
    private static PayParams mOrderData;
    private static String mCouponuserid;
    private static String mShowconcession;
    /**
     * Static, so it is shared by every instance; onClick drops taps that come less than 1000 ms
     * after the last accepted one.
     */
    private static long mLastClickTime;


    // 打开界面的方法
    public static void startThisActivity(Activity activity, PayParams order, String couponuserid, String showconcession) {
        // Order data travels through static fields rather than the intent, so a later call
        // overwrites what an already open screen uses.
        Intent intent = new Intent();
        mOrderData = order;
        mCouponuserid = couponuserid;
        mShowconcession = showconcession;
        intent.setClass(activity, AwPlatformCoinPay.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_pay_close_ttf", "id"));
        mCoinBalance = findViewById(resourceId("cysdk_coin_platform_balance", "id"));
        mCoinConsume = findViewById(resourceId("ysdk_coin_platform_consume", "id"));
        mCoinPay = findViewById(resourceId("cysdk_coin_platform_pay", "id"));
        mCoinCancel = findViewById(resourceId("cysdk_coin_platform_pay_cancel", "id"));
        mToRecharge = findViewById(resourceId("cysdk_coin_platform_recharge", "id"));
        // The close icon is hidden; the cancel button stays as the visible way out.
        mClose.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // The order lives only in memory: a screen restored after the process was killed closes.
        if (mOrderData == null) {
            finish();
            return;
        }
        // The result arrives later through showPlatformCoin.
        mPresenter.platformShow(this, mOrderData.getUid(), mOrderData.getProductId(), mOrderData.getProductName(), mOrderData.getProductAmount());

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
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // Example: taps at 0 ms and 600 ms mean the second is ignored, while a tap at 1000 ms is
        // accepted because 1000 is not below 1000. This applies to all four buttons, cancel
        // included.
        if (now - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = now;
        if (view == mClose) {
            finish();
        } else if (view == mCoinPay) {
            mPresenter.platformPay(this, mOrderData, mCouponuserid);

        } else if (view == mCoinCancel) {
            finish();
        } else if (view == mToRecharge) {
            // Opens the user center's wallet page from the SDK's global context, then closes this
            // screen.
            AwUserCenterActivity.startThisActivityToRecharge(NorviTorConstant.context(),"Wallet2");
            finish();
        }


    }

    @Override
    protected String layoutName() {
        return "cysdk_pay_platform_view";
    }

    @Override
    public void toPaySuccess(AwPaymentInfoBean data) {
        // The cno is saved in AwPayManager and also sent to the presenter's order check.
        String checkOrder = data.getCno();
        AwPayManager.getInstance().saveData(data.getCno());
        mPresenter.checkOrder(this, checkOrder);

    }

    @Override
    public void toPayFail() {

    }

    @Override
    public void checkOrderSuccess() {
        // Closes this screen and any open AWPayActivity through AwAppManager, then shows the
        // success toast.
        finish();
        AwAppManager.getInstance().finishActivity(AWPayActivity.class);
        AwUtils.showToast(this, "支付成功，请检查是否到账！");
    }

    @Override
    public void showPlatformCoin(AwPlatformCoinBean data) {
        // Shown consumption is cost minus the static discount, both parsed as floats: cost "10"
        // and discount "2" display "8.0". A non-numeric string throws NumberFormatException, and a
        // null one throws NullPointerException.
        float total = Float.parseFloat(data.getCost()) - Float.parseFloat(mShowconcession);
        mCoinBalance.setText(String.format("平台币余额:%s", data.getCoin()));
        mCoinConsume.setText(String.format("平台币消耗:%s", total));
    }

    @Override
    public void getAllCashCoupon(AwPayCashCouponBean data) {

    }


    @Override
    public void showGameCoin(AwGameCoinBean data) {

    }


    @Override
    public void getPlatFormCoinsNumberSuccess(String coins) {

    }

    @Override
    public void getGameCoinsNumberSuccess(String coins, String coin_code) {

    }
}
