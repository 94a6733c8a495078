/*
 * Builds the request URLs for the SDK's own API and moves them between a primary base, a spare
 * base and a base held in BASE_API_FROM_HTTPS. Every AW_*, DY_* and AD_*_POST constant built from
 * BASE_API is fixed at class initialisation as that base plus a ct/ac query, so each one starts
 * with the primary base whatever BASE_API_CHOISE is later. A caller passes such a constant through
 * checkApi at request time, and the current BASE_API_CHOISE and BASE_API_FROM_HTTPS decide which
 * base the returned URL carries.
 */
package com.evrolix.gamesdk.common.model.net;

public class BaseApi {
    //0：使用远程获取的域名，1：使用主域名，2：使用备用域名
    public static int BASE_API_CHOISE = 1;
    public static String AW_DOMAIN_NAME = "https://sdk-config.example/sdkapihost.txt";

    /**
     * Starts empty; cases 1 and 2 of checkApi test for that before replacing, because
     * String.replace with an empty target inserts the replacement before every character, e.g.
     * "ab".replace("", "X") gives "XaXbX".
     */
    public static String BASE_API_FROM_HTTPS = "";
    /**
     * Never reassigned here; the constants below copy its text once at class initialisation, and
     * checkApi searches for the same text, so the prefix inside a constant and the one being
     * matched agree.
     */
    private static String BASE_API = "https://api.primary.example/common/?";
    private static String BASE_API_SPARE = "https://api.spare.example/common/?";
    public static final String AW_INIT = BASE_API + "ct=system&ac=init";
    public static final String AW_APP_ACTIVATE = BASE_API + "ct=system&ac=activate";
    public static final String AW_QUICK_REGISTER = BASE_API + "ct=user&ac=openLogin";
    public static final String AW_DEFAULT_REGISTER = BASE_API + "ct=user&ac=register";
    public static final String AW_REGISTER_REPORT = BASE_API + "ct=user&ac=registerReport";
    public static final String AW_ACCOUNT_LOGIN = BASE_API + "ct=user&ac=login";
    public static final String AW_AUTO_LOGIN = BASE_API + "ct=user&ac=tokenLogin";
    public static final String AW_CONFIG_INFO = BASE_API + "ct=info&ac=externalArgs";
    public static final String AW_SMS_SEND = BASE_API + "ct=sms&ac=send";
    public static final String AW_PHONE_LOGIN = BASE_API + "ct=user&ac=freeLogin";
    public static final String AW_FLASH_LOGIN = BASE_API + "ct=user&ac=flashLogin";
    public static final String AW_LOGIN_ACTIVATE = BASE_API + "ct=system&ac=activateLogin";
    public static final String AW_CHECK_UPDATE = BASE_API + "ct=info&ac=forceUpdate";
    public static final String AW_REAL_NAME_STATE = BASE_API + "ct=user&ac=realNameState";
    public static final String AW_REAL_NAME = BASE_API + "ct=user&ac=realName";
    public static final String AW_ROLE_CREATE = BASE_API + "ct=role&ac=create";
    public static final String AW_ROLE_LOGIN = BASE_API + "ct=role&ac=login";
    public static final String AW_ROLE_LEVEL = BASE_API + "ct=role&ac=level";
    public static final String AW_BIND_PHONE = BASE_API + "ct=user&ac=bind";
    public static final String AW_MODIFY_PASS_PHONE = BASE_API + "ct=user&ac=editPassword";
    public static final String AW_QUERY_PRODUCT = BASE_API + "ct=pay&ac=product";
    public static final String AW_PAY_ORDER = BASE_API + "ct=pay&ac=order";
    public static final String AW_PAY_PLATFORM = BASE_API + "ct=pay&ac=coinPlatformPay";
    public static final String AW_PAY_PLATFORM_SHOW = BASE_API + "ct=pay&ac=coinPlatformPay";
    public static final String AW_PAY_PLATFORM_COST = BASE_API + "ct=pay&ac=coinPlatformCost";
    public static final String AW_PAY_PLATFORM_USER = BASE_API + "ct=pay&ac=coinPlatformUser";
    public static final String AW_PAY_GAMECOIN_USER = BASE_API + "ct=gameCoin&ac=getUserBalance";
    public static final String AW_PAY_GAMECOIN_LIST = BASE_API + "ct=gameCoin&ac=getProductList";
    public static final String AW_PAY_GAMECOIN_SHOW = BASE_API + "ct=gameCoin&ac=gamecoinPay";
    public static final String AW_PAY_GAMECOIN_COST = BASE_API + "ct=gameCoin&ac=gamecoinCost";
    public static final String AW_PAY_STATUS = BASE_API + "ct=pay&ac=statusNew";
    public static final String AW_CHANNEL_REPORT = BASE_API + "ct=system&ac=adReport";
    public static final String AW_CRASH_REPORT = BASE_API + "ct=system&ac=crash";
    public static final String AW_GET_CASH_COUPON_LIST = BASE_API + "ct=pay&ac=couponList";
    public static final String AW_FUSION_INIT = BASE_API + "ct=system&ac=fusionInit";
    public static final String AW_FUSION_LOGIN = BASE_API + "ct=user&ac=fusionLogin";
    public static final String AW_FUSION_ORDER = BASE_API + "ct=pay&ac=fusionOrder";
    public static final String AW_FUSION_SDK = BASE_API + "ct=response&ac=fusionSdk";

    /**
     * CP 域名地址
     */
    public static String CP_CHECK_LOGIN = "";
    public static String CP_CREATE_ORDER = "";
    public static String CP_USER_INFO_UP = "";
    public static String CP_LOGIN = "";
    public static String CP_BUY_ORDER = "";
    /**
     * CP_INIT, GF_INIT and AD_UPLOAD_LOG sit on hosts other than the primary or spare base, so
     * checkApi's primary and spare replacements leave them as they are.
     */
    public static final String CP_INIT = "https://cpsdk.gamesdk.example/init2";

    /**
     * GF 域名地址
     */
    public static final String GF_INIT = "https://adsdk.gamesdk.example/init2";
    public static String GF_LOGIN = "";
    public static String GF_SEND_CODE = "";
    public static String GF_TO_PAY = "";
    public static String GF_CHECK_ORDER = "";
    public static String GF_REAL_IDCARD = "";
    public static String GF_CREATE_ORDER = "";
    public static String GF_USER_INFO_UP = "";
    public static String GF_LOGOUT = "";
    public static String GF_QUICK_REG = "";
    public static String GF_REG_GET_ACCOUNT = "";
    public static String GF_REPASSWORD = "";
    public static String GF_BIND_PHONE = "";
    public static String GF_CODE_VERIFY = "";
    public static String GF_PHONE_REPASSWORD = "";
    public static String GF_PHONE_MODIFY_PWD = "";
    public static String GF_HEARTBEAT_UP = "";


    public static final String DY_BIND_POST = BASE_API + "ct=user&ac=fusionSdkCallback";

    public static final String AD_ADVINFO_POST = BASE_API + "ct=info&ac=advParams";
    public static final String AD_ADVLOG_POST = BASE_API + "ct=system&ac=apiAdvLog";
    public static final String AD_UPLOAD_LOG = "https://adsdk.gamesdk.example/gamelog2";

    /**
     * Swaps only the base text through String.replace, so every occurrence in the string changes
     * and a URL with no known base comes back equal to its input. A null url throws
     * NullPointerException for choices 0 to 2 but is returned as null for any other choice.
     */
    public static String checkApi(String url) {
        String returnStr = url;
        switch (BASE_API_CHOISE) {
            case 0:
                //切换到远程获取的域名
                returnStr = returnStr.replace(BASE_API, BASE_API_FROM_HTTPS).replace(BASE_API_SPARE,BASE_API_FROM_HTTPS);
                break;
            case 1:
                //切换到主域名
                if (!"".equals(BASE_API_FROM_HTTPS)) {
                    // If a URL already carrying the fetched base is passed in, this puts the
                    // primary base back.
                    returnStr = returnStr.replace(BASE_API_FROM_HTTPS, BASE_API);
                }
                //修改了备用域名的话，备用域名也要切换回来
                returnStr = returnStr.replace(BASE_API_SPARE, BASE_API);
                break;
            case 2:
                //切换到备用域名
                if (!"".equals(BASE_API_FROM_HTTPS)) {
                    // Together with the next step, a URL on either the fetched or the primary base
                    // ends on the spare base.
                    returnStr = returnStr.replace(BASE_API_FROM_HTTPS, BASE_API_SPARE);
                }
                returnStr = returnStr.replace(BASE_API, BASE_API_SPARE);
                break;
        }
        return returnStr;
    }
}
