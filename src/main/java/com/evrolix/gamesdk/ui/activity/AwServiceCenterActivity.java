/*
 * Shows a customer-service panel that hides each contact row whose AwChannelConstant value is
 * empty, and sends taps on the remaining entries to a view intent, a dial intent or another SDK
 * screen. initEventAndData finds every view by its resource name through resourceId, then wires
 * the five clickable views to this activity's single onClick dispatcher. Phone calls need the
 * CALL_PHONE runtime permission. toPhone checks for it, a missing grant starts a request, and
 * onRequestPermissionsResult calls toPhone again once the permission is granted.
 */
package com.evrolix.gamesdk.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 客服中心入口界面实现
 */
public class AwServiceCenterActivity extends AwSimpleActivity implements View.OnClickListener {


    /**
     * Click targets. onClick compares each tapped view to these fields by reference, so each must
     * stay the same view that was bound in initEventAndData.
     */
    private TextView mQQService;
    private TextView mWeChatService;
    private TextView mPhoneService;
    private TextView mGzhService;

    private TextView mClose;
    private TextView mServiceTime;

    /**
     * Row containers, separate from the click targets, so an empty configuration value hides the
     * whole row and not only its tap area.
     */
    private LinearLayout mShowQQ;
    private LinearLayout mShowWeChat;
    private LinearLayout mShowTel;
    private LinearLayout mShowGZH;

    /**
     * Starts the panel from the caller with no extras. Everything it shows is read from
     * AwChannelConstant when the views are bound.
     */
    public static void startThisActivity(Activity ctx) {
        Intent intent = new Intent();
        intent.setClass(ctx, AwServiceCenterActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        return "cysdk_kefu_view";
    }

    @Override
    protected void initEventAndData() {
        // If a name is not in the inflated layout, findViewById returns null and the
        // setOnClickListener calls below throw.
        mQQService = findViewById(resourceId("cysdk_kefu_qq_click", "id"));
        mPhoneService = findViewById(resourceId("cysdk_kefu_tel_click", "id"));
        mGzhService = findViewById(resourceId("cysdk_kefu_gzh_click", "id"));
        mServiceTime = findViewById(resourceId("cysdk_kefu_time", "id"));
        mClose=findViewById(resourceId("cysdk_kefu_close_ttf","id"));
        mShowGZH = findViewById(resourceId("cysdk_kefu_show_gzh", "id"));
        mShowQQ = findViewById(resourceId("cysdk_kefu_show_qq", "id"));
        mShowTel = findViewById(resourceId("cysdk_kefu_show_tel", "id"));
        mWeChatService=findViewById(resourceId("cysdk_kefu_wechat_click", "id"));
        mShowWeChat = findViewById(resourceId("cysdk_wechat_show_gzh", "id"));

        mQQService.setOnClickListener(this);
        mPhoneService.setOnClickListener(this);
        mGzhService.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mWeChatService.setOnClickListener(this);

        // TextUtils.isEmpty is true for both null and empty values, so an unset value also hides
        // its row. A non-empty value keeps the row with no check of its format.
        if (TextUtils.isEmpty(AwChannelConstant.QQService)) {
            mShowQQ.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(AwChannelConstant.gzhService)) {
            mShowGZH.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(AwChannelConstant.telService)) {
            mShowTel.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(AwChannelConstant.AwtoWechatKf)) {
            mShowWeChat.setVisibility(View.GONE);
        }

        // Concatenation turns a null serviceTime into the text "null".
        mServiceTime.setText("客服工作时间:" + AwChannelConstant.serviceTime);
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity, so the branch order has no effect. A view that is not
        // listed here does nothing.
        if (v == mClose) {
            finish();
        } else if (v == mQQService) {
            toQQ();
        } else if (v == mGzhService) {
            // The public-account entry opens another SDK activity rather than an external app.
            AwGzhServiceActivity.startThisActivity(this);
        } else if (v == mPhoneService) {
            toPhone();
        } else if (v == mWeChatService) {
            toWeChat();
        }
    }

    private void toQQ() {
        // The configured QQ value is parsed as a URI exactly as stored, so it must be a full link;
        // with no app to open it, a toast says so.
        Uri uri = Uri.parse(AwChannelConstant.QQService);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK opens the target app in its own task rather than on top of this SDK screen.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            AwUtils.showToast(this, "请检查设备是否安装了手机QQ");
        }

    }
    /**
     * Follows the same pattern as toQQ for AwChannelConstant.AwtoWechatKf, with its own toast when
     * no app handles the link.
     */
    private void toWeChat() {
        Uri uri = Uri.parse(AwChannelConstant.AwtoWechatKf);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            AwUtils.showToast(this, "请检查设备是否安装了微信");
        }

    }


    /**
     * ACTION_CALL dials without user confirmation, so it needs CALL_PHONE. Without that
     * permission, the first tap only asks for it. Any other exception is only printed, so the user
     * sees no message.
     */
    private void toPhone() {
        try {
            if (ifHaveCallPhonePermission()) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // For example, a telService of "12345" becomes the URI "tel:12345".
                Uri data = Uri.parse("tel:" + AwChannelConstant.telService);
                intent.setData(data);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*
     * 检查是否有拨打电话权限，没有则向用户申请
     */
    private boolean ifHaveCallPhonePermission() {
        // Anything but a grant triggers a request and reports false for now.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.CALL_PHONE"}, AwChannelConstant.REQUEST_CALL_PHONE_CODE);
            return false;
        }
        return true;
    }

    /*
     * 请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant leads back into toPhone,
        // which now passes the check and dials.
        if (requestCode == AwChannelConstant.REQUEST_CALL_PHONE_CODE) {
            // An empty result array, which the platform returns when the request is interrupted,
            // is treated the same as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                AwUtils.showToast(this, "请添加拨号权限后重试");
            } else {
                toPhone();
            }
        }
    }





}
