/*
 * Tests the service centre screen and the official-account QR screen it opens, using the game host
 * from Idle and contact values from AwChannelConstant statics. A row is shown when its value is
 * configured and hidden when it is empty or null. Link rows start view intents and fall back to a
 * toast when no activity can handle them. Calling and saving the QR both go through a runtime
 * permission request. The tests feed denied and granted results straight into
 * onRequestPermissionsResult.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;

/** The service centre and the official account screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class AwServiceCenterActivityTest {

    /**
     * Receives the callbacks passed to the game host created by Idle.game.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        AWEventReporters.fusionReporter = null;
        game = Idle.game(results);
    }

    /**
     * Builds and fully sets up any activity type from an intent whose source is the game host.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent(game, type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void configuredRowsShowWithTheServiceTimeAndOpenTheirLinks() {
        AwServiceCenterActivity kefu = open(AwServiceCenterActivity.class);
        assertEquals(View.VISIBLE, kefu.findViewById(R.id.cysdk_kefu_show_qq).getVisibility());
        assertEquals(View.VISIBLE, kefu.findViewById(R.id.cysdk_kefu_show_tel).getVisibility());
        assertEquals(View.VISIBLE, kefu.findViewById(R.id.cysdk_kefu_show_gzh).getVisibility());
        assertEquals(View.VISIBLE, kefu.findViewById(R.id.cysdk_wechat_show_gzh).getVisibility());
        assertEquals("客服工作时间:09:30-20:00", ((TextView) kefu.findViewById(R.id.cysdk_kefu_time)).getText().toString());

        kefu.findViewById(R.id.cysdk_kefu_qq_click).performClick();
        // getNextStartedActivity consumes each intent, so each click is checked against the intent
        // it alone started.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", shadowOf(kefu).getNextStartedActivity().getDataString());
        kefu.findViewById(R.id.cysdk_kefu_wechat_click).performClick();
        assertEquals("https://h5.sdk.example/kefu.html", shadowOf(kefu).getNextStartedActivity().getDataString());
        kefu.findViewById(R.id.cysdk_kefu_gzh_click).performClick();
        assertEquals(AwGzhServiceActivity.class.getName(), shadowOf(kefu).getNextStartedActivity().getComponent().getClassName());

        // no app installed for either link: a toast, not a crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        kefu.findViewById(R.id.cysdk_kefu_qq_click).performClick();
        assertEquals("请检查设备是否安装了手机QQ", ShadowToast.getTextOfLatestToast());
        kefu.findViewById(R.id.cysdk_kefu_wechat_click).performClick();
        assertEquals("请检查设备是否安装了微信", ShadowToast.getTextOfLatestToast());

        // Empty strings on three rows and null on the phone row hide all four rows; the screen is
        // reopened because visibility is set when it is built.
        AwChannelConstant.QQService = "";
        AwChannelConstant.telService = null;
        AwChannelConstant.gzhService = "";
        AwChannelConstant.AwtoWechatKf = "";
        kefu = open(AwServiceCenterActivity.class);
        assertEquals(View.GONE, kefu.findViewById(R.id.cysdk_kefu_show_qq).getVisibility());
        assertEquals(View.GONE, kefu.findViewById(R.id.cysdk_kefu_show_tel).getVisibility());
        assertEquals(View.GONE, kefu.findViewById(R.id.cysdk_kefu_show_gzh).getVisibility());
        assertEquals(View.GONE, kefu.findViewById(R.id.cysdk_wechat_show_gzh).getVisibility());
    }

    @Test
    public void telephoneAsksForCallPhoneAndDialsOnceGranted() {
        AwServiceCenterActivity kefu = open(AwServiceCenterActivity.class);
        kefu.findViewById(R.id.cysdk_kefu_tel_click).performClick();
        // Without CALL_PHONE, the click requests the permission instead of dialing, and
        // Robolectric records that request as a started activity with the platform's request
        // action.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(kefu).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(kefu).getNextStartedActivity().getAction());

        String[] call = {Manifest.permission.CALL_PHONE};
        // The result is passed in with the request code the screen uses; a denial only toasts.
        kefu.onRequestPermissionsResult(AwChannelConstant.REQUEST_CALL_PHONE_CODE, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请添加拨号权限后重试", ShadowToast.getTextOfLatestToast());

        // The permission is also granted in the application shadow, so the call placed after the
        // granted result passes the platform permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        kefu.onRequestPermissionsResult(AwChannelConstant.REQUEST_CALL_PHONE_CODE, call, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The intent uses ACTION_CALL with the configured number, so the call is placed directly
        // rather than only opening the dialer.
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void officialAccountLoadsTheQrAndSavesItAfterTheStoragePermission() {
        AwGzhServiceActivity gzh = open(AwGzhServiceActivity.class);
        // Only the end of the text is checked; the part before the service hours is not fixed by
        // this test.
        assertTrue(((TextView) gzh.findViewById(R.id.cysdk_gzh_text)).getText().toString().endsWith("客服工作时间：09:30-20:00"));
        ImageView qr = gzh.findViewById(R.id.cysdk_gzh_img);
        // The QR is fetched asynchronously from BackendStandIn, and the wait ends once the image
        // view holds a bitmap.
        Idle.until(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertNotNull(BackendStandIn.last("/gzh.png"));

        gzh.findViewById(R.id.cysdk_gzh_click).performClick();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(storage[0], shadowOf(gzh).getLastRequestedPermission().requestedPermissions[0]);
        // A denial only toasts; after the permission is granted, the same result path saves the
        // loaded QR to the gallery.
        gzh.onRequestPermissionsResult(AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请添加外部存储权限重试！", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        gzh.onRequestPermissionsResult(AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("公众号二维码已经保存到手机相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void officialAccountFallsBackToAScreenshotWithoutTheQr() {
        // With a QR address that loads no image and storage already granted, the click saves a
        // screenshot at once and shows the screenshot toast instead.
        AwChannelConstant.gzhService = "https://adsdk.gamesdk.example/none.png";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AwGzhServiceActivity gzh = open(AwGzhServiceActivity.class);
        Idle.until(() -> BackendStandIn.last("/none.png") != null);
        gzh.findViewById(R.id.cysdk_gzh_click).performClick();
        assertEquals("公众号二维码已经截图保存到手机相册", ShadowToast.getTextOfLatestToast());
    }
}
