/*
 * Robolectric tests of paying with platform coins and with game coins from the pay page. Each test
 * logs in with payResults as the list that receives the game's pay codes, sets balances through
 * PayRoutes, opens a coin screen with coinScreen and taps its pay button. After a success,
 * paidAndChecked checks the backend requests, the code the game got, the order cache, both screens
 * closing and the new balance. Balances carry over between steps of one test, so each expected
 * balance is the previous one less the last cost.
 */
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
import com.evrolix.gamesdk.constant.AwCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import backend.PayRoutes;

/** 平台币（AwPlatformCoinPay）和游戏币（AwGameCoinPay）支付 */
@RunWith(RobolectricTestRunner.class)
public class CoinPayTest {

    /**
     * AWPayActivityTest.login fills this with each code the game receives. paidAndChecked clears
     * it after each success, so later steps start from an empty list.
     */
    final List<Integer> payResults = new ArrayList<>();
    Activity game;

    @Before
    public void setUp() {
        BackendStandIn.start();
        BackendStandIn.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AWPayActivityTest.login(game, payResults);
    }

    /** 在付款页选一种币，等币的界面显示出余额和消耗 */
    private static <T extends Activity> T coinScreen(AWPayActivity pay, int button, Class<T> type) {
        tap(pay, button);
        T coins = Idle.next(type);
        AWPayActivityTest.settle();
        return coins;
    }

    /** 余额付的单已付：游戏得到 5，订单不再缓存，两个界面都关了，付款页上的余额已扣 */
    private void paidAndChecked(AWPayActivity pay, Activity screen, String costRoute, int balanceView, String balanceLeft) {
        // The product id sent with the cost request must be the one the pay page loaded through
        // pay.product.
        assertEquals(BackendStandIn.last("pay.product").params.get("productid"), BackendStandIn.last(costRoute).params.get("productid"));
        assertEquals(Arrays.asList(AwCode.CODE_CP_PAY_SUCCESS), payResults);
        assertEquals("", cachedOrders());
        assertTrue(screen.isFinishing() && pay.isFinishing());
        assertEquals("支付成功，请检查是否到账！", ShadowToast.getTextOfLatestToast());
        payResults.clear();
        // A fresh p6 pay page is opened only to read the balance after the charge.
        assertEquals("余额：" + balanceLeft, text(openPay(game, "p6"), balanceView));
    }

    @Test
    public void platformCoinsPayTheCostLessTheCouponAndADiscountedProductItsDiscountedPrice() {
        // Sets 50 platform coins and 0 game coins; the balance text below shows that the second
        // number is the platform balance.
        PayRoutes.setCoins(UID, 50, 0);
        PayRoutes.addCoupon(UID, "c1", "6", "1.5", "0");
        AWPayActivity pay = openPay(game, "p6");
        // 在代金券页选了 c1
        tap(pay, R.id.cysdk_cash_list);
        // Gives pay the answer the coupon list would give for c1 with 1.5 off, without running the
        // list screen. getNextStartedActivity supplies the Intent that the tap started, so
        // receiveResult can match its request code.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("couponuserid", "c1").putExtra("showconcession", "1.5").putExtra("position", 0));
        AwPlatformCoinPay coins = coinScreen(pay, R.id.cysdk_pay_cypay, AwPlatformCoinPay.class);
        assertEquals("平台币余额:50", text(coins, R.id.cysdk_coin_platform_balance));
        // The cost is p6's price of 6 less the coupon's 1.5, which gives 4.5.
        assertEquals("平台币消耗:4.5", text(coins, R.id.ysdk_coin_platform_consume));

        tap(coins, R.id.cysdk_coin_platform_pay);
        assertEquals("c1", BackendStandIn.last("pay.coinPlatformCost").params.get("couponuserid"));
        // The balance after paying is 50 - 4.5 = 45.5.
        paidAndChecked(pay, coins, "pay.coinPlatformCost", R.id.cysdk_pay_coinsnumber, "45.5");

        pay = openPay(game, "p30d");
        coins = coinScreen(pay, R.id.cysdk_pay_cypay, AwPlatformCoinPay.class);
        // p30d, with no coupon picked, costs 24.0.
        assertEquals("平台币消耗:24.0", text(coins, R.id.ysdk_coin_platform_consume));
        tap(coins, R.id.cysdk_coin_platform_pay);
        // The balance is now 45.5 - 24 = 21.5.
        paidAndChecked(pay, coins, "pay.coinPlatformCost", R.id.cysdk_pay_coinsnumber, "21.5");

        // 不够 24：拒绝，不扣
        pay = openPay(game, "p30d");
        coins = coinScreen(pay, R.id.cysdk_pay_cypay, AwPlatformCoinPay.class);
        tap(coins, R.id.cysdk_coin_platform_pay);
        assertEquals("平台币余额不足", ShadowToast.getTextOfLatestToast());
        // The refusal sends no code to the game, and the balance stays at 21.5.
        assertEquals("[]", payResults.toString());
        assertEquals("余额：21.5", text(openPay(game, "p6"), R.id.cysdk_pay_coinsnumber));
    }

    @Test
    public void rechargeOpensTheUserCentreWallet() {
        AWPayActivity pay = openPay(game, "p6");
        AwPlatformCoinPay coins = coinScreen(pay, R.id.cysdk_pay_cypay, AwPlatformCoinPay.class);
        tap(coins, R.id.cysdk_coin_platform_recharge);
        // The user centre is started from the game Activity, not from the pay or coin screen, and
        // the coin screen closes.
        assertEquals(AwUserCenterActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(coins.isFinishing());
    }

    @Test
    public void gameCoinsBelowTheCostAreRefusedAndEnoughPays() {
        PayRoutes.setCoins(UID, 0, 3);
        AWPayActivity pay = openPay(game, "p6");
        AwGameCoinPay coins = coinScreen(pay, R.id.cysdk_pay_gamecoins, AwGameCoinPay.class);
        // 3 game coins against p6's cost of 6.0, so the pay tap is refused before any cost request
        // is sent.
        assertEquals("游戏币余额:3.0", text(coins, R.id.cysdk_coin_gamecoin_balance));
        assertEquals("游戏币消耗:6.0", text(coins, R.id.cysdk_coin_gamecoin_consume));
        tap(coins, R.id.cysdk_coin_gamecoin_pay);
        assertEquals("游戏币余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(BackendStandIn.last("gameCoin.gamecoinCost"));

        // With 80 coins, the same purchase goes through and leaves 80 - 6 = 74.
        PayRoutes.setCoins(UID, 0, 80);
        pay = openPay(game, "p6");
        coins = coinScreen(pay, R.id.cysdk_pay_gamecoins, AwGameCoinPay.class);
        tap(coins, R.id.cysdk_coin_gamecoin_pay);
        Map<String, String> sent = BackendStandIn.last("gameCoin.gamecoinCost").params;
        // The game-coin cost request names its coin type as GC.
        assertEquals("GC", sent.get("coin_code"));
        paidAndChecked(pay, coins, "gameCoin.gamecoinCost", R.id.cysdk_pay_gamecoinsnumber, "74");
    }
}
