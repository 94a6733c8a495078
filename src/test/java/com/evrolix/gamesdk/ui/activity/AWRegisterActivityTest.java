/*
 * Tests account registration and the success screen after it, with SavedPicture shadowing the
 * picture saving so the test can read back what the screenshot held. The first test goes from the
 * SDK login through the register screen to AwRegSuccessActivity and, once the countdown ends, to
 * real-name verification. It also checks what the backend stored and reported. The second opens
 * the success screen directly, answers its storage request first with denied then with granted,
 * and presses the enter-game button.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.SavedPicture;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SavedPicture.class)
public class AWRegisterActivityTest {

    private Activity game;
    /**
     * Beans given to loginSuccess; the first test expects it to stay empty because the new account
     * goes to real-name verification.
     */
    private final List<LoginBean> logins = new ArrayList<>();

    @Before
    public void setUp() {
        AwChannelConstant.isFirstLogin = false;
        game = Idle.game(new ArrayList<>());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registeringCreatesTheAccountReportsOnceSavesTheScreenshotAndHandsOnAfterTheCountdown() {
        // Storage granted up front so the screenshot is saved without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AwConnectSDK.getInstance().login(game, new AwLoginListener() {
            public void loginSuccess(LoginBean bean) { logins.add(bean); }
            public void loginFail() { }
        });
        Idle.next(AWLoginActivity.class).findViewById(R.id.cysdk_login_reg_box).performClick();
        AWRegisterActivity reg = Idle.next(AWRegisterActivity.class);
        // The register screen fills in a generated user name later, so the test waits for it
        // before reading it and the password.
        Idle.until(() -> !text(reg, R.id.cysdk_reg_user_edit).isEmpty());
        String user = text(reg, R.id.cysdk_reg_user_edit);
        String password = text(reg, R.id.cysdk_reg_pwd_edit);
        assertFalse(password.isEmpty());

        ((CheckBox) reg.findViewById(R.id.cysdk_reg_checkbox)).setChecked(true);
        reg.findViewById(R.id.cysdk_reg_btn).performClick();
        AwRegSuccessActivity done = Idle.next(AwRegSuccessActivity.class);
        // The backend holds the new account with exactly the password the form showed.
        assertNotNull(BackendStandIn.account(user));
        assertEquals(password, BackendStandIn.account(user).password);
        assertEquals(user, text(done, R.id.cysdk_tv_account));
        assertEquals(password, text(done, R.id.cysdk_tv_password));
        // Toast confirming the account and password were saved to the photo album.
        assertEquals("账号密码保存至手机相册！", ShadowToast.getTextOfLatestToast());
        // The enter-game button starts a five-second countdown.
        assertEquals("进入游戏(5s)", text(done, R.id.cysdk_btn_in_game));
        assertTrue(AWSharedPreferencesUtils.getBool(done, "aw_xml", "first_register"));
        // The register report carries the user name as rid, alongside separate reports with event
        // "register" and type "Reg".
        Idle.until(() -> BackendStandIn.last("user.registerReport") != null);
        assertEquals(user, BackendStandIn.last("user.registerReport").params.get("rid"));
        assertTrue(BackendStandIn.requests().stream().anyMatch(r -> "register".equals(r.params.get("event"))));
        assertTrue(BackendStandIn.requests().stream().anyMatch(r -> "Reg".equals(r.params.get("type"))));

        // 新账号未实名：倒计时结束后交给实名认证
        Idle.next(AWFcmActivity.class);
        assertTrue(done.isFinishing());
        assertTrue(logins.isEmpty());
        assertEquals(1, BackendStandIn.requests().stream().filter(r -> r.route.equals("user.registerReport")).count());
    }

    @Test
    public void withoutStoragePermissionTheScreenshotIsSkippedOnceGrantedItHoldsTheAccountAndTheButtonHandsOn() {
        LoginBean bean = new LoginBean();
        bean.setUserName("player04");
        // Opened directly from the game with the flag false and a bean for player04, without
        // storage permission.
        AwRegSuccessActivity.startThisActivity(game, false, "player04", "secret04", new AwLoginListener() {
            public void loginSuccess(LoginBean b) { logins.add(b); }
            public void loginFail() { }
        }, bean);
        AwRegSuccessActivity done = Idle.next(AwRegSuccessActivity.class);
        // Without the permission, the screen requests it when it opens.
        assertNotNull(shadowOf(done).getLastRequestedPermission());
        done.onRequestPermissionsResult(AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Denied: a toast asks for a manual screenshot.
        assertEquals("截图保存失败,请手动截图！", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        done.onRequestPermissionsResult(AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("账号密码保存至手机相册！", ShadowToast.getTextOfLatestToast());
        // SavedPicture.text returns the saved picture's text, in which the user name and the
        // password each start a line.
        String picture = SavedPicture.text();
        assertTrue(picture.contains("\nplayer04") && picture.contains("\nsecret04"));

        // The button hands on at once, giving loginSuccess the bean for player04.
        done.findViewById(R.id.cysdk_btn_in_game).performClick();
        assertEquals(1, logins.size());
        assertEquals("player04", logins.get(0).getUserName());
    }
}
