/*
 * Span for the agreement and privacy links in a text. Clicking it opens an in-app web page whose
 * URL comes from an SDK parameter, and it is drawn in a fixed blue without underline.
 */
package com.evrolix.gamesdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evrolix.gamesdk.ui.activity.AwWebViewActivity;

public class PrivacyClickableSpan extends ClickableSpan {
    public String mContent;
    public Activity mActivity;

    public PrivacyClickableSpan(String content, Activity activity) {
        this.mContent = content;
        this.mActivity = activity;
    }

    @Override
    public void onClick(@NonNull View view) {
        // The content must equal one of the two bracketed titles exactly; any other text makes the
        // click do nothing.
        if ("《用户协议》".equals(this.mContent)) {
            AwWebViewActivity.showWebView(mActivity, "用户协议", AwUtils.getSdkParamsStr(mActivity, "AW_YHXY"));
        } else if ("《隐私政策》".equals(this.mContent)) {
            AwWebViewActivity.showWebView(mActivity, "隐私政策", AwUtils.getSdkParamsStr(mActivity, "AW_YSXY"));
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#00AEFF"));
        ds.setUnderlineText(false);
    }
}
