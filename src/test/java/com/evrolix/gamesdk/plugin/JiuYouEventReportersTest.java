/*
 * Tests the Jiuyou channel path under Robolectric with JIUYOU_APP_ID set in the application
 * metadata. In that setup AwConnectSDK.init installs a JiuYouEventReporters as
 * AWEventReporters.fusionReporter and the game callback as sdkListener. Login, pay, role data,
 * logout and exit then go through UCGameSdk. A second SDKEventReceiver, registered beside the
 * plugin, records every channel event number and selected arguments. The game callback and the
 * login listener record what reaches the game, and BackendStandIn records each HTTP route. setUp
 * and tearDown reset the static reporter, the listener and the receiver, because these outlive a
 * single test.
 */
package com.evrolix.gamesdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.NorviTorCallBack;
import com.evrolix.gamesdk.constant.AwCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;
import backend.ChannelRoutes;
import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.uc.gamesdk.UCGameSdk;

@RunWith(RobolectricTestRunner.class)
public class JiuYouEventReportersTest {

    /**
     * Each game callback is logged as its kind plus its code, e.g. "pay" followed by
     * CODE_CP_PAY_SUCCESS, so whole sequences can be compared as lists.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Channel event numbers in arrival order; eventArgs holds only the arguments of the event 4
     * and event 7 handlers.
     */
    private final List<Integer> events = new ArrayList<>();
    private final List<Object> eventArgs = new ArrayList<>();
    private Activity activity;
    /**
     * Set by loginSuccess; signIn polls it until it is non-null.
     */
    private LoginBean loginBean;
    /**
     * Set by loginFail; tests reset it before waiting a second time.
     */
    private boolean loginFailed;

    private final NorviTorCallBack callBack = new NorviTorCallBack() {
        @Override
        public void onInitResult(int code) {
            results.add("init" + code);
        }

        @Override
        public void onPayResult(int code) {
            results.add("pay" + code);
        }

        @Override
        public void onLogoutResult(int code) {
            results.add("logout" + code);
        }

        @Override
        public void onExitResult(int code) {
            results.add("exit" + code);
        }
    };

    private final AwLoginListener loginListener = new AwLoginListener() {
        @Override
        public void loginSuccess(LoginBean bean) {
            loginBean = bean;
        }

        @Override
        public void loginFail() {
            loginFailed = true;
        }
    };

    // 与插件并列登记，记下渠道 SDK 发出的事件
    private final SDKEventReceiver watcher = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInit() {
            events.add(1);
        }

        // Keeps the session string so the login test can check that the same value is sent as both
        // uid and token to user.fusionLogin.
        @Subscribe(event = 4)
        private void onLogin(String sid) {
            events.add(4);
            eventArgs.add(sid);
        }

        // Keeps the OrderInfo so the pay test can read the amount from the last recorded argument.
        @Subscribe(event = 7)
        private void onOrder(OrderInfo orderInfo) {
            events.add(7);
            eventArgs.add(orderInfo);
        }

        // Only the number is recorded; the pay test waits for it as the end of the channel pay
        // flow.
        @Subscribe(event = 8)
        private void onPayExit(OrderInfo orderInfo) {
            events.add(8);
        }

        @Subscribe(event = 13)
        private void onLogout() {
            events.add(13);
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            events.add(16);
        }
    };

    @Before
    public void setUp() {
        BackendStandIn.start();
        // Clears requests recorded by earlier tests, so last() and requests() see only this test.
        BackendStandIn.reset();
        // Dropping any reporter left behind forces init to build a new one, which the init test
        // then checks the type of.
        AWEventReporters.fusionReporter = null;
        // 只在这些测试里把应用配置成九游渠道
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's mutable package info lets the test write the metadata value that init
        // reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("JIUYOU_APP_ID", "ng654321");
        // Registered before any test calls init, so the events from the channel SDK's first
        // initialisation are caught.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(watcher);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // UCGameSdk.defaultSdk() and AWEventReporters are shared for the whole run, so the
        // watcher, reporter and listener are all undone here.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(watcher);
        if (AWEventReporters.fusionReporter != null) {
            AWEventReporters.fusionReporter.onDestroy();
        }
        AWEventReporters.fusionReporter = null;
        AWEventReporters.sdkListener = null;
    }

    /**
     * Runs init and then login, and polls until loginSuccess has stored a bean, which it returns.
     * Tests that need a live channel session use it.
     */
    private LoginBean signIn() {
        AwConnectSDK.getInstance().init(activity, callBack);
        AwConnectSDK.getInstance().login(activity, loginListener);
        Idle.until(() -> loginBean != null);
        return loginBean;
    }

    /**
     * A fixed order for the given uid; the pay test expects each of these values in the
     * pay.fusionOrder request.
     */
    private PayParams payParams(String uid) {
        PayParams params = new PayParams();
        params.setUid(uid);
        params.setProductId("gem60");
        params.setProductName("60钻石");
        params.setProductAmount("6");
        params.setGameCno("cp20240001");
        params.setRoleId("r1");
        params.setRoleName("勇者");
        params.setRoleLevel("10");
        params.setServerId("s1");
        params.setServerName("一区");
        params.setExtraData("ext1");
        return params;
    }

    @Test
    public void initGoesToThePluginWhichReportsSuccessAtOnce() {
        AwConnectSDK.getInstance().init(activity, callBack);
        // Success is reported synchronously, before the main looper has run.
        assertEquals(Arrays.asList("init" + AwCode.CODE_CP_INIT_SUCCESS), results);
        assertTrue(AWEventReporters.fusionReporter instanceof JiuYouEventReporters);
        assertSame(callBack, AWEventReporters.sdkListener);
        shadowOf(Looper.getMainLooper()).idle();
        // 渠道 SDK 到第一次登录才初始化；SDK 自己的初始化不走
        assertTrue(events.isEmpty());
        assertTrue(BackendStandIn.requests().isEmpty());
    }

    @Test
    public void loginInitsTheChannelThenValidatesItsSessionAtTheBackend() {
        LoginBean bean = signIn();
        // The first login initialises the channel, giving event 1, and then logs in, giving event
        // 4.
        assertEquals(Arrays.asList(1, 4), events);
        Map<String, String> sent = BackendStandIn.last("user.fusionLogin").params;
        // The channel session string is sent as both uid and token.
        assertEquals(eventArgs.get(0), sent.get("uid"));
        assertEquals(eventArgs.get(0), sent.get("token"));
        // The backend uid starts with jy, and the user name is 九游玩家 plus uid characters 2 to 7.
        // For uid jy123456 the name is 九游玩家123456.
        assertTrue(bean.getUid().startsWith("jy"));
        assertEquals("九游玩家" + bean.getUid().substring(2, 8), bean.getUserName());
        assertEquals("1", bean.getGame_model());

        // 已初始化：直接登录；后台不认这个会话 → loginFail
        ChannelRoutes.refuseSessions(true);
        AwConnectSDK.getInstance().login(activity, loginListener);
        Idle.until(() -> loginFailed);
        assertEquals(Arrays.asList(1, 4, 4), events);
    }

    @Test
    public void aFailedChannelInitOrLoginEndsTheLoginWithLoginFail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("JIUYOU_APP_ID", "ng0");
        AwConnectSDK.getInstance().init(activity, callBack);
        AwConnectSDK.getInstance().login(activity, loginListener);
        Idle.until(() -> loginFailed);

        // Reset first, otherwise the wait below would pass at once on the earlier failure.
        loginFailed = false;
        // UCGameSdk's private post is called through reflection to deliver event 5 with a message;
        // the test expects the listener to report failure again.
        Method post = UCGameSdk.class.getDeclaredMethod("post", int.class, Object[].class);
        post.setAccessible(true);
        post.invoke(UCGameSdk.defaultSdk(), 5, new Object[]{"用户取消登录"});
        Idle.until(() -> loginFailed);
    }

    @Test
    public void payMakesTheOrderThenOpensTheChannelPayWhichLeavesItUnpaid() {
        LoginBean bean = signIn();
        // Drops the events 1 and 4 from sign-in, so the list below holds only pay events.
        events.clear();
        AwConnectSDK.getInstance().pay(activity, payParams(bean.getUid()));
        // The channel pay ends with event 8, and the list must be exactly 7 then 8.
        Idle.until(() -> events.contains(8));
        assertEquals(Arrays.asList(7, 8), events);
        // PayParams fields are sent under backend keys: the uid as rid, the amount as price and
        // the game order id as gamecno.
        Map<String, String> sent = BackendStandIn.last("pay.fusionOrder").params;
        assertEquals(bean.getUid(), sent.get("rid"));
        assertEquals("gem60", sent.get("productid"));
        assertEquals("60钻石", sent.get("productname"));
        assertEquals("6", sent.get("price"));
        assertEquals("cp20240001", sent.get("gamecno"));
        assertEquals("r1", sent.get("roleid"));
        assertEquals("s1", sent.get("serverid"));
        assertEquals("ext1", sent.get("extradata"));
        // The amount "6" from setProductAmount reaches the channel in the OrderInfo of event 7.
        assertEquals("6", ((OrderInfo) eventArgs.get(eventArgs.size() - 1)).getOrderAmount());
        // Event 8 does not report a pay success to the game.
        assertFalse(results.contains("pay" + AwCode.CODE_CP_PAY_SUCCESS));

        // 不是渠道玩家：下单应答没有 aligamesinfo，什么也不打开
        BackendStandIn.addAccount("aw_player", "123456");
        events.clear();
        AwConnectSDK.getInstance().pay(activity, payParams("aw_player"));
        // A progress dialog covers the order request, and it is dismissed once the reply has been
        // handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Idle.until(() -> !progress.isShowing());
        assertEquals("aw_player", BackendStandIn.last("pay.fusionOrder").params.get("rid"));
        // No channel event follows for this order.
        assertTrue(events.isEmpty());
    }

    @Test
    public void roleDataGoesToTheChannelsRoleAndZoneKeys() {
        signIn();
        UserExtraParams params = new UserExtraParams();
        params.setServer_id("s1");
        params.setServer_name("一区");
        params.setPlayer_id("r1");
        params.setPlayer_name("勇者");
        params.setLevel("10");
        params.setCreate_time("1700000000");
        // 渠道 SDK 检查每一个角色和区服键
        AwConnectSDK.getInstance().submitExtendData(params);
    }

    @Test
    public void logoutExitCancelAndAccountSwitchReachTheGameUntilDestroy() throws Exception {
        signIn();
        AwConnectSDK.getInstance().logout(activity);
        // The game hears the logout success and the channel logs event 13.
        Idle.until(() -> results.contains("logout" + AwCode.CODE_CP_LOGOUT_SUCCESS));
        assertTrue(events.contains(13));

        // 确认会经 System.exit 结束进程，这里只点取消
        AwConnectSDK.getInstance().exit(activity);
        // Cancelling reports CODE_CP_EXIT_FAIL, so the results now read init, logout, exit fail.
        cancelExit();
        assertEquals(Arrays.asList("init" + AwCode.CODE_CP_INIT_SUCCESS, "logout" + AwCode.CODE_CP_LOGOUT_SUCCESS, "exit" + AwCode.CODE_CP_EXIT_FAIL), results);

        // 渠道界面里切换账号：SDK 换上新会话并发出事件 23，确认时要带回这个会话
        Field session = UCGameSdk.class.getDeclaredField("mSid");
        session.setAccessible(true);
        session.set(UCGameSdk.defaultSdk(), "sid-switched");
        Method post = UCGameSdk.class.getDeclaredMethod("post", int.class, Object[].class);
        post.setAccessible(true);
        post.invoke(UCGameSdk.defaultSdk(), 23, new Object[]{"sid-switched"});
        shadowOf(Looper.getMainLooper()).idle();
        // The account switch reaches the game as a second logout success.
        assertEquals(Arrays.asList("init" + AwCode.CODE_CP_INIT_SUCCESS, "logout" + AwCode.CODE_CP_LOGOUT_SUCCESS, "exit" + AwCode.CODE_CP_EXIT_FAIL, "logout" + AwCode.CODE_CP_LOGOUT_SUCCESS), results);

        // onDestroy 注销接收者：之后的事件不再到游戏
        AWEventReporters.fusionReporter.onDestroy();
        AwConnectSDK.getInstance().exit(activity);
        cancelExit();
        // subList(2, ...) skips the 1 and 4 from signIn, which leaves 13 from logout and 16 from
        // each cancel.
        assertEquals(Arrays.asList(13, 16, 16), events.subList(2, events.size()));
        assertEquals(4, results.size());
    }

    /**
     * Asserts that the latest AlertDialog is showing and clicks its negative button. It then
     * drains the main looper so the click's callbacks have run before the caller asserts.
     */
    private void cancelExit() {
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
