/*
 * Popup notice shown after login that tells the listener either to finish login, when it is
 * dismissed normally, or to switch account, when its button is pressed. Both paths pass through
 * the same dismiss listener, so mSwitched tells them apart. Callers refresh the text with a
 * seconds count and close it through hideLogin.
 */
package com.evrolix.gamesdk.ui.weight;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 登录成功后顶部的提示条：倒计时结束关闭即完成登录，点击按钮则切换账号（或去绑定手机）。
 */
public class AwLoginNoticePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
    private AWLoginActivity.popListener mListener;
    private TextView mNotice;
    private TextView mSwitch;
    /**
     * True only between the button press and the onDismiss call that follows it.
     */
    private boolean mSwitched;

    public AwLoginNoticePopupWindow(Activity activity, AWLoginActivity.popListener listener) {
        super(activity);
        mListener = listener;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable and not closed by outside touches, so only code or the button closes it.
        setFocusable(false);
        setOutsideTouchable(false);
        View view = LayoutInflater.from(activity).inflate(AwUtils.addRInfo(activity, "layout", "cysdk_login_notice_view"), null, false);
        mNotice = view.findViewById(AwUtils.addRInfo(activity, "id", "cysdk_login_notice_tv"));
        mSwitch = view.findViewById(AwUtils.addRInfo(activity, "id", "cysdk_login_notice_switch"));
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换账号时关闭提示条但不完成登录
                mSwitched = true;
                // The flag is set before dismiss so the dismiss listener sees it.
                dismiss();
                mListener.switchAccount();
            }
        });
        setContentView(view);
        setOnDismissListener(this);
    }

    public void setUserName(String userName, long second) {
        mNotice.setText(userName + "，欢迎回来！" + second + "s");
        mSwitch.setText("切换账号");
    }

    public void setBindPhone(String userName, long second) {
        // Same seconds suffix as setUserName; only the message and button label differ.
        mNotice.setText(userName + "，账号未绑定手机，存在安全风险！" + second + "s");
        mSwitch.setText("绑定手机");
    }

    public void hideLogin() {
        dismiss();
    }

    @Override
    public void onDismiss() {
        if (!mSwitched) {
            mListener.onDismiss();
        }
        // Reset after each dismissal so a later normal close finishes login again.
        mSwitched = false;
    }
}
