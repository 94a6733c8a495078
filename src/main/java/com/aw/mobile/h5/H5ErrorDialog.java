/*
 * Non-cancelable retry dialog kept as one shared instance per screen context. getInstance builds
 * it, and init sizes it to part of the screen and wires the retry button, which dismisses the
 * dialog and calls the listener.
 */
package com.aw.mobile.h5;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class H5ErrorDialog extends Dialog {
    private  static H5ErrorDialog dialog;
    /**
     * Static, so each constructor call replaces it, and the retry button of any earlier dialog
     * then calls the newest listener.
     */
    private static onRetryButtonClickListener listener;

    public H5ErrorDialog(Context context, onRetryButtonClickListener listener) {
        super(context);
        this.listener=listener;
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.nof_error_dialog);

        // 设置对话框宽度为屏幕宽度的80%
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // For example, a 1080x2340 screen gives an 864x936 window.
        p.width = (int)(screenWidth * 0.8);
        p.height = (int)(screenHeight * 0.4);
        getWindow().setAttributes(p);


        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 设置对话框不可取消
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(R.id.nof_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the button does nothing, and because the dialog cannot be
                // cancelled it stays on screen.
                if (listener != null) {
                    dismiss();
                    listener.onRetryButtonClick();
                }
            }
        });

    }

    // 单例模式
    public static  H5ErrorDialog getInstance(Context context, onRetryButtonClickListener listener) {

        // Later calls from the same screen return the dialog and ignore their listener. A call from
        // another screen, such as one recreated, builds a new dialog on it.
        if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            dialog = new H5ErrorDialog(context, listener);

        }

        return dialog;
    }

    // 重试按钮点击回调
    interface onRetryButtonClickListener {
        void onRetryButtonClick();
    }

}
