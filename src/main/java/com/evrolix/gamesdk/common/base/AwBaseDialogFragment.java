/*
 * Base for SDK dialogs. It removes the title bar and the window background, inflates a layout
 * looked up by name, and passes the root view to initDialog.
 */
package com.evrolix.gamesdk.common.base;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Inflates the layout named by getLayoutId and hands it to initDialog; the dialog already exists
 * then, so getDialog() can be used there.
 */
public abstract class AwBaseDialogFragment extends DialogFragment {

    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved here because onAttach runs before onCreateView, which needs the context for the
        // resource lookup.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog gets its content, which DialogFragment sets after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(resourceId(mContext, getLayoutId(), "layout"), container, false);
        initDialog(view);
        return view;
    }

    public static int resourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    protected abstract String getLayoutId();

    protected abstract void initDialog(View view);
}
