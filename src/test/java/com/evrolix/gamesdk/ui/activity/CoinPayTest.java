package com.evrolix.gamesdk.ui.activity;

import static com.evrolix.gamesdk.ui.activity.AWPayActivityTest.UID;
import static com.evrolix.gamesdk.ui.activity.AWPayActivityTest.cachedOrders;
import static com.evrolix.gamesdk.ui.activity.AWPayActivityTest.openPay;
import static com.evrolix.gamesdk.ui.activity.AWPayActivityTest.tap;
import static com.evrolix.gamesdk.ui.activity.AWPayActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import backend.PayRoutes;

/** 平台币（AwPlatformCoinPay）和游戏币（AwGameCoinPay）支付 */
@RunWith(RobolectricTestRunner.class)
public class CoinPayTest {

    final List<Integer> payResults = new ArrayList<>();
    Activity game;

    @Before
    public void setUp() {
        BackendStandIn.start();
        BackendStandIn.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AWPayActivityTest.login(game, payResults);
    }

    private void paidAndChecked(AWPayActivity pay, Activity coinScreen, String costRoute) {
        String cno = BackendStandIn.last("pay.statusNew").params.get("cno");
        assertEquals(cno + "&&", cachedOrders());
        assertEquals("[6]", payResults.toString());
        assertTrue(coinScreen.isFinishing() && pay.isFinishing());
        assertEquals("支付成功，请检查是否到账！", ShadowToast.getTextOfLatestToast());
        assertEquals("p6", BackendStandIn.last(costRoute).params.get("productid"));
    }

    @Test
    public void platformCoinsShowTheCostLessTheCouponPayAndCheckTheOrder() {
        PayRoutes.setCoins(UID, 50, 0);
        PayRoutes.addCoupon(UID, "c1", "6", "2", "0");
        AWPayActivity pay = openPay(game, "p6");
        // 在代金券页选了 c1
        tap(pay, R.id.cysdk_cash_list);
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("couponuserid", "c1").putExtra("showconcession", "2").putExtra("position", 0));
        tap(pay, R.id.cysdk_pay_cypay);
        AwPlatformCoinPay coins = Idle.next(AwPlatformCoinPay.class);
        AWPayActivityTest.settle();
        assertEquals("平台币余额:50", text(coins, R.id.cysdk_coin_platform_balance));
        assertEquals("平台币消耗:4.0", text(coins, R.id.ysdk_coin_platform_consume));

        tap(coins, R.id.cysdk_coin_platform_pay);
        assertEquals("c1", BackendStandIn.last("pay.coinPlatformCost").params.get("couponuserid"));
        paidAndChecked(pay, coins, "pay.coinPlatformCost");
    }

    @Test
    public void rechargeOpensTheUserCentreWallet() {
        AWPayActivity pay = openPay(game, "p6");
        tap(pay, R.id.cysdk_pay_cypay);
        AwPlatformCoinPay coins = Idle.next(AwPlatformCoinPay.class);
        tap(coins, R.id.cysdk_coin_platform_recharge);
        assertEquals(AwUserCenterActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(coins.isFinishing());
    }

    @Test
    public void gameCoinsBelowTheCostAreRefusedAndEnoughPays() {
        PayRoutes.setCoins(UID, 0, 3);
        AWPayActivity pay = openPay(game, "p6");
        tap(pay, R.id.cysdk_pay_gamecoins);
        AwGameCoinPay coins = Idle.next(AwGameCoinPay.class);
        AWPayActivityTest.settle();
        assertEquals("游戏币余额:3.0", text(coins, R.id.cysdk_coin_gamecoin_balance));
        assertEquals("游戏币消耗:6.0", text(coins, R.id.cysdk_coin_gamecoin_consume));
        tap(coins, R.id.cysdk_coin_gamecoin_pay);
        assertEquals("游戏币余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(BackendStandIn.last("gameCoin.gamecoinCost"));

        PayRoutes.setCoins(UID, 0, 80);
        pay = openPay(game, "p6");
        tap(pay, R.id.cysdk_pay_gamecoins);
        coins = Idle.next(AwGameCoinPay.class);
        AWPayActivityTest.settle();
        tap(coins, R.id.cysdk_coin_gamecoin_pay);
        Map<String, String> sent = BackendStandIn.last("gameCoin.gamecoinCost").params;
        assertEquals("GC", sent.get("coin_code"));
        paidAndChecked(pay, coins, "gameCoin.gamecoinCost");
    }
}
