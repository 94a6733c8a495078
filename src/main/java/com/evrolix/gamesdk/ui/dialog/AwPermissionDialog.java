/*
 * Asks the user for one runtime permission. The fragment shows an explanation with a confirm
 * button and a "拒绝" button. On confirm it either calls requestPermissions or, if the user earlier
 * chose never to be asked again, opens the app's settings page. A refusal, a denied result, or a
 * return from settings without the grant hides the fragment's view and shows a second,
 * non-cancelable notice, which offers the settings page again or closes. Outcomes are kept in
 * SharedPreferences file "aw_xml", under the permission name and under the name plus "_noask", and
 * success is reported through the callback obtained from AWPermissionUtils. Pressing "关闭" on the
 * notice for a necessary permission ends the process.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwBaseDialogFragment;
import com.evrolix.gamesdk.utils.AWPermissionUtils;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

/**
 * 动态权限申请弹窗
 */

public class AwPermissionDialog extends AwBaseDialogFragment implements View.OnClickListener {

    /**
     * Used for both requestPermissions and startActivityForResult; both result handlers ignore any
     * other code.
     */
    private int mRequestCode;
    private TextView mTitle, mContent;
    private Button mSubmit, mCancel;
    private String permission;
    private String permissionNotice;
    /**
     * A boxed Boolean, but read from the Bundle with getBoolean, so after initView it is never
     * null.
     */
    private Boolean permissionNecessity;
    public static final String PERMISSION_NOTICE = "permission_notice";
    public static final String PERMISSION_CONTENT = "permission_content";
    public static final String PERMISSION_NECESSITY = "permission_necessity";
    public static final String PERMISSION_TAG = "permission_tag";
    public static final String PERMISSION_TITLE = "permission_title";
    public static final String PERMISSION = "permission";

    //权限申请回调
    private PermissionAgreeCallback permissionAgreeCallback;

    private View rootView;

    /**
     * Only builds the fragment with its arguments; the caller must show it. The necessity flag is
     * unboxed when stored, so passing null throws.
     */
    public static AwPermissionDialog showDialog(Activity activity,String title, String desc, String permission, String permissionNotice, Boolean necessity){
        Bundle bundle = new Bundle();
        bundle.putString(PERMISSION_TITLE,title);
        bundle.putString(PERMISSION_CONTENT,desc);
        bundle.putString(PERMISSION_NOTICE,permissionNotice);
        bundle.putBoolean(PERMISSION_NECESSITY,necessity);
        bundle.putString(PERMISSION,permission);
        AwPermissionDialog dialog =new AwPermissionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected String getLayoutId() {
        return "cysdk_alert_view";
    }

    @Override
    protected void initDialog(View view) {
        mTitle = view.findViewById(resourceId(mContext, "cysdk_dialog_title", "id"));
        mContent = view.findViewById(resourceId(mContext, "cysdk_dialog_text", "id"));
        mSubmit = view.findViewById(resourceId(mContext, "cysdk_dialog_btn_confirm", "id"));
        mCancel = view.findViewById(resourceId(mContext, "cysdk_dialog_btn_cancel", "id"));
        initView(view);
        mSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    private void initView(View view){
        rootView = view;
        String titleStr = getArguments().getString(PERMISSION_TITLE);
        String contentStr = getArguments().getString(PERMISSION_CONTENT);
        permission = getArguments().getString(PERMISSION);
        permissionNotice = getArguments().getString(PERMISSION_NOTICE);
        permissionNecessity = getArguments().getBoolean(PERMISSION_NECESSITY);
        /*
         *用于区分不同dialog的请求码
         */
        mRequestCode = getArguments().getInt(PERMISSION_TAG);

        if (!TextUtils.isEmpty(titleStr)) {
            mTitle.setText(titleStr);
        }
        if (!TextUtils.isEmpty(contentStr)) {
            mContent.setText(contentStr);
        }
        // The cancel label is fixed here, whatever the arguments say.
        mCancel.setText("拒绝");
        // Disables cancelling by back or by an outside tap, so the flow ends only through the
        // buttons or the notice.
        setCancelable(false);
        // mContext must be an Activity, as this cast and the one in onRequestPermissionsResult
        // require.
        AWPermissionUtils.getInstance().setActivity((Activity)mContext);
        permissionAgreeCallback = AWPermissionUtils.getInstance().initPermission();
        // When "_noask" was saved earlier, the explanation is skipped. The post defers the work
        // until the view is attached, then hides the view and goes straight to the notice.
        if(AWSharedPreferencesUtils.getBool(mContext,"aw_xml",permission+"_noask")) {
            //已选择不再询问时，直接显示提示
            view.post(new Runnable() {
                @Override
                public void run() {
                    rootView.setVisibility(View.GONE);
                    showAlertNotice();
                }
            });

        }
    }

    @Override
    public void onClick(View view) {
        if (view == mSubmit) {
            // The fragment's own view is hidden, not dismissed, so the fragment stays alive to
            // receive the permission or settings result.
            rootView.setVisibility(View.GONE);
            // Below API 23 permissions are granted at install, so confirm counts as agreement at
            // once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // After "never ask again" a system request would be denied without a prompt, so
                // the user is sent to the settings page instead.
                if(AWSharedPreferencesUtils.getBool(mContext,"aw_xml",permission+"_noask")){
                    //跳转APP设置
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, mRequestCode);
                }else {
                    //获取权限
                    requestPermissions(new String[]{permission}, mRequestCode);
                }
            }else{
                dismiss();
                permissionAgreeCallback.userAgreePermission(permission);
            }
        }
        else if (view == mCancel) {
            rootView.setVisibility(View.GONE);
            showAlertNotice();
        }
    }

    private void showAlertNotice() {
        // Both buttons close the notice itself. "去开启权限" leaves the fragment open, so
        // onActivityResult can recheck the grant on return.
        new AlertDialog.Builder(mContext).setMessage(permissionNotice)
                .setNegativeButton("去开启权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);//跳转本App的设置界面
                        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, mRequestCode);
                    }
                })
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // A necessary permission left ungranted ends the whole process. An
                        // optional one stores true under the bare permission name and calls the
                        // same callback as a grant, so the callback alone does not tell the two
                        // apart.
                        if (permissionNecessity) {
                            dismiss();
                            System.exit(0);
                        } else {
                            dismiss();
                            AWSharedPreferencesUtils.setParams(mContext, "aw_xml", permission, true);
                            permissionAgreeCallback.userAgreePermission(permission);
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == mRequestCode) {
            //接收权限，并处理
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A false rationale right after a denial means the user chose never to be asked
                // again. It is recorded so the next confirm opens settings.
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, permission)) {
                    //选中禁止后不再询问
                    AWSharedPreferencesUtils.setParams(mContext, "aw_xml", permission+"_noask", true);
                }
                showAlertNotice();
            } else {
                dismiss();
                AWSharedPreferencesUtils.setParams(mContext, "aw_xml", permission, true);
                permissionAgreeCallback.userAgreePermission(permission);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The grant is checked directly instead of through resultCode, since returning from the
        // settings screen says nothing about what the user changed there.
        if (requestCode == mRequestCode) {
            //在这里处理跳转设置界面并开启完权限后的操作
            if (ActivityCompat.checkSelfPermission(mContext, permission)== PackageManager.PERMISSION_GRANTED) {
                //已权限检查，若已经获取权限，进下一步操作
                dismiss();
                permissionAgreeCallback.userAgreePermission(permission);
            }else{
                showAlertNotice();
            }
        }
    }

    /**
     * 定义权限申请成功回调接口
     */
    public interface PermissionAgreeCallback {
        void userAgreePermission(String permission);
    }

}
