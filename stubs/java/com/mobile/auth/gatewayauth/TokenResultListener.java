// Stand-in for the carriers' one-tap sign-in SDK (not served by any registry): receives the
// helper's results as JSON (see model.TokenRet).
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
