/*
 * Tests the password change and recovery screen in both of its modes, chosen by the boolean "type"
 * extra, against BackendStandIn and the user-centre routes. setUp builds the game host through
 * Idle, signs in player1, and seeds the static session fields and the saved account that the
 * screen starts from. codeStep walks the shared first step: request a code, reject a wrong one,
 * then accept the issued one and switch to the second layout. The change path ends in a logout and
 * the recovery path saves credentials without one. Two players in one session each need their own
 * phone's code.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import backend.UserCenterRoutes;

@RunWith(RobolectricTestRunner.class)
public class AwModifyPasswordActivityTest {

    private static final String PHONE = "13800000000";
    /**
     * Collects the strings the game host receives through Idle.game, such as "logout" followed by
     * the logout success code, so tests can check which callbacks reached the game.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;
    private AwModifyPasswordActivity screen;

    @Before
    public void setUp() {
        // This is a static field, so it is nulled here to keep a reporter set by another test from
        // receiving this test's events.
        AWEventReporters.fusionReporter = null;
        game = Idle.game(results);
        UserCenterRoutes.signIn("player1", "oldpass", PHONE, "tok1");
        // These static session values are what the screen reads; the change test later expects UID
        // to be null after the logout.
        NorviTorConstant.UID = "10001";
        NorviTorConstant.AUTO_TOKEN = "tok1";
        AwChannelConstant.phoneNumber = PHONE;
        AwChannelConstant.show_phone = "138****0000";
        AWSharedPreferencesUtils.setParams(game, "aw_xml", "account", "player1");
    }

    /**
     * recover false is the change flow, where the bound phone is shown and locked; true is the
     * recovery flow, where the phone is typed in.
     */
    private void open(String title, boolean recover) {
        Intent intent = new Intent(game, AwModifyPasswordActivity.class).putExtra("title", title).putExtra("type", recover);
        screen = Robolectric.buildActivity(AwModifyPasswordActivity.class, intent).setup().get();
    }

    private TextView view(int id) {
        return screen.findViewById(id);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    /** Requests a code, a wrong one stays on step one, the right one shows step two. */
    private void codeStep(String type) {
        click(R.id.cysdk_get_pwd_getphonecode_ttf);
        // The get-code button becomes disabled once the send has gone out, so waiting on that
        // makes the "sms.send" request available to the checks below.
        Idle.until(() -> !view(R.id.cysdk_get_pwd_getphonecode_ttf).isEnabled());
        assertEquals(type, BackendStandIn.last("sms.send").params.get("type"));
        assertEquals(PHONE, BackendStandIn.last("sms.send").params.get("phone"));

        // Any code other than the issued one must produce the wrong-code toast and leave layout
        // one visible.
        view(R.id.cysdk_get_pwd_phonecode_edit).setText("000000");
        click(R.id.cysdk_get_pwd_btn);
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cysdk_get_pwd_layout_1).getVisibility());

        // smsCode returns the code BackendStandIn issued for PHONE; the check request must carry
        // the same vcode_type as the send.
        view(R.id.cysdk_get_pwd_phonecode_edit).setText(BackendStandIn.smsCode(PHONE));
        click(R.id.cysdk_get_pwd_btn);
        Idle.until(() -> screen.findViewById(R.id.cysdk_get_pwd_layout_2).getVisibility() == View.VISIBLE);
        assertEquals(type, BackendStandIn.last("/gf/check_vcode").params.get("vcode_type"));
        assertEquals(View.GONE, screen.findViewById(R.id.cysdk_get_pwd_layout_1).getVisibility());
        // On step two the same button carries the change-password label, so its next click submits
        // the new password.
        assertEquals("修改密码", view(R.id.cysdk_get_pwd_btn).getText().toString());
    }

    @Test
    public void boundPhoneChangesThePasswordAndLogsOut() {
        open("修改密码", false);
        // In change mode the field shows the masked show_phone value and is disabled, so
        // codeStep's phone check proves the code goes to phoneNumber rather than to the field
        // text.
        assertEquals("138****0000", view(R.id.cysdk_get_pwd_phone_edit).getText().toString());
        assertFalse(view(R.id.cysdk_get_pwd_phone_edit).isEnabled());
        // With no code entered yet, submit only toasts that the phone or code is empty.
        click(R.id.cysdk_get_pwd_btn);
        assertEquals("手机号或验证码不能为空!", ShadowToast.getTextOfLatestToast());

        codeStep("4");
        assertEquals("player1", view(R.id.cysdk_get_pwd_user_ttf_2).getText().toString());
        click(R.id.cysdk_get_pwd_btn);
        assertEquals("账号或密码不能为空!", ShadowToast.getTextOfLatestToast());

        view(R.id.cysdk_get_pwd_password_edit).setText("newpass1");
        click(R.id.cysdk_get_pwd_btn);
        // The change completes asynchronously and finishes the screen, so the checks below wait
        // for isFinishing.
        Idle.until(() -> screen.isFinishing());
        assertEquals("newpass1", UserCenterRoutes.password("player1"));
        // The change request carries the session token seeded in setUp.
        assertEquals("tok1", BackendStandIn.last("/gf/change_passwd").params.get("token"));
        // A successful change logs the game out: the host receives the logout success code and UID
        // is cleared.
        assertTrue(results.contains("logout" + AwCode.CODE_CP_LOGOUT_SUCCESS));
        assertNull(NorviTorConstant.UID);
        assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
    }

    /** 账号密码登录（不弹提示条）；返回游戏是否得到 loginSuccess */
    private boolean login(String user, String password) {
        AwChannelConstant.isFirstLogin = true;
        final List<String> logins = new ArrayList<>();
        // The wait below compares references, so it ends only once last("user.login") returns a
        // different request from the one captured here.
        BackendStandIn.Request before = BackendStandIn.last("user.login");
        Idle.passwordLogin(game, user, password, new AwLoginListener() {
            public void loginSuccess(LoginBean bean) { logins.add(bean.getUserName()); }
            public void loginFail() { }
        });
        Idle.until(() -> BackendStandIn.last("user.login") != before);
        // loginFail records nothing, so a failed login shows up only as a toast; the wait ends on
        // either a success or any toast.
        Idle.until(() -> !logins.isEmpty() || ShadowToast.getTextOfLatestToast() != null);
        // Returns true only when the success callback named this user; a toast without a callback
        // gives false.
        return logins.contains(user);
    }

    @Test
    public void twoPlayersOfOneSessionEachChangeThePasswordWithTheirOwnPhonesCode() {
        // With the bound-phone globals cleared, each code can only go to the number that the
        // logged-in player's account provides.
        AwChannelConstant.phoneNumber = null;
        AwChannelConstant.show_phone = null;
        String[][] players = {{"player2", "13800000002"}, {"player3", "13800000003"}};
        for (String[] player : players) {
            BackendStandIn.addAccount(player[0], "oldpass");
            // Each account gets a distinct phone, so a code sent to the wrong player's number
            // would leave smsCode(player[1]) null and the wait would not end.
            BackendStandIn.account(player[0]).phone = player[1];
            BackendStandIn.account(player[0]).realName = "王五";
            BackendStandIn.account(player[0]).age = 30;
        }
        for (String[] player : players) {
            // Players run one after another in the same session: log in, change the password, then
            // the next player logs in over the previous one.
            assertTrue(login(player[0], "oldpass"));
            open("修改密码", false);
            click(R.id.cysdk_get_pwd_getphonecode_ttf);
            Idle.until(() -> BackendStandIn.smsCode(player[1]) != null);
            view(R.id.cysdk_get_pwd_phonecode_edit).setText(BackendStandIn.smsCode(player[1]));
            click(R.id.cysdk_get_pwd_btn);
            Idle.until(() -> screen.findViewById(R.id.cysdk_get_pwd_layout_2).getVisibility() == View.VISIBLE);
            view(R.id.cysdk_get_pwd_password_edit).setText("new-" + player[0]);
            click(R.id.cysdk_get_pwd_btn);
            Idle.until(() -> screen.isFinishing());
        }
        for (String[] player : players) {
            // Toasts are cleared so the message read after the failing login comes from that
            // login.
            ShadowToast.reset();
            // Each player's old password must now fail with the wrong-credentials toast, and the
            // new one must succeed.
            assertFalse(login(player[0], "oldpass"));
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
            assertTrue(login(player[0], "new-" + player[0]));
        }
    }

    @Test
    public void recoveringSavesTheAccountAndPasswordAndGoesBackToLogin() {
        open("找回密码", true);
        click(R.id.cysdk_get_pwd_getphonecode_ttf);
        // In recovery the phone field starts empty, so a code request first only toasts.
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        view(R.id.cysdk_get_pwd_phone_edit).setText(PHONE);

        codeStep("3");
        // In recovery the account row on step two shows the phone number instead of the saved
        // account name.
        assertEquals(PHONE, view(R.id.cysdk_get_pwd_user_ttf_2).getText().toString());
        view(R.id.cysdk_get_pwd_password_edit).setText("newpass2");
        click(R.id.cysdk_get_pwd_btn);
        Idle.until(() -> screen.isFinishing());
        assertEquals("newpass2", UserCenterRoutes.password("player1"));
        // Recovery writes the phone as the account and the new password into aw_xml, replacing the
        // player1 entry from setUp.
        assertEquals(PHONE, AWSharedPreferencesUtils.getString(screen, "aw_xml", "account"));
        assertEquals("newpass2", AWSharedPreferencesUtils.getString(screen, "aw_xml", "password"));
        assertEquals("找回密码成功，返回登录页面！", ShadowToast.getTextOfLatestToast());
        // Unlike the change flow, recovery sends no logout to the game.
        assertFalse(results.contains("logout" + AwCode.CODE_CP_LOGOUT_SUCCESS));
    }
}
