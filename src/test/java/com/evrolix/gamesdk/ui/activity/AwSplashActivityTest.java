/*
 * Tests the splash flow from first launch to the H5 main screen. It starts with a consent popup
 * holding agreement and privacy links, adds a confirm alert on decline, then shows one permission
 * dialog per permission, each followed by the platform request. setUp clears the consent flag and
 * both the granted and don't-ask-again flags for storage and phone state, so every test starts as
 * a first run. The helpers idle the main looper after each action, find the showing dialog
 * fragment of a type, and answer a permission request the way the platform returns it. Other tests
 * cover the settings route, a dialog restored after recreation, and stored consent with a launch
 * URI.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.widget.TextView;

import com.aw.mobile.h5.H5MainActivity;
import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.dialog.AwPermissionDialog;
import com.evrolix.gamesdk.ui.dialog.AwPopupsDialog;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.PrivacyClickableSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AwSplashActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BackendStandIn.start();
        BackendStandIn.reset();
        // Each permission has a plain key and a "_noask" twin; setting all five to false makes
        // this run behave like the first one.
        for (String key : new String[]{"aw_has_read_user_agreement", STORAGE, PHONE_STATE, STORAGE + "_noask", PHONE_STATE + "_noask"}) {
            AWSharedPreferencesUtils.setParams(app, "aw_xml", key, false);
        }
    }

    private AwSplashActivity launch(Intent intent) {
        AwSplashActivity splash = Robolectric.buildActivity(AwSplashActivity.class, intent).setup().get();
        // setup() leaves posted work pending, so the looper is idled to let the popup appear or
        // the next screen start before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private <T extends DialogFragment> T showing(Activity activity, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        // All attached fragments are scanned and the last match of the type whose dialog is
        // showing is kept, so a dismissed but still attached dialog is skipped; null means none is
        // showing.
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(f) && ((DialogFragment) f).getDialog().isShowing()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title(DialogFragment dialog) {
        return ((TextView) dialog.getDialog().findViewById(R.id.cysdk_dialog_title)).getText().toString();
    }

    /** The next started activity's intent (the permission request or a page). */
    private Intent started() {
        // The intent is consumed, so each call returns the next started intent in order.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Answers a platform permission request as the system does: the fragment gets the names and results. */
    private void answerPermission(Activity activity, Intent request, String permission, int result) {
        // The grant is set in the shadow first, so any permission check made while the answer is
        // handled agrees with the result.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(permission);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // receiveResult matches the request intent against the one that was started, so the answer
        // reaches the component that made the request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertMainStarts() {
        Idle.until(() -> {
            // Peeks instead of popping, so the wait consumes nothing; only the head of the queue
            // is compared with the H5 main screen.
            Intent i = shadowOf(app).peekNextStartedActivity();
            return i != null && H5MainActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }

    @Test
    public void firstRunConsentLinksDeclineAcceptAndPermissionsLeadToTheGame() {
        AwSplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        AwPopupsDialog popup = showing(splash, AwPopupsDialog.class);

        // the two links open the agreement and privacy pages
        TextView text = popup.getDialog().findViewById(R.id.norvitor_popups_tv_content_black);
        Spanned consent = (Spanned) text.getText();
        // Exactly two clickable spans are expected: the first covers the agreement title and opens
        // the agreement page, and the second opens the web view screen with the privacy page.
        PrivacyClickableSpan[] links = consent.getSpans(0, consent.length(), PrivacyClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户协议》", consent.subSequence(consent.getSpanStart(links[0]), consent.getSpanEnd(links[0])).toString());
        links[0].onClick(text);
        assertEquals("https://h5.sdk.example/agreement.html", started().getStringExtra("url"));
        links[1].onClick(text);
        Intent privacy = started();
        assertEquals(AwWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("https://h5.sdk.example/privacy.html", privacy.getStringExtra("url"));

        // decline asks to confirm; "我再看看" goes back to the consent
        click(popup, R.id.norvitor_popups_bt_cancel);
        AwAlertDialog alert = showing(splash, AwAlertDialog.class);
        assertTrue(((TextView) alert.getDialog().findViewById(R.id.cysdk_dialog_text)).getText().toString().startsWith("不授权同意"));
        click(alert, R.id.cysdk_dialog_btn_cancel);
        assertNull(showing(splash, AwAlertDialog.class));
        assertTrue(popup.getDialog().isShowing());

        // accept: stored, then the permissions of permission.json one by one
        click(popup, R.id.norvitor_popups_bt_submit);
        // The consent flag is stored before the first permission dialog appears.
        assertTrue(AWSharedPreferencesUtils.getBool(app, "aw_xml", "aw_has_read_user_agreement"));
        AwPermissionDialog storage = showing(splash, AwPermissionDialog.class);
        assertEquals("存储权限", title(storage));
        // Confirm starts the platform request; the grant is then fed back and stored as true under
        // the permission's name.
        click(storage, R.id.cysdk_dialog_btn_confirm);
        Intent request = started();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        answerPermission(splash, request, STORAGE, PackageManager.PERMISSION_GRANTED);
        assertTrue(AWSharedPreferencesUtils.getBool(app, "aw_xml", STORAGE));

        // the optional one refused: its notice's close skips it
        AwPermissionDialog phone = showing(splash, AwPermissionDialog.class);
        assertEquals("电话权限", title(phone));
        // Cancel on the phone dialog shows a plain notice; its positive button marks the phone key
        // true even though nothing was granted, and the flow goes on to the game.
        click(phone, R.id.cysdk_dialog_btn_cancel);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您未开启电话权限，可以在设置中随时开启。", shadowOf(notice).getMessage().toString());
        press(notice, DialogInterface.BUTTON_POSITIVE);
        assertTrue(AWSharedPreferencesUtils.getBool(app, "aw_xml", PHONE_STATE));
        assertMainStarts();
        // The splash finishes once the main screen is started.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void dontAskAgainLeadsToSettingsAndAGrantThereGoesOn() {
        AwSplashActivity splash = launch(new Intent(Intent.ACTION_MAIN));
        click(showing(splash, AwPopupsDialog.class), R.id.norvitor_popups_bt_submit);
        click(showing(splash, AwPermissionDialog.class), R.id.cysdk_dialog_btn_confirm);
        // denied with no rationale left: "don't ask again" was chosen
        answerPermission(splash, started(), STORAGE, PackageManager.PERMISSION_DENIED);
        assertTrue(AWSharedPreferencesUtils.getBool(app, "aw_xml", STORAGE + "_noask"));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏需要存储权限才能运行，请在设置中开启存储权限。", shadowOf(notice).getMessage().toString());

        // The notice's negative button opens this app's details page in system settings.
        press(notice, DialogInterface.BUTTON_NEGATIVE);
        Intent settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
        // back from settings with the permission on: the next permission is asked
        shadowOf(app).grantPermissions(STORAGE);
        // The return from settings arrives as an activity result; with storage now granted, the
        // phone permission dialog is shown next.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals("电话权限", title(showing(splash, AwPermissionDialog.class)));
    }

    @Test
    public void aPermissionDialogRestoredWithItsScreenAnswersOnTheNewScreenAndAnEmptyResultIsARefusal() {
        ActivityController<AwSplashActivity> controller = Robolectric.buildActivity(AwSplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        click(showing(controller.get(), AwPopupsDialog.class), R.id.norvitor_popups_bt_submit);
        // rotated: the screen is recreated and restores the dialog
        controller.recreate();
        AwSplashActivity splash = controller.get();
        AwPermissionDialog storage = showing(splash, AwPermissionDialog.class);
        click(storage, R.id.cysdk_dialog_btn_confirm);
        // the request was interrupted: no results
        storage.onRequestPermissionsResult(0, new String[0], new int[0]);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        // The notice's context wraps the recreated splash, so the restored fragment answers
        // through the new screen rather than the destroyed one.
        assertSame(splash, ((ContextWrapper) notice.getContext()).getBaseContext());
    }

    @Test
    public void storedConsentGoesStraightOnAndALaunchUriIsKept() {
        AWSharedPreferencesUtils.setParams(app, "aw_xml", "aw_has_read_user_agreement", true);
        // With consent stored, no consent popup is shown, and the VIEW intent's data string is
        // saved under "DY_scheme".
        AwSplashActivity splash = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("dygame://open?room=7")));
        assertNull(showing(splash, AwPopupsDialog.class));
        assertEquals("dygame://open?room=7", AWSharedPreferencesUtils.getString(app, "aw_xml", "DY_scheme"));
        assertMainStarts();
    }
}
