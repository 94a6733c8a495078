/*
 * Holds process-wide channel and login state as public static fields that any class may read or
 * overwrite, alongside fixed key strings and permission request codes. Mutable fields start as
 * null or false until other code assigns them, so readers must handle those unset values; the
 * final fields never change.
 */
package com.evrolix.gamesdk.constant;

/**
 * Every member is static, so all callers in the process share one copy of each value.
 */
public class AwChannelConstant {

    //下载或安装app   定制APP登录
    public static String AwToWechatUrl;
    /**
     * 客服微信号
     */
    public static String AwToWechatText;
    /**
     * 是否绑定手机号（认证）
     */
    public static boolean isBindPhone = false;
    /**
     * 是否显示底部floatbutton
     */
    public static String AwToFloatWindow;
    /**
     * 是否打开微信客服
     */
    public static String AwtoWechatKf;

    /**
     * qq 客服 换行分割
     */
    public static String QQService ;

    /**
     * 微信 公众号
     */
    public static String gzhService ;

    /**
     * 官方电话  没有电话号码  显示400 电话
     */
    public static String telService ;

    /**
     * 网址入口
     */
    public static String userCenter;

    /**
     * 微信客服  由单独的URL管理
     * 需要接口获取
     */
    public static String weChatService = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";

    /**
     * 人工客服服务时间
     */
    public static String serviceTime = "09:30-20:00";

    /**
     * 查询包信息后获取到！！
     * 根据这个字段，需要在设备信息上报的时候上报！！
     */
    public static boolean isFcm = false;

    /**
     * 是否弹框更新
     */
    public static boolean isUpdate = false;
    /**
     * 是否是第一次登陆激活
     */
    public static final String FIRST_LOGIN = "fist_login";

    public static final String SAVE_ACCOUNT = "saving_accounts";

    /**
     * 可以进入绑定界面还是登录界面  :
     * true : 登录界面
     * false : 绑定界面
     */
    public static boolean isLoginView;
    /**
     * 是否第一次登陆
     */
    public static boolean isFirstLogin = false;
    /**
     * 是否同意协议
     */
    public static boolean isAgreeProtocol = false;

    /**
     * 闪验密钥
     */
    public static String shanyanSecret;
    /**
     * 档案
     */
    public static String archival;

    /**
     * 不作处理，砍包
     * 结果展示
     */
    public static String show_phone;
    public static String phoneNumber;

    /**
     * These request codes, 1917 and 1918, differ from 1915 and 1916 in NorviTorConstant, so a
     * permission result callback can tell all four requests apart.
     */
    public static final int REQUEST_CALL_PHONE_CODE = 1917;
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE_CODE = 1918;
    public static final String AW_DENY_WRITE_EXTERNAL_PERMISSION = "aw_deny_write_external_permission";
    public static final String FIRST_REGISTER = "first_register";
    public static final String FIRST_ACTIVATE = "first_activate";
}
