/*
 * Defines integer result codes returned to the game (CP) callbacks, reporting-type codes for role
 * events, and string keys for channel and game identifiers. All members are compile-time
 * constants.
 */
package com.evrolix.gamesdk.constant;

public class AwCode {
    /**
     * CP异步回调码
     */
    public static final int CODE_CP_INIT_SUCCESS = 1;
    /**
     * Codes come in success/failure pairs: each success value is odd and its failure is the next
     * even number, from init (1, 2) through logout (9, 10); 0 stands apart for no network.
     */
    public static final int CODE_CP_INIT_FAIL = 2;
    public static final int CODE_CP_LOGIN_SUCCESS = 3;
    public static final int CODE_CP_LOGIN_FAIL = 4;
    public static final int CODE_CP_PAY_SUCCESS = 5;
    public static final int CODE_CP_PAY_FAIL = 6;
    public static final int CODE_CP_EXIT_SUCCESS = 7;
    public static final int CODE_CP_EXIT_FAIL = 8;
    public static final int CODE_CP_LOGOUT_SUCCESS = 9;
    public static final int CODE_CP_LOGOUT_FAIL = 10;

    public static final int CODE_NO_NETWORK = 0;


    public static final String AW_CHANNEL_ID = "channelId";//渠道id
    public static final String AW_TOP_GAME_ID = "topGameId";//母游戏id
    public static final String AW_CHANNEL_NAME = "channelName";
    public static final String AW_GAME_ID = "AW_GAME_ID";
    /**
     * AW_GF_GAME_ID holds the same string as AW_GAME_ID, so lookups through either constant reach
     * the same key.
     */
    public static final String AW_GF_GAME_ID = "AW_GAME_ID";

    //Genius top合并key
    public static final String AW_GF_TOP_GAME_ID = "AW_TOP_GAME_ID";
    public static final String AW_AD_ID = "AW_ADID";
    public static final String AW_VERSION_CODE = "AW_VERSION_CODE";
    //Genius top合并key

    //上报 类型
    /***
     * 升级
     */
    public static final int REPORT_TYPE_LEVEL_UPDATE = 3;
    /***
     * 进入服务器
     */
    public static final int REPORT_TYPE_ENTER_SERVICE = 2;
    /***
     * 创建角色
     */
    public static final int REPORT_TYPE_CRETE_ROLE = 1;

    /**
     * 主页面名字
     */
    public static final String MAIN_ACTIVITY = "AwMainActivity";
    //平台名字
    public static final String AW_PLATFORM = "AW_PLATFORM";
}
