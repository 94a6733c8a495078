// Stand-in for the carriers' one-tap sign-in SDK (not served by any registry): looks of the login
// page. The stand-in's plain dialog uses the privacy line, the login button's size, background and
// toast, and the dialog's size; it has no nav bar, logo, slogan, number field or page animations,
// so those setters are accepted and have nothing to act on.
package com.mobile.auth.gatewayauth;

import android.graphics.drawable.Drawable;

public class AuthUIConfig {
    String privacyBefore = "";
    String privacyOne = "";
    String privacyTwo = "";
    String[] conectTexts = {"和", "和"};
    boolean checkboxHidden;
    boolean logBtnToastHidden;
    int privacyTextSizeDp = 12;
    int logBtnWidthDp = -1;
    int logBtnHeightDp = -1;
    Drawable logBtnBackground;
    int dialogWidthDp = -1;
    int dialogHeightDp = -1;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOne = name;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwo = name;
            return this;
        }

        public Builder setPrivacyConectTexts(String[] texts) {
            config.conectTexts = texts;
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

        public Builder setPrivacyTextSizeDp(int size) {
            config.privacyTextSizeDp = size;
            return this;
        }

        public Builder setLogBtnWidth(int width) {
            config.logBtnWidthDp = width;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.logBtnHeightDp = height;
            return this;
        }

        public Builder setLogBtnBackgroundDrawable(Drawable drawable) {
            config.logBtnBackground = drawable;
            return this;
        }

        public Builder setDialogWidth(int width) {
            config.dialogWidthDp = width;
            return this;
        }

        public Builder setDialogHeight(int height) {
            config.dialogHeightDp = height;
            return this;
        }

        public Builder setLogBtnToastHidden(boolean hidden) {
            config.logBtnToastHidden = hidden;
            return this;
        }

        // Nothing in the stand-in's dialog to apply these to.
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
