/*
 * Drives the pay screen under Robolectric by logging a player in with fixed coin balances, opening
 * the screen through the SDK's pay call, tapping its buttons, then checking its text, the
 * activities it starts, the requests the backend recorded and the codes the game's pay callback
 * received. openPay, tap and returnFromPayPage all end in settle, which waits until the shared
 * OkHttp client has no running calls, so the next check sees replies already applied on the main
 * thread. tap spaces clicks more than a second apart through the static lastTap so the buttons'
 * one-second debounce does not swallow them. payResults records pay results in order, so a test
 * can check both which result came and that no extra one did.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.network.AwBaseRetrofitClient;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.NorviTorCallBack;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.mvp.presenter.AWPayPresenter;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;
import backend.PayRoutes;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class AWPayActivityTest {

    /**
     * Player id used by the login state, the seeded balances and every order, so all three agree.
     */
    static final String UID = "10001";
    /**
     * Wall-clock time of the last tap, kept static so the spacing holds even though JUnit makes a
     * new instance for each test.
     */
    private static long lastTap;
    final List<Integer> payResults = new ArrayList<>();
    Activity game;

    @Before
    public void setUp() {
        BackendStandIn.start();
        BackendStandIn.reset();
        // Balances of 50 and 80 for UID, which the first test reads back as the platform-coin and
        // game-coin balances.
        PayRoutes.setCoins(UID, 50, 80);
        // A plain Activity acts as the game calling into the SDK, and setup() takes it through
        // create, start and resume.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        login(game, payResults);
    }

    /** 登录后留下的状态，和游戏的回调 */
    public static void login(Activity game, final List<Integer> payResults) {
        // Writes straight into the SDK statics what a login would leave, so the pay flow runs
        // without the login screens.
        NorviTorConstant.context = game;
        NorviTorConstant.UID = UID;
        NorviTorConstant.AUTO_TOKEN = "token-" + UID;
        NorviTorConstant.isAdPluginInit = true;
        AWEventReporters.fusionReporter = null;
        AWEventReporters.sdkListener = new NorviTorCallBack() {
            @Override
            public void onInitResult(int code) {
            }

            @Override
            public void onPayResult(int code) {
                // Only pay results are kept, and the other callbacks do nothing.
                payResults.add(code);
            }

            @Override
            public void onLogoutResult(int code) {
            }

            @Override
            public void onExitResult(int code) {
            }
        };
        // Simulation off, so ordering starts a pay web page rather than the QR code that
        // inSimulationModeAQrCodeShowsAndClosingChecksTheOrder turns on.
        AWSharedPreferencesUtils.setParams(game, "aw_xml", "aw_is_simulation", false);
        // Empties the order cache so cachedOrders holds only orders from the current test; after
        // one WeChat order it reads "cno&&".
        AWSharedPreferencesUtils.setParams(game, "pay_list_order", "cacheOrderId", "");
    }

    static AWPayActivity openPay(Activity game, String productId) {
        PayParams params = new PayParams();
        params.setUid(UID);
        params.setProductId(productId);
        params.setProductName("元宝");
        // nanoTime keeps the game order number different when a test opens the screen twice.
        params.setGameCno("G-" + System.nanoTime());
        params.setRoleId("r1");
        params.setServerId("s1");
        AwConnectSDK.getInstance().pay(game, params);
        // Idle.next hands back the AWPayActivity that pay() started, and settle then waits for the
        // product and balance queries so the screen is filled in before it is returned.
        AWPayActivity pay = Idle.next(AWPayActivity.class);
        settle();
        return pay;
    }

    /** 等所有请求（包括应答里又发出的）都已应答、回调都已在主线程跑完 */
    static void settle() {
        // The default Retrofit's call factory is the OkHttpClient whose dispatcher counts
        // in-flight calls.
        OkHttpClient client = (OkHttpClient) AwBaseRetrofitClient.getInstance().getDefaultRetrofit().callFactory();
        // A reply handled on the main thread can start another request, so the wait repeats until
        // the count is still zero after Idle.until returns.
        do {
            Idle.until(() -> client.dispatcher().runningCallsCount() == 0);
        } while (client.dispatcher().runningCallsCount() != 0);
    }

    /** 点击有一秒防抖的按钮：等过上一次点击一秒再点 */
    static void tap(Activity activity, int id) {
        // 1100 ms leaves a margin over the one-second debounce; with a last tap at 5000 and now at
        // 5400, wait is 700 and the click lands near 6100.
        long wait = lastTap + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Stamped before the click so the next tap measures from this one.
        lastTap = System.currentTimeMillis();
        activity.findViewById(id).performClick();
        settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String cachedOrders() {
        // The cached order numbers, each followed by "&&" as the tests check.
        return AWSharedPreferencesUtils.getString(NorviTorConstant.context(), "pay_list_order", "cacheOrderId");
    }

    @Test
    public void payQueriesTheProductAndShowsItWithTheBalancesAndAllPayTypes() {
        AWPayActivity pay = openPay(game, "p6");
        // The product id reaches the product query as its productid parameter.
        assertEquals("p6", BackendStandIn.last("pay.product").params.get("productid"));
        assertEquals("60元宝", text(pay, R.id.cysdk_pay_name_txt));
        assertEquals("¥ 6", text(pay, R.id.cysdk_pay_amount_txt));
        // The payable line keeps a trailing space.
        assertEquals("应付：¥ 6 ", text(pay, R.id.cysdk_pay_money));
        assertEquals("余额：50", text(pay, R.id.cysdk_pay_coinsnumber));
        assertEquals("余额：80", text(pay, R.id.cysdk_pay_gamecoinsnumber));
        assertTrue(shown(pay, R.id.cysdk_pay_cypay) && shown(pay, R.id.cysdk_pay_gamecoins));
        // With both coin options shown, the empty placeholder and the discount row stay hidden.
        assertFalse(shown(pay, R.id.cysdk_pay_empty) || shown(pay, R.id.cycsdk_dicount));
    }

    @Test
    public void aDiscountedProductShowsItsDiscountRefusesCouponsAndOnlyItsPayTypes() {
        AWPayActivity pay = openPay(game, "p30d");
        assertEquals("¥ 30", text(pay, R.id.cysdk_pay_amount_txt));
        // Payable 24 is the amount 30 minus the discount 6 shown on the next line.
        assertEquals("应付：¥ 24 ", text(pay, R.id.cysdk_pay_money));
        assertEquals("-¥ 6", text(pay, R.id.cycsdk_dicount_money));
        assertEquals("不支持使用优惠劵", text(pay, R.id.cysdk_cash_coupon_minus));
        // With game coins not offered, the empty placeholder shows in their slot.
        assertTrue(shown(pay, R.id.cysdk_pay_cypay) && shown(pay, R.id.cysdk_pay_empty));
        assertFalse(shown(pay, R.id.cysdk_pay_gamecoins));

        tap(pay, R.id.cysdk_cash_list);
        // A discounted product opens no coupon list.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void weChatOrdersOpenThePayPageAndNoChoiceAsksForOne() {
        AWPayActivity pay = openPay(game, "p6");
        // WeChat starts selected, so this click leaves no pay type chosen and ordering is refused
        // with a toast before any order request.
        pay.findViewById(R.id.cysdk_wechat_ll_pay).performClick();
        tap(pay, R.id.cysdk_cash_pay_button);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        // The button is clickable again after the refusal so the player can retry.
        assertTrue(pay.findViewById(R.id.cysdk_cash_pay_button).isClickable());
        assertNull(BackendStandIn.last("pay.order"));

        // Clicking again selects WeChat.
        pay.findViewById(R.id.cysdk_wechat_ll_pay).performClick();
        tap(pay, R.id.cysdk_cash_pay_button);
        assertEquals("wxpay", BackendStandIn.last("pay.order").params.get("paytype"));
        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(AwPayWebActivity.class.getName(), page.getComponent().getClassName());
        // The WeChat page is started with the type extra set to true.
        assertTrue(page.getBooleanExtra("type", false));
        String url = page.getStringExtra("url");
        // The order number is everything after "cno=" in the page url.
        String cno = url.substring(url.indexOf("cno=") + 4);
        assertTrue(url.startsWith("https://h5.sdk.example/pay/wxpay.html"));
        // The order is cached with its separator, giving exactly "cno&&".
        assertEquals(cno + "&&", cachedOrders());
        // Opening the page with the same intent shows its WebView never allows mixed content.
        WebView view = Robolectric.buildActivity(AwPayWebActivity.class, page).setup().get().findViewById(R.id.norvitor_common_web_wv);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
    }

    @Test
    public void anOrderRefusedAfterThePayScreenHasGoneIsDroppedQuietly() throws Exception {
        AWPayActivity pay = openPay(game, "p6");
        // Kept so the usual order route can be put back afterwards.
        BackendStandIn.Handler order = BackendStandIn.handler("pay.order");
        // From here on the order route answers with code 1005.
        BackendStandIn.route("pay.order", params -> BackendStandIn.refuse(1005, "下单失败"));
        // The debounce is waited out by hand instead of through tap, because tap would settle
        // before the presenter could be detached.
        Thread.sleep(1100);
        lastTap = System.currentTimeMillis();
        pay.findViewById(R.id.cysdk_cash_pay_button).performClick();
        // the screen is destroyed while the order is on its way
        Field presenter = AWBaseMvpActivity.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        ((AWPayPresenter) presenter.get(pay)).detachView();
        settle();
        BackendStandIn.route("pay.order", order);
        assertEquals("下单失败", ShadowToast.getTextOfLatestToast());
    }

    /** 支付宝下单，打开支付页（请求码 PAY_WEB_SUCCESS_REQUEST），返回它支付的订单号 */
    private String payByAlipay(AWPayActivity pay) {
        pay.findViewById(R.id.cysdk_alipay_ll_pay).performClick();
        // Only one pay type is selected at a time, so choosing Alipay clears WeChat.
        assertTrue(pay.findViewById(R.id.cysdk_alipay_ll_pay).isSelected());
        assertFalse(pay.findViewById(R.id.cysdk_wechat_ll_pay).isSelected());
        tap(pay, R.id.cysdk_cash_pay_button);
        ShadowActivity.IntentForResult page = shadowOf(pay).getNextStartedActivityForResult();
        // Started for a result, so the screen's result handling runs when the page returns.
        assertEquals(NorviTorConstant.PAY_WEB_SUCCESS_REQUEST, page.requestCode);
        String url = page.intent.getStringExtra("url");
        assertTrue(url.startsWith("https://h5.sdk.example/pay/alipay.html"));
        return url.substring(url.indexOf("cno=") + 4);
    }

    private void returnFromPayPage(AWPayActivity pay) {
        // A cancelled result with no data is enough to make the screen query the order.
        shadowOf(pay).receiveResult(new Intent(pay, AwPayWebActivity.class), Activity.RESULT_CANCELED, null);
        settle();
    }

    @Test
    public void returningFromThePayPageChecksTheOrderUnpaidThenPaid() {
        AWPayActivity pay = openPay(game, "p6");
        String unpaid = payByAlipay(pay);
        returnFromPayPage(pay);
        // On return the screen queries pay.statusNew with the order number from the page url.
        assertEquals(unpaid, BackendStandIn.last("pay.statusNew").params.get("cno"));
        // An unpaid order gives CODE_CP_PAY_FAIL, stays cached, finishes the screen and sends no
        // pay event.
        assertEquals(Arrays.asList(AwCode.CODE_CP_PAY_FAIL), payResults);
        assertTrue(cachedOrders().contains(unpaid));
        assertTrue(pay.isFinishing());
        assertNull(BackendStandIn.last("system.apiAdvLog"));

        pay = openPay(game, "p6");
        String paid = payByAlipay(pay);
        // markPaid makes the next status query report this order as paid.
        BackendStandIn.markPaid(paid);
        returnFromPayPage(pay);
        assertEquals(Arrays.asList(AwCode.CODE_CP_PAY_FAIL, AwCode.CODE_CP_PAY_SUCCESS), payResults);
        // The paid order leaves the cache, and only the unpaid one remains.
        assertEquals(unpaid + "&&", cachedOrders());
        BackendStandIn.Request event = BackendStandIn.last("system.apiAdvLog");
        assertEquals("pay", event.params.get("event"));
        assertEquals(paid, event.params.get("orderId"));
        // The pay event carries the paid order and the amount 6 of product p6.
        assertEquals("6", event.params.get("amount"));
    }

    @Test
    public void inSimulationModeAQrCodeShowsAndClosingChecksTheOrder() {
        // Simulation on: ordering draws a QR code in the screen and starts no page.
        AWSharedPreferencesUtils.setParams(game, "aw_xml", "aw_is_simulation", true);
        AWPayActivity pay = openPay(game, "p6");
        tap(pay, R.id.cysdk_cash_pay_button);
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(shown(pay, R.id.cysdk_qrcode));
        assertNotNull(((ImageView) pay.findViewById(R.id.cysdk_qrcode)).getDrawable());
        assertEquals("打开手机微信扫一扫付款", text(pay, R.id.cycsdk_pay_text));
        // The scroll view is hidden while the QR code shows.
        assertFalse(shown(pay, R.id.cycsdk_scroll_view));

        // Closing the screen queries the order, and an unpaid order reports CODE_CP_PAY_FAIL.
        tap(pay, R.id.cysdk_pay_close_ttf);
        assertNotNull(BackendStandIn.last("pay.statusNew"));
        assertEquals(Arrays.asList(AwCode.CODE_CP_PAY_FAIL), payResults);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aFailedOrderClosesThePayScreenAndQuickTapsAreDropped() {
        // Every order request fails from here on.
        PayRoutes.failOrders(true);
        AWPayActivity pay = openPay(game, "p6");
        tap(pay, R.id.cysdk_cash_pay_button);
        // A failed order finishes the screen without opening a page.
        assertTrue(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());

        pay = openPay(game, "p6");
        // tap clicks once after the wait, and the immediate second click falls inside the
        // debounce, so only one AwPlatformCoinPay start is recorded and the next read is null.
        tap(pay, R.id.cysdk_pay_cypay);
        pay.findViewById(R.id.cysdk_pay_cypay).performClick();
        assertEquals(AwPlatformCoinPay.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }
}
