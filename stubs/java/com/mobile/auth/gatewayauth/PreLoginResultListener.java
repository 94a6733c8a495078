// Stand-in for the carriers' one-tap sign-in SDK (not served by any registry): result of
// PhoneNumberAuthHelper.accelerateLoginPage.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
