/*
 * Tests the phone login screen, reached by calling the SDK login and pressing the phone option on
 * the account login screen. Before each test, setUp clears the first-login flag and the static
 * instance of the login-notice popup utility, then starts the game through Idle.game. The first
 * test runs the SMS code path and then a second login that completes from the saved token. The
 * second test checks that the register and account-login links switch screens without any user
 * request. Every successful login lands in logins through the one shared listener.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AWPhoneLoginActivityTest {

    private Activity game;
    /**
     * Beans given to loginSuccess, in order; loginFail does nothing, so a failure shows only as an
     * unchanged list.
     */
    private final List<LoginBean> logins = new ArrayList<>();
    private final AwLoginListener listener = new AwLoginListener() {
        public void loginSuccess(LoginBean bean) { logins.add(bean); }
        public void loginFail() { }
    };

    @Before
    public void setUp() throws Exception {
        AwChannelConstant.isFirstLogin = false;
        // Reflection sets the static instance to null so each test starts without a popup utility
        // made by an earlier test.
        java.lang.reflect.Field popupUtils = Class.forName("com.evrolix.gamesdk.ui.weight.AwLoginNoticePopupWindowUtils").getDeclaredField("instance");
        popupUtils.setAccessible(true);
        popupUtils.set(null, null);
        game = Idle.game(new ArrayList<>());
    }

    private AWPhoneLoginActivity open() {
        AwConnectSDK.getInstance().login(game, listener);
        // The phone box on the account login screen leads to the SMS screen.
        Idle.next(AWLoginActivity.class).findViewById(R.id.cysdk_shanyan_phone_box).performClick();
        return Idle.next(AWPhoneLoginActivity.class);
    }

    @Test
    public void theRightSmsCodeLogsInAndTheNextStartLogsInByTheSavedToken() {
        BackendStandIn.addAccount("player03", "secret03");
        // The account's phone matches the number typed below, so the SMS login resolves to
        // player03.
        BackendStandIn.account("player03").phone = "13900000003";
        BackendStandIn.account("player03").realName = "王五";
        BackendStandIn.account("player03").age = 40;
        AWPhoneLoginActivity sms = open();
        TextView getCode = sms.findViewById(R.id.cysdk_phone_reg_getphonecode_txt);
        // With the phone field empty, the code request is refused by toast.
        getCode.performClick();
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) sms.findViewById(R.id.cysdk_phone_reg_phone_edit)).setText("13900000003");
        getCode.performClick();
        // Waits for the countdown to disable the button, and the text reads 60 or 59 seconds
        // depending on whether a tick has passed.
        Idle.until(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("(59|60)秒"));
        // The send request carries the type "free".
        assertEquals("free", BackendStandIn.last("sms.send").params.get("type"));

        ((CheckBox) sms.findViewById(R.id.cysdk_phone_reg_checkbox)).setChecked(true);
        ((EditText) sms.findViewById(R.id.cysdk_phone_reg_phonecode_edit)).setText("wrong");
        // With the terms box ticked, a wrong code is rejected by toast and nothing reaches the
        // listener.
        sms.findViewById(R.id.cysdk_phone_reg_btn).performClick();
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());

        ((EditText) sms.findViewById(R.id.cysdk_phone_reg_phonecode_edit)).setText(BackendStandIn.smsCode("13900000003"));
        sms.findViewById(R.id.cysdk_phone_reg_btn).performClick();
        Idle.until(() -> logins.size() == 1);
        assertEquals("player03", logins.get(0).getUid());
        assertTrue(sms.isFinishing());
        // The login is reported with the type "Phone".
        assertEquals("Phone", BackendStandIn.last("system.apiAdvLog").params.get("type"));

        // 下次启动：保存的 token 自动登录
        AwChannelConstant.isFirstLogin = false;
        // A second login call needs no input: the token from the first login goes to
        // user.tokenLogin and the listener gets a second bean.
        AwConnectSDK.getInstance().login(game, listener);
        Idle.next(AWLoginActivity.class);
        Idle.until(() -> logins.size() == 2);
        assertEquals(logins.get(0).getToken(), BackendStandIn.last("user.tokenLogin").params.get("token"));
        assertEquals("player03", logins.get(1).getUserName());
    }

    @Test
    public void registerAndAccountLoginSwitchScreens() {
        AWPhoneLoginActivity sms = open();
        sms.findViewById(R.id.cysdk_login_reg_box).performClick();
        assertTrue(sms.isFinishing());
        assertEquals(AWRegisterActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());

        sms = open();
        sms.findViewById(R.id.cysdk_account_login_box).performClick();
        assertTrue(sms.isFinishing());
        assertEquals(AWLoginActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        // Neither link sends any request on a "user." route.
        assertFalse(BackendStandIn.requests().stream().anyMatch(r -> r.route.startsWith("user.")));
    }
}
