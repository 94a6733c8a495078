/*
 * Tests the user-centre web screen opened from the game with player1 signed in and a bound phone,
 * reaching its WebView through Robolectric's shadow. setUp starts the centre, obtains it through
 * Idle.next and waits for the first page load, so every test starts with the page loaded. The page
 * calls the screen in two ways: JS prompts carry a method name and a value to the chrome client,
 * and links with the client scheme are handled in the WebView client's shouldOverrideUrlLoading.
 * The tests check the load URL's encoded account data, each prompt and URL method, the scheme
 * filter, and the repassword path that saves credentials and a screenshot before logging out.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.SavedPicture;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.ui.weight.NorviTorWebView;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.UserCenterRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SavedPicture.class)
public class AwUserCenterActivityTest {

    /**
     * Receives the callbacks passed to the game host, such as the logout result.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;
    private AwUserCenterActivity centre;
    private WebView web;

    @Before
    public void setUp() {
        AWEventReporters.fusionReporter = null;
        game = Idle.game(results);
        UserCenterRoutes.signIn("player1", "oldpass", "13800000000", "tok1");
        NorviTorConstant.UID = "10001";
        NorviTorConstant.AUTO_TOKEN = "tok1";
        NorviTorConstant.AWIsBindPhone = true;
        AWSharedPreferencesUtils.setParams(game, "aw_xml", "account", "player1");
        AwFloatButton.getInstance().show(game);
        AwUserCenterActivity.startThisActivity(game);
        centre = Idle.next(AwUserCenterActivity.class);
        // NorviTorWebView wraps the page; getView yields the WebView whose shadow records loads
        // and holds both clients.
        web = (WebView) ((NorviTorWebView) centre.findViewById(R.id.cysdk_user_center_web)).getView();
        // The page loads asynchronously, and every test relies on it having loaded.
        Idle.until(() -> shadowOf(web).getLastLoadedUrl() != null);
    }

    /**
     * JsPromptResult has no public constructor, so it is built by reflection around a proxy
     * receiver whose methods do nothing and return null; the chrome client must claim the prompt
     * by returning true.
     */
    private JsPromptResult prompt(String message, String value) {
        try {
            Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
            Constructor<JsPromptResult> c = JsPromptResult.class.getDeclaredConstructor(receiver);
            c.setAccessible(true);
            JsPromptResult result = c.newInstance(Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null));
            assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), message, value, result));
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean override(String url) {
        // The request is a dynamic proxy: getUrl returns the parsed URL, boolean methods return
        // false and all others null; the result of the request-based overload is returned.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url) : m.getReturnType() == boolean.class ? false : null);
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    private void open(String url) {
        // A consumed URL is how a handled scheme call shows itself.
        assertTrue(override(url));
    }

    private Intent next() {
        // Pops from the application's queue, so each call returns the next started intent in
        // order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loadsTheCentrePageWithTheAccountAndCloseSlidesItOut() throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("https://h5.sdk.example/h5/index.html?type=swUserCenter&param="));
        // The param value is URL-decoded and then Base64-decoded into JSON holding username and
        // uid; the 7 skips the seven characters of "&param=".
        String data = URLDecoder.decode(url.substring(url.indexOf("&param=") + 7), "UTF-8");
        String json = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        assertTrue(json.contains("\"username\":\"player1\"") && json.contains("\"uid\":\"10001\""));
        // File access is expected to be off in the page's web settings.
        assertFalse(web.getSettings().getAllowFileAccess());

        centre.findViewById(R.id.cysdk_user_close_img).performClick();
        Idle.until(() -> centre.isFinishing());
    }

    @Test
    public void pagePromptsOpenScreensTheGiftCodeShowToastsAndLogOut() {
        // showLoading opens a dialog that hideLoading later closes.
        prompt("showLoading", "");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Starting the centre again with true while one is open makes the open page run the
        // gift-code JavaScript; next() drops the start intent this call queues.
        AwUserCenterActivity.startThisActivity(game, true);
        next();
        prompt("hideLoading", "");
        assertFalse(loading.isShowing());
        assertEquals("javascript:_sdk.showGiftCode()", shadowOf(web).getLastLoadedUrl());

        prompt("showKf", "");
        assertEquals(AwServiceCenterActivity.class.getName(), next().getComponent().getClassName());
        prompt("showEdiPwd", "");
        assertEquals(AwModifyPasswordActivity.class.getName(), next().getComponent().getClassName());
        // With a bound phone, showBindPhone only toasts; once AWIsBindPhone is cleared, showEdiPwd
        // opens the bind-phone screen with a toast instead of the change screen.
        prompt("showBindPhone", "");
        assertEquals("已绑定手机号！", ShadowToast.getTextOfLatestToast());
        NorviTorConstant.AWIsBindPhone = false;
        prompt("showEdiPwd", "");
        assertEquals(AwBindPhoneActivity.class.getName(), next().getComponent().getClassName());
        assertEquals("未绑定手机，请先绑定手机", ShadowToast.getTextOfLatestToast());
        prompt("showPrivacy", "");
        Intent privacy = next();
        assertEquals(AwWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私协议", privacy.getStringExtra("title"));
        // The prompt's value becomes the toast text.
        prompt("showToast", "礼包码已复制");
        assertEquals("礼包码已复制", ShadowToast.getTextOfLatestToast());

        // showQuit logs the game out and clears UID.
        prompt("showQuit", "");
        assertTrue(results.contains("logout" + AwCode.CODE_CP_LOGOUT_SUCCESS));
        assertNull(NorviTorConstant.UID);
    }

    @Test
    public void httpPostPromptConfirmsWithTheRawAnswer() {
        // The value joins a URL and a JSON body with "@@@"; the answer arrives asynchronously, so
        // the wait ends once the result is confirmed, and the raw response body is its string
        // result.
        JsPromptResult result = prompt("httpPost", "https://api.primary.example/common/?ct=user&ac=info@@@{\"token\":\"tok1\"}");
        Idle.until(() -> result.getResult());
        assertTrue(result.getStringResult().contains("\"username\":\"player1\""));
    }

    @Test
    public void urlMethodsOpenPagesAndLinksPayAndLogOut() {
        // The method name follows the scheme and its argument after "?" is URL-encoded JSON; the
        // two dialogs open pages with matching titles, and the chat links start view intents with
        // the decoded URL.
        open("aiwaclient:openPolicyDialog?");
        assertEquals("隐私政策", next().getStringExtra("title"));
        open("aiwaclient:openUserAgreementDialog?");
        assertEquals("用户协议", next().getStringExtra("title"));
        open("aiwaclient:openWx?%7B%22wxUrl%22%3A%22weixin%3A%2F%2Fdl%2Fchat%22%7D");
        assertEquals("weixin://dl/chat", next().getDataString());
        open("aiwaclient:openQQ?%7B%22qqUrl%22%3A%22mqqwpa%3A%2F%2Fim%2Fchat%3Fuin%3D1%22%7D");
        assertEquals("mqqwpa://im/chat?uin=1", next().getDataString());

        // "wxpay" starts the pay web screen with type true, while "alipay" starts an activity for
        // result carrying the URL and sets isPay, which is cleared first so the change can be
        // seen.
        open("aiwaclient:platformPay?{\"type\":\"wxpay\",\"url\":\"https://h5.sdk.example/wxpay.html\"}");
        Intent wx = next();
        assertEquals(AwPayWebActivity.class.getName(), wx.getComponent().getClassName());
        assertTrue(wx.getBooleanExtra("type", false));
        NorviTorConstant.isPay = false;
        open("aiwaclient:platformPay?{\"type\":\"alipay\",\"url\":\"https://h5.sdk.example/alipay.html\"}");
        assertEquals("https://h5.sdk.example/alipay.html", shadowOf(centre).getNextStartedActivityForResult().intent.getStringExtra("url"));
        assertTrue(NorviTorConstant.isPay);

        // logout notifies the game; close then finishes the centre.
        open("aiwaclient:logout?");
        assertTrue(results.contains("logout" + AwCode.CODE_CP_LOGOUT_SUCCESS));
        open("aiwaclient:close?");
        Idle.until(() -> centre.isFinishing());
    }

    @Test
    public void onlyTheClientSchemeRunsAMethodOnEitherCallbackAndAMissingWeChatIsToldNotThrown() {
        // A URL that only contains the scheme inside its query is not consumed and not run: no
        // logout is sent, and the page loads the URL itself.
        assertFalse(override("https://h5.sdk.example/help.html?next=aiwaclient:logout?"));
        assertFalse(results.contains("logout" + AwCode.CODE_CP_LOGOUT_SUCCESS));
        assertEquals("https://h5.sdk.example/help.html?next=aiwaclient:logout?", shadowOf(web).getLastLoadedUrl());
        // The string overload also accepts a second scheme name and runs the same policy method.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "okgameclient:openPolicyDialog?"));
        assertEquals("隐私政策", next().getStringExtra("title"));

        // With activity checking on, a missing chat app produces a toast instead of an uncaught
        // exception.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open("aiwaclient:openWx?%7B%22wxUrl%22%3A%22weixin%3A%2F%2Fdl%2Fchat%22%7D");
        assertEquals("请检查设备是否安装了微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repasswordSavesThePasswordAndTheScreenshotThenLogsOut() {
        // repassword saves the password in aw_xml, sets UID to empty and requests storage for a
        // screenshot; the logout waits for the permission answer.
        open("aiwaclient:repassword?%7B%22account%22%3A%22player1%22%2C%22password%22%3A%22newpass%22%7D");
        assertEquals("newpass", AWSharedPreferencesUtils.getString(game, "aw_xml", "password"));
        assertEquals("", NorviTorConstant.UID);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(centre).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(results.contains("logout" + AwCode.CODE_CP_LOGOUT_SUCCESS));

        // A denial toasts the failed save, then logs out and finishes the centre anyway.
        centre.onRequestPermissionsResult(AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("账号密码保存至手机相册失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(results.contains("logout" + AwCode.CODE_CP_LOGOUT_SUCCESS));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void repasswordWithStorageAllowedSavesTheScreenshotOfTheCentre() {
        // With storage granted beforehand no request is made: the screenshot is saved at once, and
        // the text recorded by the SavedPicture shadow holds the account on its own line.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open("aiwaclient:repassword?%7B%22account%22%3A%22player1%22%2C%22password%22%3A%22newpass%22%7D");
        assertEquals("账号密码保存至手机相册！", ShadowToast.getTextOfLatestToast());
        assertTrue(SavedPicture.text().contains("\nplayer1"));
        assertTrue(results.contains("logout" + AwCode.CODE_CP_LOGOUT_SUCCESS));
        assertTrue(centre.isFinishing());
    }
}
