/*
 * Shows a notice popup at the top of an activity's window, fills it with the stored account name
 * and a seconds countdown, and hides it after a fixed delay. One lazily created instance holds the
 * popup, the activity it was built with, and one java.util.Timer that both show methods share.
 * Each show call starts a CountDownTimer that refreshes the popup text about once a second. It
 * also schedules hideLoginView on the Timer, and that method posts the hide back to the UI thread
 * because TimerTask runs on the Timer's own thread.
 */
package com.evrolix.gamesdk.ui.weight;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;

import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import java.util.Timer;
import java.util.TimerTask;

public class AwLoginNoticePopupWindowUtils {


    private static AwLoginNoticePopupWindowUtils instance;
    private Activity mContext;
    private AwLoginNoticePopupWindow popupWindow;
    private Timer mTimer;
    private CountDownTimer downTimer;

    private AwLoginNoticePopupWindowUtils(Activity activity, AWLoginActivity.popListener listener) {
        this.mContext = activity;
        popupWindow = new AwLoginNoticePopupWindow(activity, listener);
        mTimer = new Timer();
    }

    /**
     * Only the first call builds the instance; later calls return it unchanged, still bound to the
     * activity and listener from that first call.
     */
    public static AwLoginNoticePopupWindowUtils getInstance(Activity activity, AWLoginActivity.popListener listener) {
        if (instance == null) {
            instance = new AwLoginNoticePopupWindowUtils(activity, listener);
        }
        return instance;
    }

    public void showLoginView() {
        popupWindow.getContentView().setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        String user_name = AWSharedPreferencesUtils.getString(NorviTorConstant.context(), "aw_xml", "account");
        downTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates to whole seconds, e.g. 2999 ms remaining shows 2.
                popupWindow.setUserName(user_name, millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {

            }
        }.start();

        // The hide is driven by this Timer after 3000 ms, independently of the CountDownTimer,
        // whose onFinish does nothing.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideLoginView();
            }
        }, 3000);
    }
    public void showBindPhoneView() {
        popupWindow.getContentView().setVisibility(View.VISIBLE);
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        String user_name = AWSharedPreferencesUtils.getString(NorviTorConstant.context(), "aw_xml", "account");
        downTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                popupWindow.setBindPhone(user_name, millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {

            }
        }.start();

        // Same flow as showLoginView, but with a 4000 ms countdown and delay.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                hideLoginView();
            }
        }, 4000);
    }

    /**
     * A cancelled java.util.Timer rejects new schedule calls with IllegalStateException, so later
     * show calls on this instance would fail.
     */
    public void timerCancel() {
        mTimer.cancel();
    }

    /**
     * Timer tasks call this off the main thread, so the hide is posted to the UI thread of the
     * activity returned by NorviTorConstant.context(), not mContext.
     */
    public void hideLoginView() {
        NorviTorConstant.context().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popupWindow.hideLogin();
            }
        });

    }

}
