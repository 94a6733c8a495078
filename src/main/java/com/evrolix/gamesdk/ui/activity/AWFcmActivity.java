/*
 * Runs a real-name check after login. toReal requires a name and an ID number, then sends both
 * with the stored uid to the presenter, which answers through bindIdCardSuccess. startThisActivity
 * must run first, because it puts the listener and login data into static fields that the success
 * path hands on. A rotation-vector sensor listener is registered in initView and onResume and
 * removed in onPause or on a portrait configuration; while registered, it switches the requested
 * orientation when the yaw jumps.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AWBaseMvpActivity;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.ui.dialog.AwAlertDialog;
import com.evrolix.gamesdk.ui.mvp.contract.AWFcmContract;
import com.evrolix.gamesdk.ui.mvp.presenter.AWFcmPresenter;
import com.evrolix.gamesdk.utils.AwUtils;

public class AWFcmActivity extends AWBaseMvpActivity<AWFcmContract.View, AWFcmPresenter> implements AWFcmContract.View, View.OnClickListener {

    private TextView mClose;
    private EditText mIdName;
    private EditText mIdCard;
    private Button mSubmit;
    /**
     * Static so startThisActivity can set them before any instance exists; bindIdCardSuccess
     * passes mLoginData to mListener.
     */
    private static AwLoginListener mListener;
    private static LoginBean mLoginData;
    /**
     * Copied from NorviTorConstant in initData; mUid is sent with the bindIdCard request.
     */
    private static String mUid;
    private static String mToken;

    private SensorManager sensorManager;
    private Sensor gyroSensor;

    /**
     * Yaw in radians at the last orientation switch, starting at 0; each later reading is compared
     * with it.
     */
    private float lastRotation = 0.0f;

    private final SensorEventListener listener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            float[] rotationMatrix = new float[9];
            float[] orientation = new float[3];

            // The rotation vector becomes a 3x3 matrix and then azimuth, pitch and roll;
            // orientation[0], the azimuth, lies between -π and π.
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
            SensorManager.getOrientation(rotationMatrix, orientation);

            float rotation = orientation[0];
            // Small moves are ignored: the yaw must differ by more than 2 radians from the last
            // switch. From 0, a reading of 1.0 does nothing, while -2.1 differs by 2.1 and
            // triggers a switch.
            if (Math.abs(rotation - lastRotation) > 2.0f) {
                lastRotation = rotation;

                // Landscape is the default, and only yaw in [0, π/2) picks portrait. At -2.1 the
                // screen stays landscape; a later reading of 0.5 differs by 2.6 and gives
                // portrait.
                int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                if (rotation < Math.PI / 2 && rotation >= 0) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }

                setRequestedOrientation(requestedOrientation);
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * The intent carries no extras, so the listener and data reach the new screen only through the
     * static fields.
     */
    public static void startThisActivity(Activity context, AwLoginListener listener, LoginBean data) {
        Intent intent = new Intent();
        mListener = listener;
        mLoginData = data;
        intent.setClass(context, AWFcmActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mClose = findViewById(resourceId("cysdk_fcm_close_ttf", "id"));
        mIdName = findViewById(resourceId("cysdk_fcm_uname_edit", "id"));
        mIdCard = findViewById(resourceId("cysdk_fcm_idcard_edit", "id"));
        mSubmit = findViewById(resourceId("cysdk_fcm_btn", "id"));
        // needFcm equal to 2 hides the close button, so onClick gets no close taps.
        if (NorviTorConstant.needFcm == 2) {
            mClose.setVisibility(View.GONE);
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        // Registered here and again in onResume, at game rate.
        sensorManager.registerListener(listener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void initData() {
        mUid = NorviTorConstant.UID;
        mToken = NorviTorConstant.AUTO_TOKEN;
    }

    @Override
    protected void initListener() {
        mClose.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
    }

    @Override
    protected AWFcmPresenter createPresenter() {
        return new AWFcmPresenter();
    }

    @Override
    protected String layoutName() {
        return "cysdk_fcm_view";
    }

    @Override
    public void onClick(View view) {
        if (view == mClose) {
            finish();
        } else if (view == mSubmit) {
            toReal();
        }
    }

    private void toReal() {
        String idName = mIdName.getText().toString().trim();
        String idCard = mIdCard.getText().toString().trim();
        // Empty or whitespace-only fields stop here with a toast and send no request.
        if (TextUtils.isEmpty(idName) || TextUtils.isEmpty(idCard)) {
            AwUtils.showToast(this, "姓名和身份证号码不能为空！");
            return;
        }
        mPresenter.bindIdCard(this, idName, idCard, mUid);
    }

    @Override
    public void bindIdCardSuccess(int adult) {
        // adult 0 marks a minor: confirming finishes and exits the whole process, while cancelling
        // only dismisses the dialog and leaves this screen open.
        if (adult == 0) {
            AwUtils.showAlertDialog(this, "提示", "未成年用户，不允许游玩哦!", "同意", "", new AwAlertDialog.AwDialogClickListener() {
                @Override
                public void onSubmitClick(Dialog dialog) {
                    finish();
                    System.exit(0);
                }

                @Override
                public void onCancelClick(Dialog dialog) {
                    dialog.dismiss();
                }
            });
            return;
        }
        // Any other adult value hands on the login data saved by startThisActivity.
        mListener.loginSuccess(mLoginData);
        finish();

    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(listener, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops sensor updates while the screen is paused; onResume registers the listener again.
        sensorManager.unregisterListener(listener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a portrait configuration, automatic switching stops until the next onResume
        // registers the listener.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            sensorManager.unregisterListener(listener);
        }
    }
}
