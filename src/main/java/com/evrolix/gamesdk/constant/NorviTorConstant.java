/*
 * Holds shared SDK state as public static fields: the current Activity, channel ids, the login
 * token and flags, plus key strings for the "aw_xml" preferences and for stored device
 * identifiers. AWAccountManager builds its file paths from context() while the class loads, so
 * context must be assigned before that class is first touched.
 */
package com.evrolix.gamesdk.constant;

import android.app.Activity;

import com.evrolix.gamesdk.common.model.protocol.bean.TokenInfo;

public class NorviTorConstant {
    public static final String AW_XML = "aw_xml";//用户登录信息
    /**
     * A static Activity reference is not tied to that Activity's lifecycle; context() returns
     * whichever Activity was assigned last.
     */
    public static Activity context = null;
    public static String H5URL;
    public static String REFERER = "";
    public static int SDK_VER;// sdk 版本号
    public static final String AW_ACCOUNT = "account";
    public static final String AW_PASSWORD = "password";
    public static final String AW_HAS_READ_USER_AGREEMENT = "aw_has_read_user_agreement";
    public static final String AW_ACCOUNT_READ_USER_AGREEMENT = "aw_account_read_user_agreement";
    public static final String AW_AUTO_TOKEN = "auto_token";
    /**
     * 插件是否已经加载
     */
    public static boolean isPluginInit = false;
    public static boolean isAdPluginInit = false;
    public static boolean isJLAdPluginInit = false;
    public static boolean isFusionPluginInit = false;
    /**
     * 渠道id
     */
    public static String cid = "1";
    /**
     * Like cid, these default to the string "1" rather than null.
     */
    public static String aid = "1";
    public static String tcid = "1";

    /**
     * Request codes 1915 and 1916; AwChannelConstant uses 1917 and 1918, so none of the four
     * repeat.
     */
    public static final int REQUEST_PERMISSION_BELOW_29 = 1915;
    public static final int PAY_WEB_SUCCESS_REQUEST = 1916;

    public static String UID;

    /**
     * 继续上次使用的账号(自动登录)
     */
    public static final String AW_IS_ACCOUNT_LOGIN = "aw_is_account_login";
    public static String AUTO_TOKEN;

    /**
     * sdk端首次激活状态
     */
    public static final String AW_AD_FIRST_ACTIVE = "aw_ad_first_active";

    /**
     * true 已绑定手机号
     */
    public static boolean AWIsBindPhone = false;
    /**
     * 是否支付
     */
    public static boolean isPay;
    /**
     * 改变adid
     */
    public static final String AW_CHANGE_ADID = "aw_change_adid";

    /***
     * deviceInfo
     */
    public static final String AW_DEVICE_INFO = "aw_device_info";

    /**
     * 是否模拟器   (防止系统手动变更后可能导致id更改更改)
     */
    public static final String AW_IS_SIMULATION = "aw_is_simulation";
    public static final String AW_ANDROID_ID = "aw_android_id";
    public static final String AW_ANDROID_MAC = "aw_android_mac";
    public static final String AW_ANDROID_MAC_TIME = "aw_android_mac_time";
    public static final String AW_IMEI = "aw_imei";
    public static final String AW_OAID = "aw_oaid";
    /**
     * 是否需要绑定  0 不需要  1 需要
     */
    public static int needBind;
    public static int needFcm;

    /**
     * Created when the class loads, so this field is non-null until something reassigns it.
     */
    public static TokenInfo tokenInfo = new TokenInfo();

    public static Activity context() {
        return context;
    }
}
