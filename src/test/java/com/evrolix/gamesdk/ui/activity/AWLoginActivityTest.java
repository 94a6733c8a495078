/*
 * Drives AWLoginActivity from a game activity built by Idle.game, with BackendStandIn answering
 * requests. It covers the agreement links, empty and wrong input, password and token logins, and
 * the saved-account dropdown. It also covers a refused saved token that falls back to the SMS
 * screen, and the login notice popup that leads to phone binding or back to the login screen.
 * setUp clears the notice helper's static instance and the saved accounts, which survive between
 * tests. The popup is read through reflection from that helper's popupWindow field.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.params.AWLoginInfoBean;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import backend.UserCenterRoutes;

@RunWith(RobolectricTestRunner.class)
public class AWLoginActivityTest {

    private Activity game;
    private final List<LoginBean> logins = new ArrayList<>();
    /**
     * The static instance field of AwLoginNoticePopupWindowUtils, kept so popup() can read it.
     */
    private Field popupUtils;

    @Before
    public void setUp() throws Exception {
        // Lets the notice show; the test that does not want it sets the flag to true.
        AwChannelConstant.isFirstLogin = false;
        popupUtils = Class.forName("com.evrolix.gamesdk.ui.weight.AwLoginNoticePopupWindowUtils").getDeclaredField("instance");
        popupUtils.setAccessible(true);
        // Nulling the helper means popup() returns null until this test's login creates a new one,
        // so a popup left by an earlier test cannot satisfy a wait.
        popupUtils.set(null, null);
        game = Idle.game(new ArrayList<>());
        for (AWLoginInfoBean saved : AWAccountManager.getLoginInfoFromSDCard()) {
            AWAccountManager.delAccountFromSDCard(saved.getUser());
        }
    }

    /**
     * Starts a login through AwConnectSDK and returns the AWLoginActivity it launches; each
     * success is added to logins.
     */
    private AWLoginActivity open() {
        AwConnectSDK.getInstance().login(game, new AwLoginListener() {
            public void loginSuccess(LoginBean bean) { logins.add(bean); }
            public void loginFail() { }
        });
        return Idle.next(AWLoginActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginShowsTheNoticeAndWhenItHidesEndsInLoginSuccessClosesAndChecksCachedOrders() {
        // One cached order id in the &&-terminated form, which the three-minute check below should
        // query.
        AWSharedPreferencesUtils.setParams(game, "pay_list_order", "cacheOrderId", "AW-cached&&");
        BackendStandIn.addAccount("player01", "secret01");
        // A real name, an adult age and a phone, so that in this test the login goes on to the
        // notice rather than the real-name or bind screen.
        BackendStandIn.account("player01").realName = "张三";
        BackendStandIn.account("player01").age = 30;
        BackendStandIn.account("player01").phone = "13900000001";
        AWLoginActivity login = open();
        login.findViewById(R.id.cysdk_user_yhxy).performClick();
        // Each link opens AwWebViewActivity with its page in the url extra.
        assertEquals("https://h5.sdk.example/agreement.html", web());
        login.findViewById(R.id.cysdk_user_yszc).performClick();
        assertEquals("https://h5.sdk.example/privacy.html", web());

        login.findViewById(R.id.cysdk_login_btn).performClick();
        // Empty fields are refused with a toast before any request.
        assertEquals("账号或密码不能为空!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.cysdk_login_user_edit, "player01");
        type(login, R.id.cysdk_login_pwd_edit, "secret01");
        login.findViewById(R.id.cysdk_login_btn).performClick();
        // With the agreement box unticked, the click shows a dialog. Confirming it ticks the box
        // but sends no login request.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cysdk_dialog_btn_confirm).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.cysdk_login_checkbox)).isChecked());
        assertNull(BackendStandIn.last("user.login"));

        login.findViewById(R.id.cysdk_login_btn).performClick();
        // The account box hides once the login reply is in and the notice is up, and the game's
        // loginSuccess has not fired yet.
        Idle.until(() -> login.findViewById(R.id.cysdk_account_box).getVisibility() == View.GONE);
        assertTrue(logins.isEmpty());
        // The account is saved first in the list and remembered as the last account.
        assertEquals("player01", AWAccountManager.getLoginInfoFromSDCard().get(0).getUser());
        assertEquals("player01", AWSharedPreferencesUtils.getString(login, "aw_xml", "account"));
        // the account list handed to the user centre carries the token, never the password
        assertFalse(AWSharedPreferencesUtils.getString(login, "aw_xml", "saving_accounts").contains("secret01"));
        // The last child of the game's content view is the float button added at login, which the
        // bound-account switch test expects removed.
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);

        // When the notice hides, loginSuccess delivers the name and the token the backend issued.
        Idle.until(() -> !logins.isEmpty());
        assertEquals("player01", logins.get(0).getUserName());
        assertEquals(BackendStandIn.account("player01").token, logins.get(0).getToken());
        assertEquals("login", BackendStandIn.last("system.apiAdvLog").params.get("event"));
        assertTrue(login.isFinishing());
        // Three minutes of looper time runs the cached-order check, which queries AW-cached with
        // the && stripped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Idle.until(() -> BackendStandIn.last("pay.statusNew") != null);
        assertEquals("AW-cached", BackendStandIn.last("pay.statusNew").params.get("cno"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndALongPasswordLogsInByToken() {
        // Turns the notice off, so a correct password completes the login directly.
        AwChannelConstant.isFirstLogin = true;
        BackendStandIn.addAccount("player02", "secret02");
        BackendStandIn.account("player02").age = 20;
        BackendStandIn.account("player02").realName = "李四";
        AWLoginActivity login = open();
        ((CheckBox) login.findViewById(R.id.cysdk_login_checkbox)).setChecked(true);
        // The box was ticked directly, so no agreement dialog appears.
        type(login, R.id.cysdk_login_user_edit, "player02");
        type(login, R.id.cysdk_login_pwd_edit, "wrong-pass");
        login.findViewById(R.id.cysdk_login_btn).performClick();
        // The toast comes only after the reply, so the test waits for both the request and the
        // toast.
        Idle.until(() -> BackendStandIn.last("user.login") != null && "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());

        type(login, R.id.cysdk_login_pwd_edit, "secret02");
        login.findViewById(R.id.cysdk_login_btn).performClick();
        Idle.until(() -> logins.size() == 1);
        String token = logins.get(0).getToken();

        login = open();
        ((CheckBox) login.findViewById(R.id.cysdk_login_checkbox)).setChecked(true);
        // Only the password field is filled, with the token from the first login; the screen must
        // send it to user.tokenLogin.
        type(login, R.id.cysdk_login_pwd_edit, token);
        login.findViewById(R.id.cysdk_login_btn).performClick();
        Idle.until(() -> logins.size() == 2);
        assertEquals(token, BackendStandIn.last("user.tokenLogin").params.get("token"));
        assertEquals("player02", logins.get(1).getUserName());
    }

    @Test
    public void theHistoryListFillsAndDeletesAndARefusedSavedTokenLeadsToSmsLogin() {
        // bob is added last, so he is the remembered account, and opening the screen tries his
        // saved token automatically.
        AWAccountManager.addLoginInfoToSDCard(game, "alice01", "pw-alice");
        AWAccountManager.addLoginInfoToSDCard(game, "bob0001", "pw-bob");
        // The backend refuses this token, which sends the flow to the SMS login screen.
        AWSharedPreferencesUtils.setParams(game, "aw_xml", "auto_token", "stale-token");
        AWLoginActivity login = open();
        Idle.until(() -> BackendStandIn.last("user.tokenLogin") != null);
        assertEquals("bob0001", BackendStandIn.last("user.tokenLogin").params.get("username"));

        AWPhoneLoginActivity sms = Idle.next(AWPhoneLoginActivity.class);
        assertTrue(login.isFinishing());
        // The refusal clears auto_token but keeps the remembered account, and no saved entry is
        // deleted.
        assertEquals("", AWSharedPreferencesUtils.getString(sms, "aw_xml", "auto_token"));
        assertEquals("bob0001", AWSharedPreferencesUtils.getString(sms, "aw_xml", "account"));
        assertEquals(2, AWAccountManager.getLoginInfoFromSDCard().size());

        login = open();
        login.findViewById(R.id.cysdk_login_down_ttf).performClick();
        ListView list = login.findViewById(R.id.cysdk_login_down_list);
        // populateItems lays out the rows so getChildAt can reach them; row 0 is alice because she
        // was saved first.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        // Picking a row fills both fields with that account and closes the dropdown.
        list.getChildAt(0).performClick();
        assertEquals("alice01", ((EditText) login.findViewById(R.id.cysdk_login_user_edit)).getText().toString());
        assertEquals("pw-alice", ((EditText) login.findViewById(R.id.cysdk_login_pwd_edit)).getText().toString());
        assertEquals(View.GONE, login.findViewById(R.id.cysdk_login_down_box).getVisibility());

        // Deleting the row that is shown in the fields removes it from the adapter and the store,
        // and clears the user field.
        list.getChildAt(0).findViewById(R.id.cysdk_down_item_del).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("", ((EditText) login.findViewById(R.id.cysdk_login_user_edit)).getText().toString());
        assertEquals(1, AWAccountManager.getLoginInfoFromSDCard().size());
        assertEquals("bob0001", AWAccountManager.getLoginInfoFromSDCard().get(0).getUser());
    }

    /**
     * Takes the next activity started from the game, checks that it is AwWebViewActivity and
     * returns its url extra.
     */
    private String web() {
        android.content.Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(AwWebViewActivity.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("url");
    }

    /** 账号密码登录到顶部提示条出现，点它的按钮 */
    private AWLoginActivity loginAndSwitch(String user, String phone) throws Exception {
        // Makes a password account with the given phone, or none for null. It waits for the notice
        // popup, taps its switch button and returns the login screen.
        BackendStandIn.addAccount(user, "secret07");
        BackendStandIn.account(user).phone = phone;
        BackendStandIn.account(user).realName = "孙七";
        BackendStandIn.account(user).age = 28;
        AWLoginActivity login = Idle.passwordLogin(game, user, "secret07", new AwLoginListener() {
            public void loginSuccess(LoginBean bean) { logins.add(bean); }
            public void loginFail() { }
        });
        // popup() returns null until the helper exists, so the wait checks for null before
        // isShowing.
        Idle.until(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.cysdk_login_notice_switch).performClick();
        return login;
    }

    /**
     * Returns the helper's popupWindow, or null if no helper exists yet; any reflection failure
     * becomes an AssertionError so the test fails plainly.
     */
    private PopupWindow popup() {
        try {
            Object utils = popupUtils.get(null);
            if (utils == null) {
                return null;
            }
            Field f = utils.getClass().getDeclaredField("popupWindow");
            f.setAccessible(true);
            return (PopupWindow) f.get(utils);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void fromTheNoticeAnUnboundAccountBindsItsPhoneAndTheLoginCompletes() throws Exception {
        loginAndSwitch("player07", null);
        // With no phone on the account, the switch opens the bind screen and the bound flag stays
        // false.
        AwBindPhoneActivity bind = Idle.next(AwBindPhoneActivity.class);
        assertFalse(NorviTorConstant.AWIsBindPhone);
        TextView getCode = bind.findViewById(R.id.cysdk_bind_getphonecode_ttf);
        getCode.performClick();
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.cysdk_bind_phone_edit)).setText("13900000007");
        getCode.performClick();
        // The code button is disabled while it counts down, and the text reads 59 or 60 seconds
        // depending on whether a tick has passed.
        Idle.until(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("(59|60)秒"));
        assertEquals("bind", BackendStandIn.last("sms.send").params.get("type"));

        ((EditText) bind.findViewById(R.id.cysdk_bind_phonecode_edit)).setText("wrong");
        // A wrong code is refused and no phone is stored.
        bind.findViewById(R.id.cysdk_bind_phone_btn).performClick();
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BackendStandIn.account("player07").phone);

        ((EditText) bind.findViewById(R.id.cysdk_bind_phonecode_edit)).setText(BackendStandIn.smsCode("13900000007"));
        // BackendStandIn.smsCode returns the code it sent to that number.
        bind.findViewById(R.id.cysdk_bind_phone_btn).performClick();
        // A successful bind also completes the pending login, as a single success.
        Idle.until(() -> !logins.isEmpty());
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000007", BackendStandIn.account("player07").phone);
        assertTrue(NorviTorConstant.AWIsBindPhone);
        assertEquals("player07", logins.get(0).getUserName());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void closingTheBindScreenOpenedFromTheNoticeCompletesTheLoginAndALaterBindFromTheUserCentreNone() throws Exception {
        loginAndSwitch("player08", null);
        AwBindPhoneActivity bind = Idle.next(AwBindPhoneActivity.class);
        // Closing without binding still completes the pending login.
        bind.findViewById(R.id.cysdk_bind_close_ttf).performClick();
        assertEquals(1, logins.size());
        assertTrue(bind.isFinishing());

        // 另一个玩家在用户中心绑定手机
        UserCenterRoutes.signIn("player10", "secret10", null, "tok10");
        // Points the shared uid and token at player10 before the bind screen is started directly,
        // without a login in progress.
        NorviTorConstant.UID = "player10";
        NorviTorConstant.AUTO_TOKEN = "tok10";
        AwBindPhoneActivity.startThisActivity(game);
        AwBindPhoneActivity later = Idle.next(AwBindPhoneActivity.class);
        ((EditText) later.findViewById(R.id.cysdk_bind_phone_edit)).setText("13900000010");
        later.findViewById(R.id.cysdk_bind_getphonecode_ttf).performClick();
        Idle.until(() -> BackendStandIn.smsCode("13900000010") != null);
        ((EditText) later.findViewById(R.id.cysdk_bind_phonecode_edit)).setText(BackendStandIn.smsCode("13900000010"));
        later.findViewById(R.id.cysdk_bind_phone_btn).performClick();
        Idle.until(() -> later.isFinishing());
        assertEquals("13900000010", BackendStandIn.account("player10").phone);
        // A bind outside a login delivers no further loginSuccess.
        assertEquals(1, logins.size());
    }

    @Test
    public void aBoundAccountsSwitchRemovesTheFloatButtonAndReopensTheLoginScreen() throws Exception {
        // With a phone already bound, the switch removes the float button and reopens the login
        // screen without any success.
        loginAndSwitch("player09", "13900000009");
        ViewGroup content = game.findViewById(android.R.id.content);
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        Idle.next(AWLoginActivity.class);
        assertTrue(logins.isEmpty());
    }
}
