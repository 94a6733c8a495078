/*
 * Shows a splash screen that decides whether to display a user-agreement popup, then opens the
 * game's main activity, named in manifest metadata, after a short delay. initEventAndData probes
 * an optional H5 module by reflection to choose that delay and registers this activity with
 * AWPermissionUtils. It then either shows the popup or goes straight to toMain. Accepting the
 * popup stores the agreement flag and may start a permission request whose outcome also leads to
 * toMain. Declining opens an exit confirmation. One Handler carries the delayed jump and is
 * cleared in onDestroy.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.dialog.AwPopupsDialog;
import com.evrolix.gamesdk.utils.AWPermissionUtils;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.lang.reflect.Method;

/**
 * 游戏开屏界面
 */
public class AwSplashActivity extends AwSimpleActivity implements AWPermissionUtils.AllPermissionAgreeCallback {

    private final static String TAG = "awSplashActivity";

    /**
     * Message for the exit confirmation shown when the agreement popup is declined.
     */
    private String tip = "不授权同意《用户协议》和《隐私政策》将无法进行游戏！是否取消授权并退出游戏？";

    // X5加载状态
    private boolean isX5Ready = false;

    // 防止重复跳转
    private boolean hasJumped = false;

    /**
     * The activity is constructed on the main thread, so this Handler runs the delayed jump there.
     */
    private final Handler mHandler = new Handler();

    // 最小延迟时间（X5已就绪时）
    private static final long MIN_DELAY = 100;
    // 最大延迟时间（X5未就绪时等待）
    private static final long MAX_DELAY = 200;

    @Override
    protected String getLayout() {
        return "norvitor_splash_activity";
    }

    @Override
    protected void initEventAndData() {
        // 检查X5是否已初始化（通过反射检查H5Application状态）
        checkH5X5Ready();

        // Set to true under aw_xml when the popup is accepted, so the popup does not return while
        // that stored value remains.
        boolean hasReadAgreement = AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_has_read_user_agreement");
        boolean openPopup = AwUtils.getSdkParamsBol(this, "AW_SHOW_USERAGREEMENT_FIRST_RUN");


        //权限代理设置
        AWPermissionUtils.getInstance().setActivity(this);
        //添加请求权限
        AWPermissionUtils.getInstance().initPermission().setAllRequestPermissions(this);


        // The popup appears only on a launch where the agreement was not yet accepted and the SDK
        // parameter is true. If either condition fails, the jump is scheduled at once.
        if (!hasReadAgreement && openPopup) {

            AwPopupsDialog.Builder().setAwPopClickLister(new AwPopupsDialog.awPopClickLister() {
                @Override
                public void onSubmitClick() {
                    // Saved before any permission step, so later permission denials do not bring
                    // the popup back.
                    AWSharedPreferencesUtils.setParams(AwSplashActivity.this, "aw_xml", "aw_has_read_user_agreement", true);

                    // 读取配置文件，是否需要弹出权限获取弹窗
                    if (AwUtils.getSdkParamsBol(AwSplashActivity.this, "AW_SHOW_PERMISSION_DIALOG")) {
                        //权限代理设置
                        AWPermissionUtils.getInstance().setActivity(AwSplashActivity.this);
                        //添加请求权限
                        AWPermissionUtils.getInstance().initPermission().requestPermission();
                    } else if (AwUtils.getSdkParamsBol(AwSplashActivity.this, "AW_MEDIA_PERMISSION_DIALOG")) {
                        toMain();
                    } else {
                        toMain();
                    }
                }

                @Override
                public void onCancelClick() {
                    // The alert gives two choices: one ends the process, the other only closes the
                    // alert.
                    alert();

                }
            }).show(getFragmentManager(), "");
        } else {
            toMain();
        }
    }

    /**
     * 检查H5的X5是否已就绪（通过反射）
     */
    private void checkH5X5Ready() {
        try {
            // When the class or method is absent or the call fails, the catch leaves isX5Ready
            // false, and the longer delay is used.
            Class<?> h5AppClass = Class.forName("com.aw.mobile.h5.H5Application");
            Method method = h5AppClass.getMethod("isX5ViewReady");
            // Invoking with a null receiver works only for a static method. A null result counts
            // as not ready.
            Boolean result = (Boolean) method.invoke(null);
            isX5Ready = result != null && result;
            Log.i(TAG, "H5 X5 ready check: " + isX5Ready);
        } catch (Exception e) {
            Log.i(TAG, "Not H5 module or X5 not ready yet");
            isX5Ready = false;
        }
    }

    private void alert() {
        AwUtils.showAlertDialog(this, "提示", tip, "退出游戏", "我再看看", new AwAlertDialog.AwDialogClickListener() {
            @Override
            public void onSubmitClick(Dialog dialog) {
                // Ends the whole process, not just this activity.
                System.exit(0);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void toMain() {
        Log.i(TAG, "toMain, x5Ready=" + isX5Ready);
        // toMain is reached from the popup, from the permission result and from
        // allPermissionAgree. This flag lets only the first of these schedule the jump.
        if (hasJumped) {
            return;
        }
        hasJumped = true;

        // 计算延迟时间：X5已就绪则快速跳转，否则等待X5初始化
        long delay = isX5Ready ? MIN_DELAY : MAX_DELAY;
        Log.i(TAG, "Splash delay: " + delay + "ms");

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                jumpToMainActivity();
            }
        }, delay);
    }

    private void jumpToMainActivity() {
        // The metadata value must be a fully qualified class name. If that class cannot be loaded,
        // a toast appears and finish is skipped, so the splash stays open.
        String mainActivity = AwUtils.getStringFromMetaData(this, "AwMainActivity");

        // 调用main
        try {
            Class<?> mainClass = Class.forName(mainActivity);

            Intent intent = new Intent(this, mainClass);
            startActivity(intent);
            // Finishing the splash keeps the Back button from returning to it.
            finish();
        } catch (ClassNotFoundException e) {
            AwUtils.showToast(this, "游戏配置出错，请检查配置！");
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a jump still pending when the splash is destroyed. hasJumped stays true, so
        // nothing schedules the jump again.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The jump happens whatever the grant results are.
        if (requestCode == NorviTorConstant.REQUEST_PERMISSION_BELOW_29) {
            toMain();
        }
    }

    /**
     * Called through the callback this activity passed to setAllRequestPermissions in
     * initEventAndData.
     */
    @Override
    public void allPermissionAgree() {
        toMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // 保存启动Intent中携带的Scheme数据
        Intent intent = getIntent();
        Uri data = intent.getData();
        // Only launches that carry a data URI write DY_scheme. A launch without one leaves any
        // earlier stored value in place.
        if (data != null) {
            AWSharedPreferencesUtils.setParams(this, "aw_xml", "DY_scheme", String.valueOf(data));
            AWSharedPreferencesUtils.getString(this, "aw_xml", "DY_scheme");
        }

    }
}
