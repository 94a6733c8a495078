/*
 * Shows a welcome dialog whose main text comes from the string resource "norvitor_welcome_pups",
 * with two fixed character ranges turned into clickable spans for the user agreement and the
 * privacy policy. Texts can be given through chained setters before or after the view exists. Each
 * setter stores its value and applies it at once if the view is already there, and onViewCreated
 * applies any stored values. Submit notifies the listener and dismisses; cancel only notifies it.
 * Back presses and outside taps are blocked, so the buttons are the only exits.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evrolix.gamesdk.utils.AwUtils;
import com.evrolix.gamesdk.utils.PrivacyClickableSpan;

public class AwPopupsDialog extends DialogFragment implements View.OnClickListener {

    private Button mCancelButton,mSubmitButton;
    private awPopClickLister awPopClickLister;
    private String TitleContent;
    private TextView mTitle,mBlackContent,mGrayContent;
    private String CancelContent;
    private String SubmitContent;
    private String ContentBlack;
    private String ContentGray;

    /**
     * Only creates the instance; showing it is up to the caller.
     */
    public static AwPopupsDialog Builder() {
        return new AwPopupsDialog();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Runs before the dialog is shown, which is when a window feature can still be requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The layout and view ids are resolved by name at runtime through resourceId, so they must
        // exist in the app's package. getIdentifier returns 0 for a missing name, and no view is
        // found for that id.
        return layoutInflater.inflate(resourceId(getActivity(), "norvitor_popups_dialog", "layout"), viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        mTitle = (TextView) viewById(view,getActivity(),"norvitor_popups_tv_title");
        mBlackContent = (TextView) viewById(view,getActivity(),"norvitor_popups_tv_content_black");
        mGrayContent = (TextView) viewById(view,getActivity(),"norvitor_popups_tv_content_gray");
        mCancelButton = (Button) viewById(view,getActivity(),"norvitor_popups_bt_cancel");
        mSubmitButton = (Button) viewById(view,getActivity(),"norvitor_popups_bt_submit");
        mCancelButton.setOnClickListener(this);
        mSubmitButton.setOnClickListener(this);
        SpannableString spannableString = new SpannableString(getString(AwUtils.addRInfo(getActivity(), "string", "norvitor_welcome_pups")));

        // The offsets are hard-coded: characters 43 to 48 and 50 to 55, six each, the length of
        // each bracketed title. They must match where those titles sit in the resource string, and
        // a string shorter than 56 characters makes setSpan throw.
        spannableString.setSpan(new PrivacyClickableSpan("《用户协议》",getActivity()),43,49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyClickableSpan("《隐私政策》",getActivity()),50,56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBlackContent.setText(spannableString);
        mBlackContent.setMovementMethod(LinkMovementMethod.getInstance());
        mBlackContent.setTextColor(Color.parseColor("#666666"));
        mBlackContent.setHighlightColor(Color.TRANSPARENT);
        // Texts given through the setters before the views existed are applied now.
        if (TitleContent != null) {
            mTitle.setText(TitleContent);
        }
        if (ContentBlack != null) {
            mBlackContent.setText(ContentBlack);
        }
        if (ContentGray != null) {
            mGrayContent.setText(ContentGray);
        }
        if (SubmitContent != null) {
            mSubmitButton.setText(SubmitContent);
        }
        if (CancelContent != null) {
            mCancelButton.setText(CancelContent);
        }

        // Back presses are consumed by the key listener below, and outside taps are ignored.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // A transparent window background means only the layout's own drawing shows, without the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
    private static View viewById(View view, Activity activity, String str) {
        return view.findViewById(resourceId(activity, str, "id"));
    }

    public static int resourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // A listener must be set before either button is tapped. The submit path calls it before
        // dismissing.
        if(v==mSubmitButton){
            awPopClickLister.onSubmitClick();
            dismiss();
        } else if (v == mCancelButton){
            // Cancel leaves the dialog open; the listener has to dismiss it or act in some other
            // way.
            awPopClickLister.onCancelClick();
        }
    }

    /**
     * Like the other setters, it works both before and after the view exists and returns this for
     * chaining.
     */
    public AwPopupsDialog setContentBlack(String str){
        this.ContentBlack=str;
        if(mBlackContent!=null){
            mBlackContent.setText(ContentBlack);
        }
        return this;
    }
    public AwPopupsDialog setContentGray(String str){
        this.ContentGray=str;
        if(mGrayContent!=null){
            mGrayContent.setText(ContentGray);
        }
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public AwPopupsDialog setTitle(String str){
        this.TitleContent=str;
        if(mTitle!=null){
            mTitle.setText(TitleContent);
        }
        return this;
    }
    public AwPopupsDialog setSubmit(String str){
        this.SubmitContent=str;
        if(mSubmitButton!=null){
            mSubmitButton.setText(SubmitContent);
        }
        return this;
    }
    public AwPopupsDialog setCancel(String str){
        this.CancelContent=str;
        if(mCancelButton!=null){
            mCancelButton.setText(CancelContent);
        }
        return this;
    }

    public AwPopupsDialog setAwPopClickLister(awPopClickLister awPopClickLister){
        this.awPopClickLister = awPopClickLister;
        return this;
    }

    public interface awPopClickLister{
        void onSubmitClick();
        void onCancelClick();
    }
}
