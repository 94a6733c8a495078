/*
 * Shows an image loaded from AwChannelConstant.gzhService together with a service-time tip, and
 * lets the user save that image to the gallery. initEventAndData binds the views and fills in the
 * tip when a time is known. It then uses Glide to load the bitmap into the ImageView. A save click
 * first checks the write-storage permission. If the permission is missing, it is requested and
 * saving resumes in onRequestPermissionsResult; otherwise the shown bitmap is saved, with a
 * screenshot copy as the fallback.
 */
package com.evrolix.gamesdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwSimpleActivity;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.utils.AwUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;

public class AwGzhServiceActivity extends AwSimpleActivity implements View.OnClickListener  {

    private TextView mClose;
    private ImageView mQrGzh;
    private TextView mContent;
    private ImageView mSaveGzh;


    public static void startThisActivity(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity,AwGzhServiceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getLayout() {
        return "cysdk_gzh_view";
    }

    @Override
    protected void initEventAndData() {
        mClose = findViewById(resourceId("cysdk_gzh_close_ttf","id"));
        mQrGzh = findViewById(resourceId("cysdk_gzh_img","id"));
        mContent = findViewById(resourceId("cysdk_gzh_text","id"));
        mSaveGzh = findViewById(resourceId("cysdk_gzh_click","id"));


        mClose.setOnClickListener(this);
        mSaveGzh.setOnClickListener(this);
        // The tip string is a format with a slot for the service time and is applied only when a
        // time is set; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(AwChannelConstant.serviceTime)) {
            mContent.setText(String.format(getResources().getString(AwUtils.addRInfo(this,"string","cysdk_kefu_gzh_tips")), AwChannelConstant.serviceTime));
        }
        // The bitmap is set only when loading succeeds; until then saveImg reads whatever drawable
        // the ImageView already holds.
        Glide.with(this).load(AwChannelConstant.gzhService).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                mQrGzh.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mClose){
            finish();
        }else if (v == mSaveGzh){
            saveImg();
        }
    }


    private void saveImg() {
        // Without permission this returns at once after starting the request; the retry happens in
        // onRequestPermissionsResult.
        if (ifWriteExternalStoragePermission()){
            boolean isSuccess =false;
            try {
                // Any failure here, such as no drawable loaded yet or a drawable that is not a
                // BitmapDrawable, is caught and leaves isSuccess false, which sends the flow to
                // the screenshot fallback.
                BitmapDrawable drawable = (BitmapDrawable) mQrGzh.getDrawable().getCurrent();
                Bitmap bitmap = drawable.getBitmap();
                isSuccess = AwUtils.saveImageToGallery(this,bitmap);
            }catch (Exception e) {
                e.printStackTrace();
            }
            // Fall back to a screenshot when the bitmap could not be saved
            if (isSuccess){
                AwUtils.showToast(this,"公众号二维码已经保存到手机相册");
            }else {
                try {
                    AwUtils.copytocustompicturelib(this);
                    AwUtils.showToast(this,"公众号二维码已经截图保存到手机相册");
                } catch (IOException e) {
                    AwUtils.showToast(this,"公众号二维码保存失败,请手动截图！");
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's storage request code is handled; a denied or cancelled request, which
        // gives an empty grantResults, ends with a toast instead of a save.
        if (requestCode == AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImg();
            } else {
                AwUtils.showToast(this,"请添加外部存储权限重试！");
            }
        }
    }

    /**
     * Returns true only when write access is already granted; otherwise it starts the system
     * permission request as a side effect and returns false.
     */
    private boolean ifWriteExternalStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    AwChannelConstant.REQUEST_WRITE_EXTERNAL_STORAGE_CODE);
            return false;
        }
        return true;
    }
}
