/*
 * Manages one draggable button attached to an Activity's content FrameLayout, with a popup menu
 * opened beside it on tap. show builds the button and popup only when the Activity changes,
 * calling destroy on the old ones, so repeated calls on the same Activity just make it opaque and
 * visible. Touch handling separates drags from taps using the system touch slop: a drag moves the
 * button inside its parent and leaves it half transparent, while a tap goes to onClick.
 */
package com.evrolix.gamesdk.ui.weight;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrolix.gamesdk.utils.AwUtils;

/**
 * 悬浮按钮：加在游戏 Activity 的内容层上，可拖动，点击在旁边弹出 AwPersonPopView。
 */
public class AwFloatButton implements View.OnTouchListener, View.OnClickListener {
    private static AwFloatButton instance;
    private Activity mActivity;
    private ImageView mButton;
    private AwPersonPopView mPopView;
    /**
     * Finger position and button position at ACTION_DOWN; moves are applied as offsets from these.
     */
    private float mDownX, mDownY, mStartX, mStartY;
    /**
     * Set once movement passes the slop and kept until the next ACTION_DOWN, so a drag never ends
     * as a click.
     */
    private boolean mMoved;

    public static AwFloatButton getInstance() {
        if (instance == null) {
            instance = new AwFloatButton();
        }
        return instance;
    }

    public void show(Activity activity) {
        // The same Activity reuses the existing views; a different one tears down the old button
        // first.
        if (mActivity != activity) {
            destroy();
            mActivity = activity;
            mButton = new ImageView(activity);
            mButton.setImageResource(AwUtils.addRInfo(activity, "drawable", "cysdk_float_button"));
            mButton.setOnTouchListener(this);
            mButton.setOnClickListener(this);
            // A 48 dp square anchored at the top-left and placed 100 dp down.
            int size = AwUtils.dp2px(48);
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(mButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
            mButton.setY(AwUtils.dp2px(100));
            mPopView = new AwPersonPopView(activity);
        }
        mButton.setAlpha(1f);
        mButton.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mButton.setVisibility(View.GONE);
    }

    public void destroy() {
        if (mButton != null) {
            mPopView.dismiss();
            ((ViewGroup) mButton.getParent()).removeView(mButton);
            mButton = null;
            mPopView = null;
            mActivity = null;
        }
    }

    public void toAlphaState() {
        mButton.setAlpha(0.5f);
    }

    @Override
    public void onClick(View v) {
        if (mPopView.isShowing()) {
            mPopView.dismiss();
            return;
        }
        mButton.setAlpha(1f);
        int[] loc = new int[2];
        mButton.getLocationInWindow(loc);
        // 按钮在屏幕左半边时菜单弹在右侧
        boolean isLeft = loc[0] + mButton.getWidth() / 2 < mButton.getRootView().getWidth() / 2;
        mPopView.showLeftOrRight(isLeft);
        // On the left the popup opens to the right of the button; otherwise its right edge meets
        // the button's left edge.
        int x = isLeft ? loc[0] + mButton.getWidth() : loc[0] - mPopView.getWidth();
        // Centres the popup vertically on the button: button y plus half the height difference.
        int y = loc[1] + (mButton.getHeight() - mPopView.getHeight()) / 2;
        mPopView.showAtLocation(mButton, Gravity.TOP | Gravity.START, x, y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartX = v.getX();
                mStartY = v.getY();
                mMoved = false;
                v.setAlpha(1f);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                // Once mMoved is true, small movements keep dragging instead of stopping under the
                // slop.
                if (mMoved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    mMoved = true;
                    View parent = (View) v.getParent();
                    // Clamped to 0 through parent width minus button width, e.g. a 1080 parent and
                    // 144 px button limit x to 0..936.
                    v.setX(Math.max(0, Math.min(parent.getWidth() - v.getWidth(), mStartX + dx)));
                    v.setY(Math.max(0, Math.min(parent.getHeight() - v.getHeight(), mStartY + dy)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved) {
                    toAlphaState();
                } else {
                    // Without movement the tap is routed to onClick through performClick.
                    v.performClick();
                }
                break;
        }
        // Consuming every event keeps the view from firing clicks on its own, so clicks come only
        // through performClick.
        return true;
    }
}
