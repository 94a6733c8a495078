/*
 * Shows a two-button alert. Its title, HTML-formatted body and button labels come from a Bundle
 * built by showAlert, and are read back once the base class inflates the layout and calls
 * initDialog. Button taps go to an optional listener along with the underlying Dialog. The dialog
 * never closes itself, so the listener decides whether to dismiss it. The back key is swallowed,
 * so a button tap handled by the listener is the only way out.
 */
package com.evrolix.gamesdk.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrolix.gamesdk.common.base.AwBaseDialogFragment;

public class AwAlertDialog extends AwBaseDialogFragment implements View.OnClickListener {

    private TextView mTitle,mContent;
    private Button mSubmit,mCancel;
    private String mTitleStr,mContentStr,mSubmitStr,mCancelStr;
    public AwDialogClickListener mListener;

    /**
     * Only builds the fragment and stores the texts as arguments; the caller still has to show it.
     * A null or empty submit or cancel label hides that button.
     */
    public static AwAlertDialog showAlert(String title , String content , String submit , String cancel){
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        bundle.putString("content",content);
        bundle.putString("submit",submit);
        bundle.putString("cancel",cancel);
        AwAlertDialog fragment = new AwAlertDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getLayoutId() {
        return "cysdk_alert_view";
    }

    @Override
    protected void initDialog(View view) {
        // Ids are looked up by name at runtime, so the layout must define views with these exact
        // names.
        mTitle = view.findViewById(resourceId(mContext, "cysdk_dialog_title", "id"));
        mContent = view.findViewById(resourceId(mContext, "cysdk_dialog_text", "id"));
        mSubmit = view.findViewById(resourceId(mContext, "cysdk_dialog_btn_confirm", "id"));
        mCancel = view.findViewById(resourceId(mContext, "cysdk_dialog_btn_cancel", "id"));
        // Must run after the four lookups, since it writes into those views and hides buttons.
        initView();
        mSubmit.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.color.white);
    }

    private void initView(){
        mContentStr = getArguments().getString("content");
        mTitleStr = getArguments().getString("title");
        mSubmitStr = getArguments().getString("submit");
        mCancelStr = getArguments().getString("cancel");
        if(!TextUtils.isEmpty(mContentStr)&&mContent!=null){
            // The body is parsed as HTML, so tags such as <b> are rendered rather than shown; the
            // title and buttons take plain text.
            mContent.setText(Html.fromHtml(mContentStr));
        }
        if(!TextUtils.isEmpty(mTitleStr)&&mTitle!=null){
            mTitle.setText(mTitleStr);
        }
        if(!TextUtils.isEmpty(mSubmitStr)&&mSubmit!=null){
            mSubmit.setText(mSubmitStr);
        }else{
            mSubmit.setVisibility(View.GONE);
        }
        if( !TextUtils.isEmpty(mCancelStr)&&mCancel!=null){
            mCancel.setText(mCancelStr);
        }else{
            mCancel.setVisibility(View.GONE);
        }
        // Returning true for KEYCODE_BACK consumes the key, so back neither cancels nor dismisses.
        // Every other key falls through to the default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Returns this so it can be chained after showAlert.
     */
    public AwAlertDialog setAwDialogClickListener(AwDialogClickListener listener){
        this.mListener=listener;
        return this;
    }
    @Override
    public void onClick(View view) {
        // Neither branch dismisses; with no listener set, taps do nothing and the dialog stays
        // open.
        if(view == mSubmit){
            if(mListener!=null)
            mListener.onSubmitClick(getDialog());
        } else if (view == mCancel){
            if(mListener!=null)
            mListener.onCancelClick(getDialog());
        }
    }

    public interface AwDialogClickListener{
        void onSubmitClick(Dialog dialog);
        void onCancelClick(Dialog dialog);
    }

}
