/*
 * Helpers that let Robolectric tests wait for work finished on other threads. until polls a
 * condition while running the paused main looper. next waits for a start request for a given
 * activity and builds that activity. passwordLogin and game drive the SDK's login and init through
 * these two, with game first starting and resetting BackendStandIn.
 */
package com.evrolix.gamesdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.aw.mobile.h5.R;

import com.evrolix.gamesdk.connect.AwConnectSDK;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.NorviTorCallBack;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/** Runs the main looper while the backend stand-in answers on OkHttp's threads. */
public final class Idle {

    private Idle() {
    }

    public static void until(BooleanSupplier condition) {
        // After 15 seconds of wall time the wait ends in a JUnit failure.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // Runs the main-looper tasks due within 10 ms of simulated time, then sleeps 10 ms of
            // real time so OkHttp threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the polling goes on.
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs tasks posted together with the result that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates and resumes the activity that the last startActivity asked for. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> type) {
        until(() -> {
            android.content.Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // peek leaves the intent queued; while the head intent is for another class, the wait
            // continues.
            return i != null && type.getName().equals(i.getComponent().getClassName());
        });
        // getNextStartedActivity removes that intent, so a later next call sees the start that
        // follows it.
        android.content.Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The activity is built with the requested intent, so its extras reach it, and then
        // created and resumed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the SDK's login screen from the game and submits user and password, the agreement ticked. */
    public static AWLoginActivity passwordLogin(Activity game, String user, String password, AwLoginListener listener) {
        AwConnectSDK.getInstance().login(game, listener);
        AWLoginActivity login = next(AWLoginActivity.class);
        ((CheckBox) login.findViewById(R.id.cysdk_login_checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.cysdk_login_user_edit)).setText(user);
        ((EditText) login.findViewById(R.id.cysdk_login_pwd_edit)).setText(password);
        // Returns right after the click, without waiting for the login answer.
        login.findViewById(R.id.cysdk_login_btn).performClick();
        return login;
    }

    /**
     * Resets the backend stand-in, runs beforeInit, builds a game activity and inits the SDK on it;
     * the game's results go to results as "init" + AwCode.CODE_CP_INIT_SUCCESS, "pay" + AwCode.CODE_CP_PAY_SUCCESS, "logout" + AwCode.CODE_CP_LOGOUT_SUCCESS, "exit7"...
     */
    public static Activity game(final List<String> results, Runnable... beforeInit) {
        BackendStandIn.start();
        BackendStandIn.reset();
        for (Runnable r : beforeInit) {
            r.run();
        }
        // A plain Activity serves as the game that init receives.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AwConnectSDK.getInstance().init(game, new NorviTorCallBack() {
            public void onInitResult(int code) { results.add("init" + code); }
            public void onPayResult(int code) { results.add("pay" + code); }
            public void onLogoutResult(int code) { results.add("logout" + code); }
            public void onExitResult(int code) { results.add("exit" + code); }
        });
        // Blocks until init reports success; a failure result keeps the wait running until the
        // 15-second limit fails the test.
        until(() -> results.contains("init" + AwCode.CODE_CP_INIT_SUCCESS));
        return game;
    }
}
