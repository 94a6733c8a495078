// Stand-in for the carriers' one-tap sign-in SDK (not served by any registry): told of taps on the
// login page's own controls (code "700002": the login button, jsonObj {"isChecked":...}).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
