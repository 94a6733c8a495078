// Stand-in for the carriers' one-tap sign-in SDK (not served by any registry): looks of the login
// page. The stand-in's plain dialog uses the privacy line and the login button's background; the
// other setters are accepted and have nothing to act on.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

public class AuthUIConfig {
    String privacyBefore = "";
    String privacyOne = "";
    String privacyTwo = "";
    String[] connectTexts = {"和", "和"};
    boolean checkboxHidden;
    Drawable logBtnBackground;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        /**
         * The url is dropped here, as it is in setAppPrivacyTwo, so the privacy name shows as
         * plain text. The carriers' one-tap SDK links the name to that page.
         */
        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOne = name;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwo = name;
            return this;
        }

        public Builder setPrivacyConectTexts(String[] texts) {
            config.connectTexts = texts;
            return this;
        }

        public Builder setPrivacyBefore(String text) {
            config.privacyBefore = text;
            return this;
        }

        public Builder setCheckboxHidden(boolean hidden) {
            config.checkboxHidden = hidden;
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            config.logBtnBackground = drawable;
            return this;
        }

        // Nothing in the stand-in's dialog to apply these to.
        public Builder setPrivacyTextSizeDp(int size) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setDialogWidth(int width) { return this; }
        public Builder setDialogHeight(int height) { return this; }
        public Builder setLogBtnToastHidden(boolean hidden) { return this; }
        public Builder setNavHidden(boolean hidden) { return this; }
        public Builder setNavReturnHidden(boolean hidden) { return this; }
        public Builder setStatusBarHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setNumberColor(int color) { return this; }
        public Builder setNumberLayoutGravity(int gravity) { return this; }
        public Builder setNumberSizeDp(int size) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setNumberFieldOffsetX(int offset) { return this; }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }
        public Builder setUncheckedImgDrawable(Drawable drawable) { return this; }
        public Builder setCheckedImgDrawable(Drawable drawable) { return this; }
        public Builder setPageBackgroundPath(String path) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        public Builder setPrivacyMargin(int margin) { return this; }
        public Builder setProtocolGravity(int gravity) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setDialogOffsetX(int offset) { return this; }
        public Builder setDialogBottom(boolean bottom) { return this; }
        public Builder setAuthPageActIn(String enterAnim, String exitAnim) { return this; }
        public Builder setAuthPageActOut(String enterAnim, String exitAnim) { return this; }

        public AuthUIConfig create() {
            return config;
        }
    }
}
