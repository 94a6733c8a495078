/*
 * Tests the one-tap login screen, which shows the carrier's authorisation page as a dialog. setUp
 * passes Idle.game a step that sets the backend's one-tap secret. page() logs in through the SDK,
 * waits for AwAuthLoginActivity and for a newly shown dialog, and returns that dialog. find and
 * loginButton locate the page's terms checkbox and login button by walking its views. The tests
 * cover a successful login, the three ways back to registration and the two links on the page.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
public class AwAuthLoginActivityTest {

    private Activity game;
    private final List<LoginBean> logins = new ArrayList<>();

    @Before
    public void setUp() {
        AwChannelConstant.isFirstLogin = false;
        game = Idle.game(new ArrayList<>(), () -> BackendStandIn.setOneTapSecret("one-tap-secret"));
    }

    /** 登录进一键登录页，等运营商的授权页弹出 */
    private Dialog page() {
        // Remembered so the wait below ends only on a dialog opened by this call, not one left by
        // an earlier page().
        Dialog before = ShadowDialog.getLatestDialog();
        AwConnectSDK.getInstance().login(game, new AwLoginListener() {
            public void loginSuccess(LoginBean bean) { logins.add(bean); }
            public void loginFail() { }
        });
        Idle.next(AwAuthLoginActivity.class);
        Idle.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns v if it matches, else the first match among its children in
     * order, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button loginButton(Dialog page) {
        // The login button is the last child of the parent of cysdk_acth_login_view.
        ViewGroup root = (ViewGroup) page.findViewById(R.id.cysdk_acth_login_view).getParent();
        return (Button) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void theCarrierTokenReachesFlashLoginAndLogsIn() {
        // An account with no password whose user name is the phone number.
        BackendStandIn.addAccount("13800138000", null);
        BackendStandIn.account("13800138000").phone = "13800138000";
        BackendStandIn.account("13800138000").realName = "赵六";
        BackendStandIn.account("13800138000").age = 33;
        Dialog page = page();
        // Without the terms box ticked, the button only shows a toast and sends no flashLogin
        // request.
        loginButton(page).performClick();
        Idle.until(() -> "同意服务条款才可以登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(BackendStandIn.last("user.flashLogin"));

        find(page.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        loginButton(page).performClick();
        Idle.until(() -> !logins.isEmpty());
        // The token parameter is a JSON object with non-empty account and token fields.
        JsonObject sent = JsonParser.parseString(BackendStandIn.last("user.flashLogin").params.get("token")).getAsJsonObject();
        assertTrue(!sent.get("account").getAsString().isEmpty() && !sent.get("token").getAsString().isEmpty());
        assertEquals("13800138000", logins.get(0).getUserName());
        // After login the page is closed and the report has the type "shanyan".
        assertTrue(!page.isShowing());
        assertEquals("shanyan", BackendStandIn.last("system.apiAdvLog").params.get("type"));
    }

    @Test
    public void aRefusedCheckCancelledPageOrRefusedTokenFallsBackToRegistration() {
        // flashLogin requests are refused from here on.
        BackendStandIn.failFlashLogin(true);
        Dialog page = page();
        find(page.getWindow().getDecorView(), CheckBox.class).setChecked(true);
        loginButton(page).performClick();
        // A refused token leads to registration after exactly one flashLogin request.
        Idle.next(AWRegisterActivity.class);
        assertEquals(1, BackendStandIn.requests().stream().filter(r -> r.route.equals("user.flashLogin")).count());

        page = page();
        // Cancelling the page also leads to registration.
        page.cancel();
        Idle.next(AWRegisterActivity.class);

        // With shanyanSecret cleared, starting the screen directly leads straight to registration.
        AwChannelConstant.shanyanSecret = "";
        AwAuthLoginActivity.startThisActivity(game, null);
        Idle.next(AwAuthLoginActivity.class);
        Idle.next(AWRegisterActivity.class);
        // None of the three paths logs in.
        assertTrue(logins.isEmpty());
    }

    @Test
    public void thePageLinksGoToAccountLoginOrRegistration() {
        Dialog page = page();
        // The account-login link opens AWLoginActivity and closes the page.
        page.findViewById(R.id.cysdk_shanyan_gologin_box).performClick();
        Idle.next(AWLoginActivity.class);
        assertTrue(!page.isShowing());

        page = page();
        // The auto box opens registration and closes the page.
        page.findViewById(R.id.cysdk_shanyan_auto_box).performClick();
        Idle.next(AWRegisterActivity.class);
        assertTrue(!page.isShowing());
    }
}
