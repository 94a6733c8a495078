// Stand-in for the carriers' one-tap sign-in SDK (not served by any registry): gets the view
// inflated from the layout registered through AuthRegisterXmlConfig.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    private View mRootView;

    public abstract void onViewCreated(View view);

    public void setRootView(View view) {
        mRootView = view;
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }
}
