// The host's part of the start command (Robolectric stands in for the phone): launches AwSplashActivity
// as the launcher does, plays the player's taps and prints what each screen shows, then stops.
package com.aw.mobile.h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrolix.gamesdk.connect.NorviTorCallBack;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.ui.activity.AwSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        BackendStandIn.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(AwSplashActivity.class, launcher).setup().get();
        print("splash", splash.getWindow().getDecorView());

        Dialog answered = ShadowDialog.getLatestDialog();
        print("consent", answered.getWindow().getDecorView());
        tap(answered, "norvitor_popups_bt_submit");

        // 权限说明：每一项都点“确定”，系统授权
        Dialog notice;
        while ((notice = ShadowDialog.getLatestDialog()) != answered && notice.isShowing()) {
            print("permission", notice.getWindow().getDecorView());
            tap(notice, "cysdk_dialog_btn_confirm");
            // On a device the permission request opens the system's grant screen. Under
            // Robolectric it is only recorded as a started intent, so the loop reads the requested
            // names from it, grants all of them to the application directly and hands the splash
            // screen a granted result itself, which means a denial never comes back.
            Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
            String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
            shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_GRANTED}));
            idle();
            answered = notice;
        }

        Intent toMain = next(H5MainActivity.class);
        ActivityController<H5MainActivity> controller = Robolectric.buildActivity(H5MainActivity.class, toMain);
        final H5MainActivity main = controller.get();
        final NorviTorCallBack game = main.mCallBack;
        main.mCallBack = new NorviTorCallBack() {
            public void onInitResult(int code) {
                System.out.println("[SDK init] result " + code);
                game.onInitResult(code);
            }

            public void onPayResult(int code) {
                game.onPayResult(code);
            }

            public void onLogoutResult(int code) {
                game.onLogoutResult(code);
            }

            public void onExitResult(int code) {
                game.onExitResult(code);
            }
        };
        controller.setup();
        System.out.println("[main] " + main.getClass().getSimpleName() + ", game view " + main.mWebView.getClass().getSimpleName());

        Intent toLogin = next(AWLoginActivity.class);
        Activity login = Robolectric.buildActivity(AWLoginActivity.class, toLogin).setup().get();
        print("login", login.getWindow().getDecorView());
    }

    private static void tap(Dialog dialog, String id) {
        View view = dialog.findViewById(dialog.getContext().getResources().getIdentifier(id, "id", dialog.getContext().getPackageName()));
        view.performClick();
        idle();
    }

    private static Intent next(Class<?> type) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new IllegalStateException(type.getSimpleName() + " did not start");
    }

    private static void idle() {
        // idleFor runs what the main looper has queued within 300 ms of Robolectric's own clock,
        // not real time, so delayed posts up to that long run at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void print(String screen, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("[" + screen + "]" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (text != null && text.length() > 0) {
                texts.append(" | ").append(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
