/*
 * Keeps one shared progress dialog for the app, created lazily through getInstance.
 * showProgressDialog builds the dialog on the given context if none exists or its Activity is
 * gone, and shows it, non-cancelable, only while that Activity is alive. hideProgressDialog
 * dismisses it when possible and always drops it, so the next show builds a fresh one.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrolix.gamesdk.utils.AwUtils;

public class AwProgressDialogUtils {
    private AwProgressDialog progressDialog;
    private static AwProgressDialogUtils instance;

    public static AwProgressDialogUtils getInstance() {
        if (instance == null) {
            instance = new AwProgressDialogUtils();
        }
        return instance;
    }

    public void showProgressDialog(Context context, String title) {
        // The dialog keeps the context it was first built with until hideProgressDialog resets it,
        // or until that Activity has gone: then it is built again on the given context.
        Context shown = progressDialog == null ? null : ((ContextWrapper) progressDialog.getContext()).getBaseContext();
        // Example: the dialog is shown on activity A, then A finishes and show is called with B.
        // shown is A, which is finishing, so a new dialog is built on B. If A were still alive, B
        // would be ignored and A's dialog reused.
        if (progressDialog==null || shown instanceof Activity && (((Activity) shown).isFinishing() || ((Activity) shown).isDestroyed())) {
            progressDialog = new AwProgressDialog(context);
        }
        // A second show while the dialog is visible does not change the title.
        if(progressDialog.isShowing()){
            return;
        }
        // The Dialog's context wraps the one it was built with, so getBaseContext recovers that
        // context.
        Context baseContext = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
        // only shown for a live Activity
        if (!(baseContext instanceof Activity) || ((Activity) baseContext).isFinishing() || ((Activity) baseContext).isDestroyed()) {
            // With a non-Activity context, such as the application context, the dialog is built
            // and kept but never shown.
            return;
        }
        progressDialog.setTitle(title);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Context baseContext = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
            if (baseContext instanceof Activity) {
                if (!((Activity) baseContext).isFinishing() && !((Activity) baseContext).isDestroyed()) {
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }
        }
        // Cleared even when the dialog was left undismissed because its Activity was finishing.
        progressDialog = null;
    }

    public void destroy() {
        hideProgressDialog();
        progressDialog = null;
    }

    private class AwProgressDialog extends Dialog {
        private TextView tvTitle;

        AwProgressDialog(Context context) {
            super(context, AwUtils.addRInfo(context, "style", "aw_login_dialog"));
            init(context);
        }

        private void init(Context context) {
            View root = LayoutInflater.from(context).inflate(AwUtils.addRInfo(context, "layout", "norvitor_common_progress_dialog"), null);
            tvTitle = root.findViewById(AwUtils.addRInfo(context, "id", "norvitor_tv_content"));
            setContentView(root);
            // showProgressDialog sets this back to false on each show.
            setCancelable(true);
            setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setAttributes(lp);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        /**
         * Overloads Dialog.setTitle for String arguments. A null or empty title hides the text
         * line instead of showing a blank one.
         */
        public void setTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
        }
    }
}
