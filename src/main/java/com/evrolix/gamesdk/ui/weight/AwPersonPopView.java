/*
 * A small popup menu beside the floating button, with account, customer service, gift and hide
 * actions. The constructor fixes its size at 190 by 50 dp and gives it a transparent background.
 * It inflates the layout and finds each view by resource name at runtime through AwUtils.addRInfo,
 * and routes all four buttons to onClick. Every click ends in dismiss(), and onDismiss then
 * returns the float button to its alpha state. showLeftOrRight mirrors the layout for whichever
 * side of the screen the popup sits on.
 */
package com.evrolix.gamesdk.ui.weight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.utils.AwUtils;

public class AwPersonPopView extends PopupWindow implements PopupWindow.OnDismissListener,View.OnClickListener {
    private Context context;
    private View view;
    private TextView tvGiftNotice;
    private Button btnAccount,btnService, btnGift, btnHide;

    public AwPersonPopView(Context context) {
        super(context);
        this.context = context;
        setWidth(AwUtils.dp2px(190));
        setHeight(AwUtils.dp2px(50));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable and not closed by outside touches; it closes only through dismiss(), which
        // onClick calls.
        setFocusable(false);
        setOutsideTouchable(false);
        view = LayoutInflater.from(context).inflate(AwUtils.addRInfo(context, "layout", "cysdk_pop_personal_view"), null, false);
        btnAccount = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_account"));
        btnService = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_service"));
        btnGift = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_gift"));
        tvGiftNotice = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_tv_personal_notice"));
        btnHide = view.findViewById(AwUtils.addRInfo(context, "id", "cysdk_btn_personal_hide"));
        btnAccount.setOnClickListener(this);
        btnService.setOnClickListener(this);
        btnGift.setOnClickListener(this);
        btnHide.setOnClickListener(this);
        setContentView(view);
        setOnDismissListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by identity against the fields found in the constructor.
        if (v == btnService) {
            try {
                // Opens AwChannelConstant.AwtoWechatKf with ACTION_VIEW; failures such as no
                // activity handling the URI are caught and printed so the click still reaches
                // dismiss().
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AwChannelConstant.AwtoWechatKf));
                NorviTorConstant.context().startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (v == btnAccount) {
            AwUserCenterActivity.startThisActivity(NorviTorConstant.context());
        } else if (v == btnGift) {
            AwUserCenterActivity.startThisActivity(NorviTorConstant.context(), true);
            // The gift notice badge is hidden once the gift page has been opened from here.
            if (tvGiftNotice.getVisibility() == View.VISIBLE) {
                tvGiftNotice.setVisibility(View.GONE);
            }
        } else if (v == btnHide) {
            // Hides the float button itself; the dismiss below still follows.
            AwFloatButton.getInstance().hide();
        }
        // Runs for every click, whichever view it came from, and in turn triggers onDismiss.
        dismiss();
    }


    /**
     * With isLeft true the layout runs left to right with the left background and 18 dp of left
     * padding; otherwise it runs right to left with the right background and 18 dp of right
     * padding.
     */
    public void showLeftOrRight(boolean isLeft) {
        int padding = AwUtils.dp2px(18);
        if (isLeft) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            view.setBackgroundResource(AwUtils.addRInfo(context,"drawable","cysdk_bg_personal_pop"));
            view.setPadding(padding, 0, 0, 0);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            view.setBackgroundResource(AwUtils.addRInfo(context,"drawable","cysdk_bg_personal_pop_right"));
            view.setPadding(0, 0, padding, 0);
        }
    }

    @Override
    public void onDismiss() {
        // Called on every dismissal, including the one at the end of onClick.
        AwFloatButton.getInstance().toAlphaState();
    }

    public void getArticleNotice() {
    }
}
