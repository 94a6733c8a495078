package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.NorviTorCallBack;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AwBindPhoneActivityTest {

    private Activity game;
    private final List<LoginBean> logins = new ArrayList<>();
    private Field popupUtils;

    @Before
    public void setUp() throws Exception {
        BackendStandIn.start();
        BackendStandIn.reset();
        AwChannelConstant.isFirstLogin = false;
        popupUtils = Class.forName("com.evrolix.gamesdk.ui.weight.AwLoginNoticePopupWindowUtils").getDeclaredField("instance");
        popupUtils.setAccessible(true);
        popupUtils.set(null, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] init = {0};
        AwConnectSDK.getInstance().init(game, new NorviTorCallBack() {
            public void onInitResult(int code) { init[0] = code; }
            public void onPayResult(int code) { }
            public void onLogoutResult(int code) { }
            public void onExitResult(int code) { }
        });
        Idle.until(() -> init[0] != 0);
    }

    /** 账号密码登录到顶部提示条出现，点它的按钮 */
    private AWLoginActivity loginAndSwitch(String user, String phone) throws Exception {
        BackendStandIn.addAccount(user, "secret07");
        BackendStandIn.account(user).phone = phone;
        BackendStandIn.account(user).realName = "孙七";
        BackendStandIn.account(user).age = 28;
        AwConnectSDK.getInstance().login(game, new AwLoginListener() {
            public void loginSuccess(LoginBean bean) { logins.add(bean); }
            public void loginFail() { }
        });
        AWLoginActivity login = Idle.next(AWLoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cysdk_login_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.cysdk_login_user_edit)).setText(user);
        ((EditText) login.findViewById(R.id.cysdk_login_pwd_edit)).setText("secret07");
        login.findViewById(R.id.cysdk_login_btn).performClick();
        Idle.until(() -> popup() != null && popup().isShowing());
        popup().getContentView().findViewById(R.id.cysdk_login_notice_switch).performClick();
        return login;
    }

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
        AwBindPhoneActivity bind = Idle.next(AwBindPhoneActivity.class);
        assertFalse(NorviTorConstant.AWIsBindPhone);
        TextView getCode = bind.findViewById(R.id.cysdk_bind_getphonecode_ttf);
        getCode.performClick();
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.cysdk_bind_phone_edit)).setText("13900000007");
        getCode.performClick();
        Idle.until(() -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("(59|60)秒"));
        assertEquals("bind", BackendStandIn.last("sms.send").params.get("type"));

        ((EditText) bind.findViewById(R.id.cysdk_bind_phonecode_edit)).setText("wrong");
        bind.findViewById(R.id.cysdk_bind_phone_btn).performClick();
        Idle.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BackendStandIn.account("player07").phone);

        ((EditText) bind.findViewById(R.id.cysdk_bind_phonecode_edit)).setText(BackendStandIn.smsCode("13900000007"));
        bind.findViewById(R.id.cysdk_bind_phone_btn).performClick();
        Idle.until(() -> !logins.isEmpty());
        assertEquals("绑定手机成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000007", BackendStandIn.account("player07").phone);
        assertTrue(NorviTorConstant.AWIsBindPhone);
        assertEquals("player07", logins.get(0).getUserName());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void closingTheBindScreenOpenedFromTheNoticeStillCompletesTheLogin() throws Exception {
        loginAndSwitch("player08", null);
        AwBindPhoneActivity bind = Idle.next(AwBindPhoneActivity.class);
        bind.findViewById(R.id.cysdk_bind_close_ttf).performClick();
        assertEquals(1, logins.size());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aBoundAccountsSwitchRemovesTheFloatButtonAndReopensTheLoginScreen() throws Exception {
        loginAndSwitch("player09", "13900000009");
        ViewGroup content = game.findViewById(android.R.id.content);
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        Idle.next(AWLoginActivity.class);
        assertTrue(logins.isEmpty());
    }
}
