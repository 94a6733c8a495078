/*
 * Robolectric tests of AwConnectSDK covering init, role reports through submitExtendData, logout,
 * and the exit prompt shown on back press. Init must fill AwChannelConstant and NorviTorConstant
 * from its answers and report success, or report failure with the server's message or the
 * no-network message. recorder wraps a NorviTorCallBack in a proxy, so each callback is saved in
 * results as "method:code" before being handed on. setUp resets BackendStandIn and the static SDK
 * state these tests touch, because static fields persist between tests.
 */
package com.evrolix.gamesdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aw.mobile.h5.H5MainActivity;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AwConnectSDKTest {

    /** "onInitResult:1" … in the order the SDK reported them */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        BackendStandIn.start();
        BackendStandIn.reset();
        // Each test starts with no event reporters, isFirstLogin false, the floating button
        // destroyed and an empty saved auto_token.
        AWEventReporters.sdkListener = null;
        AWEventReporters.fusionReporter = null;
        AwChannelConstant.isFirstLogin = false;
        AwFloatButton.getInstance().destroy();
        AWSharedPreferencesUtils.setParams(RuntimeEnvironment.getApplication(), "aw_xml", "auto_token", "");
    }

    /** Records each result and hands it on to the game's own callback (if any). */
    private NorviTorCallBack recorder(final NorviTorCallBack game) {
        return (NorviTorCallBack) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{NorviTorCallBack.class},
                (proxy, method, args) -> {
                    // Each callback takes one int code, which is args[0].
                    results.add(method.getName() + ":" + args[0]);
                    // With no game callback, null is returned, which suits the void callbacks.
                    return game == null ? null : method.invoke(game, args);
                });
    }

    private Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(Activity game) {
        results.clear();
        AwConnectSDK.getInstance().init(game, recorder(null));
        // Waits only for the first result; callers then assert the whole list.
        Idle.until(() -> !results.isEmpty());
    }

    @Test
    public void initFillsWhatTheScreensReadAndReportsSuccess() {
        // Stale values go in first, so the assertions after init show it overwrote them:
        // shanyanSecret "", isAgreeProtocol false, needFcm 0.
        AwChannelConstant.isAgreeProtocol = true;
        AwChannelConstant.shanyanSecret = "stale";
        NorviTorConstant.needFcm = 1;
        Activity game = game();
        init(game);

        assertEquals(Arrays.asList("onInitResult:" + AwCode.CODE_CP_INIT_SUCCESS), results);
        assertEquals("https://h5.sdk.example/h5/index.html?type=swUserCenter", AwChannelConstant.AwToFloatWindow);
        assertEquals("https://h5.sdk.example/kefu.html", AwChannelConstant.AwtoWechatKf);
        assertEquals("关注公众号领代金券", AwChannelConstant.AwToWechatText);
        assertEquals("https://h5.sdk.example/follow_wx.html", AwChannelConstant.AwToWechatUrl);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", AwChannelConstant.QQService);
        assertEquals("400-000-0000", AwChannelConstant.telService);
        assertEquals("https://h5.sdk.example/gzh.png", AwChannelConstant.gzhService);
        assertEquals("09:30-20:00", AwChannelConstant.serviceTime);
        assertEquals("", AwChannelConstant.shanyanSecret);
        assertFalse(AwChannelConstant.isAgreeProtocol);
        assertEquals(0, NorviTorConstant.needFcm);
        // The "/init2" request carries gid "1001".
        assertEquals("1001", BackendStandIn.last("/init2").params.get("gid"));

        // the login screen shows the archival text that init brought
        AwConnectSDK.getInstance().login(game, null);
        AWLoginActivity login = Idle.next(AWLoginActivity.class);
        TextView archival = login.findViewById(login.resourceId("cysdk_account_archival", "id"));
        assertEquals("备案号：示例ICP备00000000号", archival.getText().toString());
    }

    @Test
    public void refusedInitErrorEnvelopeAndNoNetworkReportFailureWithTheirMessage() {
        Activity game = game();
        // With failInit set, init fails before "/init2" is requested, as the assertNull below
        // confirms, and the toast carries the server's message.
        BackendStandIn.failInit(true);
        init(game);
        assertEquals(Arrays.asList("onInitResult:" + AwCode.CODE_CP_INIT_FAIL), results);
        assertEquals("服务器维护中，暂停登录", ShadowToast.getTextOfLatestToast());
        assertNull(BackendStandIn.last("/init2"));

        BackendStandIn.failInit(false);
        // The normal "/init2" handler is saved and put back in finally, so a failed assertion
        // cannot leave the 503 route behind.
        BackendStandIn.Handler gfInit = BackendStandIn.handler("/init2");
        BackendStandIn.route("/init2", params -> BackendStandIn.refuse(503, "游戏暂未开放"));
        try {
            init(game);
        } finally {
            BackendStandIn.route("/init2", gfInit);
        }
        assertEquals(Arrays.asList("onInitResult:" + AwCode.CODE_CP_INIT_FAIL), results);
        assertEquals("游戏暂未开放", ShadowToast.getTextOfLatestToast());

        // no network: 271, reported at once, nothing sent
        BackendStandIn.reset();
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        results.clear();
        AwConnectSDK.getInstance().init(game, recorder(null));
        assertEquals(Arrays.asList("onInitResult:" + AwCode.CODE_CP_INIT_FAIL), results);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendStandIn.requests().isEmpty());
    }

    @Test
    public void roleReportsReachTheirRoutesWithTheRolesFields() {
        init(game());
        // rid in each report must equal this UID.
        NorviTorConstant.UID = "10001";
        String[][] reports = {{"1", "role.create"}, {"2", "role.login"}, {"3", "role.level"}};
        for (String[] report : reports) {
            UserExtraParams params = new UserExtraParams();
            params.setType(Integer.parseInt(report[0]));
            params.setPlayer_id("r-7");
            params.setPlayer_name("剑客");
            // Levels "31", "32" and "33" tell the three reports apart; types 1, 2 and 3 go to
            // role.create, role.login and role.level.
            params.setLevel("3" + report[0]);
            params.setServer_id("s1");
            params.setServer_name("一区");
            params.setCreate_time("1700000000");
            AwConnectSDK.getInstance().submitExtendData(params);
            Idle.until(() -> BackendStandIn.last(report[1]) != null);
            Map<String, String> seen = BackendStandIn.last(report[1]).params;
            assertEquals("10001", seen.get("rid"));
            assertEquals("r-7", seen.get("roleid"));
            assertEquals("剑客", seen.get("rolename"));
            assertEquals("3" + report[0], seen.get("rolelevel"));
            assertEquals("s1", seen.get("serverid"));
            assertEquals("一区", seen.get("servername"));
            assertEquals("1700000000", seen.get("createtime"));
        }
    }

    /** The game's main activity after init, with the SDK's callback recorded. */
    private H5MainActivity mainActivity() {
        H5MainActivity main = Robolectric.buildActivity(H5MainActivity.class).setup().get();
        // Creating H5MainActivity leads to a login start request; consuming it here lets the next
        // call to next see a fresh one.
        Idle.next(AWLoginActivity.class);
        // Wraps the listener installed during init, so results are recorded and still reach it.
        AWEventReporters.sdkListener = recorder(AWEventReporters.sdkListener);
        results.clear();
        return main;
    }

    private void signIn(H5MainActivity main) {
        NorviTorConstant.UID = "10001";
        NorviTorConstant.AUTO_TOKEN = "token-1";
        // The token is set both in memory and in saved preferences, and showing the floating
        // button adds one child to content.
        AWSharedPreferencesUtils.setParams(main, "aw_xml", "auto_token", "token-1");
        AwFloatButton.getInstance().show(main);
    }

    private void assertLoggedOut(H5MainActivity main, ViewGroup content, int childrenWithoutButton) {
        assertEquals(Arrays.asList("onLogoutResult:" + AwCode.CODE_CP_LOGOUT_SUCCESS), results);
        results.clear();
        assertNull(NorviTorConstant.UID);
        assertNull(NorviTorConstant.AUTO_TOKEN);
        assertEquals("", AWSharedPreferencesUtils.getString(main, "aw_xml", "auto_token"));
        // The floating button must be gone, leaving content as it was before signIn.
        assertEquals(childrenWithoutButton, content.getChildCount());
        // the game logs in again: the login screen asks for credentials, no token login is sent
        int sent = BackendStandIn.requests().size();
        Idle.next(AWLoginActivity.class);
        shadowOf(main.getMainLooper()).idle();
        // An unchanged request count shows that the login screen sent no token login.
        assertEquals(sent, BackendStandIn.requests().size());
    }

    @Test
    public void logoutFromTheGameEndsInOneLogout() {
        H5MainActivity main = mainActivity();
        ViewGroup content = main.findViewById(android.R.id.content);
        int children = content.getChildCount();

        signIn(main);
        assertEquals(children + 1, content.getChildCount());
        AwConnectSDK.getInstance().logout(main);
        assertLoggedOut(main, content, children);
    }

    private void answerExit(H5MainActivity main, String button) {
        main.onBackPressed();
        // Idling runs the pending work that shows the AwAlertDialog.
        shadowOf(main.getMainLooper()).idle();
        DialogFragment alert = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            // The last AwAlertDialog whose dialog is showing is the one answered.
            if (f instanceof AwAlertDialog && ((AwAlertDialog) f).getDialog().isShowing()) {
                alert = (DialogFragment) f;
            }
        }
        // The button id is looked up by name, so the test names the button with a resource name
        // string.
        alert.getDialog().findViewById(alert.getResources().getIdentifier(button, "id", main.getPackageName())).performClick();
        assertFalse(alert.getDialog().isShowing());
    }

    @Test
    public void exitAsksFirstConfirmFinishesTheGameCancelStays() {
        H5MainActivity main = mainActivity();
        answerExit(main, "cysdk_dialog_btn_cancel");
        // Cancel reports CODE_CP_EXIT_FAIL and the game keeps running.
        assertEquals(Arrays.asList("onExitResult:" + AwCode.CODE_CP_EXIT_FAIL), results);
        assertFalse(main.isFinishing());

        results.clear();
        answerExit(main, "cysdk_dialog_btn_confirm");
        assertEquals(Arrays.asList("onExitResult:" + AwCode.CODE_CP_EXIT_SUCCESS), results);
        // Confirm reports CODE_CP_EXIT_SUCCESS and finishes the game activity.
        assertTrue(main.isFinishing());
    }
}
