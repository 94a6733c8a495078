/*
 * Shows a newly registered account and password, saves a screenshot of them to the gallery, and
 * continues login after a six-second countdown or a tap on the button. startThisActivity puts the
 * credentials, real-name flag, listener and login data into static fields, which initEventAndData
 * and inGame read. inGame closes the screen, then either opens AWFcmActivity with the listener and
 * data when the flag is set or calls loginSuccess directly. The countdown pauses and resumes with
 * the activity.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.CountDownTimerExt;
import com.jraska.falcon.Falcon;
import com.evrolix.gamesdk.utils.LogUtil;

import java.io.IOException;

public class AwRegSuccessActivity extends AwSimpleActivity implements View.OnClickListener {
    private static String Account; // 账户
    private static String password; // 密码
    private TextView mAccount;//账户
    private TextView mPassword;//密码
    private TextView mBindPhone;
    private Button mSubmit;//提交
    private static boolean isFcm;//是否完善实名制
    private static AwLoginListener mListener;
    private static LoginBean mLoginData;
    /**
     * Created in initEventAndData; onResume and onPause dereference it, so it must exist before
     * the first onResume.
     */
    private CountDownTimerExt downTimer;

    //打开回调的Activity
    public static void startThisActivity(Activity activity, boolean isfcm, String account, String pwd, AwLoginListener listener, LoginBean data) {
        // Everything is kept in static fields, so a second call before this screen reads them
        // replaces the first account's data.
        Intent intent = new Intent();
        isFcm = isfcm;
        password = pwd;
        Account = account;
        mListener = listener;
        mLoginData = data;
        intent.setClass(activity, AwRegSuccessActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        return "cysdk_reg_success_view";
    }

    @Override
    protected void initEventAndData() {
        mAccount = findViewById(resourceId("cysdk_tv_account", "id"));
        mPassword = findViewById(resourceId("cysdk_tv_password", "id"));
        mBindPhone = findViewById(resourceId("cysdk_tv_bind_phone", "id"));
        mSubmit = findViewById(resourceId("cysdk_btn_in_game", "id"));
        mSubmit.setOnClickListener(this);
        mBindPhone.setOnClickListener(this);
        // Credentials are filled in only when both are non-empty; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(Account) && !TextUtils.isEmpty(password)) {
            mAccount.setText(Account);
            mPassword.setText(password);
        }
        // If permission is missing, saveImg only requests it; the save is retried from
        // onRequestPermissionsResult once permission is granted.
        saveImg();
        downTime();
    }


    private void downTime() {

        // Six seconds in total, ticking once per second.
        downTimer = new CountDownTimerExt(6 * 1000, 1000) {
            @Override

            public void onTimerTick(long millisUntilFinished) {
                // The -1 here and the +1 below cancel out, so the label shows the whole seconds
                // left: 5400 ms gives 5400/1000 = 5, then 4, then 5 again.
                int second = (int) (millisUntilFinished / 1000 - 1);
                mSubmit.setText(String.format(getResources().getString(AwUtils.addRInfo(AwRegSuccessActivity.this, "string", "cysdk_in_game")), second + 1));
            }

            @Override
            public void onTimerFinish() {
                // When the timer ends, login continues exactly as it does when the button is
                // tapped.
                inGame();
            }
        };
        downTimer.start();
    }

    private void inGame() {
        // The screen finishes first; toRealIdCard then starts the next step from the global
        // context rather than from this activity.
        finish();
        toRealIdCard(isFcm, mListener, mLoginData);
    }

    /**
     * 储存账号与密码图片
     */
    private void saveImg() {
        // Without permission, a request dialog is shown and nothing is saved yet.
        if (ifWriteExternalStoragePermission()) {
            // A stored denial flag in the aw_xml preferences makes the save fail with a toast,
            // even though permission is held.
            if (AWSharedPreferencesUtils.getBool(this, "aw_xml", "aw_deny_write_external_permission")) {
                AwUtils.showToast(this, "截图保存失败,请手动截图！");
                return;
            }
            try {
                AwUtils.copytocustompicturelib(NorviTorConstant.context());
                AwUtils.showToast(this, "账号密码保存至手机相册！");
            } catch (IOException e) {
                e.printStackTrace();
                AwUtils.showToast(this, "截图保存失败,请手动截图！");
            } catch (Falcon.UnableToTakeScreenshotException e) {
                e.printStackTrace();
                AwUtils.showToast(this, "截图保存失败,请手动截图！");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("regsuccess onResume");
        // Pausing and resuming keeps the countdown from running while another screen, such as
        // phone binding, is in front.
        downTimer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("regsuccess onPause");
        downTimer.pause();
    }

    @Override
    public void onClick(View view) {
        if (view == mSubmit) {
            inGame();
        } else if (view == mBindPhone) {
            AwBindPhoneActivity.startThisActivity(this);
        }
    }

    private void toRealIdCard(boolean isRealIdCard, AwLoginListener listener, LoginBean data) {
        if (isRealIdCard) {
            AWFcmActivity.startThisActivity(NorviTorConstant.context(), listener, data);
        } else {
            listener.loginSuccess(data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false and other keys true; no key reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    /**
     * 权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AwUtils.showToast(this, "截图保存失败,请手动截图！");
            } else {
                saveImg();
            }
        }
    }

    /**
     * 是否有储存权限，没有则申请
     */
    private boolean ifWriteExternalStoragePermission() {
        // Returns true only when permission is already granted; otherwise it starts an
        // asynchronous request and returns false, leaving the outcome to
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
            return false;
        } else
            return true;
    }

}
