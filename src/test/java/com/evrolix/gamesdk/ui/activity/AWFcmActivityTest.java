/*
 * Covers the real-name screen that a password login reaches for an account with no real name.
 * Empty input is refused on the device. An adult ID completes the pending login, while a minor's
 * ID shows a not-allowed alert and keeps the screen open. Idle.game prepares the game activity,
 * Idle.passwordLogin drives the login screen, and BackendStandIn holds the accounts and the stored
 * real name.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AWFcmActivityTest {

    private Activity game;
    /**
     * Collects loginSuccess beans; an empty list means the login is still pending.
     */
    private final List<LoginBean> logins = new ArrayList<>();

    @Before
    public void setUp() {
        // 本进程已登录过：登录后不弹提示条，直接看是否需要实名
        AwChannelConstant.isFirstLogin = true;
        game = Idle.game(new ArrayList<>());
    }

    /** 未实名的账号密码登录，登录应答把它带到实名认证页 */
    private AWFcmActivity loginUnverified(String user) {
        // Only a name and a password are set, so the account has no real name on record.
        BackendStandIn.addAccount(user, "secret05");
        Idle.passwordLogin(game, user, "secret05", new AwLoginListener() {
            public void loginSuccess(LoginBean bean) { logins.add(bean); }
            public void loginFail() { }
        });
        // Idle.next returns the next started activity of the given type, here the real-name
        // screen.
        return Idle.next(AWFcmActivity.class);
    }

    /**
     * Fills both fields and presses the submit button.
     */
    private static void submit(AWFcmActivity fcm, String name, String id) {
        ((EditText) fcm.findViewById(R.id.cysdk_fcm_uname_edit)).setText(name);
        ((EditText) fcm.findViewById(R.id.cysdk_fcm_idcard_edit)).setText(id);
        fcm.findViewById(R.id.cysdk_fcm_btn).performClick();
    }

    @Test
    public void anAdultIdCompletesTheLogin() {
        AWFcmActivity fcm = loginUnverified("player05");
        // The login stays pending while the real-name screen is open.
        assertTrue(logins.isEmpty());
        submit(fcm, "", "");
        assertEquals("姓名和身份证号码不能为空！", ShadowToast.getTextOfLatestToast());
        // Empty fields are refused before any user.realName request is sent.
        assertNull(BackendStandIn.last("user.realName"));

        submit(fcm, "张三", "11010119900307803X");
        // With this name and ID the backend stores the real name, and the pending login finishes
        // for the same uid.
        Idle.until(() -> !logins.isEmpty());
        assertEquals("player05", logins.get(0).getUid());
        assertEquals("张三", BackendStandIn.account("player05").realName);
        assertTrue(fcm.isFinishing());
    }

    @Test
    public void aMinorsIdShowsTheNotAllowedAlert() {
        AWFcmActivity fcm = loginUnverified("player06");
        submit(fcm, "李小四", "110101201501011234");
        // The alert appears only after the backend reply, so the test polls until the latest
        // dialog has its text view.
        Idle.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cysdk_dialog_text) != null);
        assertEquals("未成年用户，不允许游玩哦!",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.cysdk_dialog_text)).getText().toString());
        // the minor does not enter the game
        assertTrue(logins.isEmpty());
        // The screen stays open and no login is delivered.
        assertFalse(fcm.isFinishing());
    }
}
