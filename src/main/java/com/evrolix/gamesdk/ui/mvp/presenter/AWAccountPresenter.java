/*
 * Turns each account action from the view into a string map of request parameters and posts it
 * with AwHttpRequestClient.sendPost, handling the reply in an anonymous AwResultHandler. The
 * actions are login by account, mobile code or shanyan value, SMS sending, code verification,
 * password reset and change, phone binding, and username login. Every handler shows a progress
 * dialog in onStart and hides it in both onSuccess and getError. Successful logins write session
 * state into static fields of NorviTorConstant and AwChannelConstant and store the auto token
 * under aw_xml. Later calls such as bindPhone read that state back through NorviTorConstant.UID.
 * verifyPhone yields the SMS token that retrievePassword and modifyPassword send as sms_token.
 */
package com.evrolix.gamesdk.ui.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evrolix.gamesdk.common.base.AWBasePresenter;
import com.evrolix.gamesdk.common.model.net.BaseApi;
import com.evrolix.gamesdk.common.model.protocol.bean.AWCodeBean;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;
import com.evrolix.gamesdk.common.network.request.AwHttpRequestClient;
import com.evrolix.gamesdk.common.network.request.AwResultHandler;
import com.evrolix.gamesdk.constant.AwChannelConstant;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.heartbeat.AwHeartbeatUtils;
import com.evrolix.gamesdk.manager.AWAccountManager;
import com.evrolix.gamesdk.manager.AwPayManager;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;
import com.evrolix.gamesdk.ui.mvp.contract.AWAccountContract;
import com.evrolix.gamesdk.ui.weight.AwFloatButton;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.evrolix.gamesdk.utils.AwUtils;

import java.util.HashMap;

/**
 * Replies reach the view through mView.get() from AWBasePresenter, so each callback dereferences
 * whatever view the base presenter holds when the reply arrives.
 */
public class AWAccountPresenter extends AWBasePresenter<AWAccountContract.View>
        implements AWAccountContract.Presenter<AWAccountContract.View> {


    /**
     * The code argument goes under a different key for each type, and a type other than the three
     * checked sends no credential key at all.
     */
    @Override
    public void Login(Context context,String type, String account, String code) {

        //改变账号停止心跳 更新浮标
        AwFloatButton.getInstance().destroy();
        // The float button and heartbeat are torn down before the request is sent, and only
        // onSuccess brings them back.
        AwHeartbeatUtils.getInstance().stopHeartbeat(NorviTorConstant.context());
        final HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("user_account", account);
        // For account the value is a password, for mobile an SMS code, and for shanyan it is sent
        // unchanged under key shanyan.
        if(TextUtils.equals(type,"account")){
            map.put("user_password", code);
        }else if(TextUtils.equals(type,"mobile")){
            map.put("phone_code", code);
        }else if(TextUtils.equals(type,"shanyan")){
            map.put("shanyan", code);
        }
        // Game ids are read as ints through AwUtils.getIntFromMetaData and sent as decimal
        // strings, so 1024 becomes "1024".
        map.put("tgid", String.valueOf(AwUtils.getIntFromMetaData(NorviTorConstant.context(),"AW_TOP_GAME_ID")));
        map.put("gid", String.valueOf(AwUtils.getIntFromMetaData(NorviTorConstant.context(),"AW_GAME_ID")));

        String url = BaseApi.GF_LOGIN;
        AwResultHandler<LoginBean> resultHandler = new AwResultHandler<LoginBean>(context) {
            @Override
            public void onSuccess(LoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Token and uid go into static fields, which is where bindPhone below later reads
                // UID from.
                NorviTorConstant.AUTO_TOKEN=data.getToken_info().getAuto_token();
                NorviTorConstant.UID=String.valueOf(data.getToken_info().getUid());
                // A server fcm of "0" sets isFcm true; any other value, including null, sets it
                // false.
                AwChannelConstant.isFcm=TextUtils.equals(data.getUser_info().getFcm(),"0");
                // A null or empty phone counts as not bound.
                NorviTorConstant.AWIsBindPhone = !TextUtils.isEmpty(data.getUser_info().getPhone());
                AwChannelConstant.show_phone = data.getUser_info().getShow_phone();
                AwChannelConstant.phoneNumber = data.getUser_info().getPhone();
                // Account logins save the typed account and password. Other types save the
                // returned phone with the returned pwd, or with the auto token in its place when
                // pwd is empty.
                if (TextUtils.equals(type,"account")) {
                    AWAccountManager.addLoginInfoToSDCard(context,account, code);
                } else {
                    if (!TextUtils.isEmpty(data.getUser_info().getPwd()))
                        AWAccountManager.addLoginInfoToSDCard(context,data.getUser_info().getPhone(), data.getUser_info().getPwd());
                    else
                        AWAccountManager.addLoginInfoToSDCard(context,data.getUser_info().getPhone(), data.getToken_info().getAuto_token());
                }
                // The auto token is persisted under file aw_xml, key auto_token, so it outlives
                // the static field.
                AWSharedPreferencesUtils.setParams(context,"aw_xml", "auto_token",data.getToken_info().getAuto_token());
                AwFloatButton.getInstance().show(NorviTorConstant.context());
                // The view is told first, then the heartbeat and cached-order query run with the
                // new UID and token already set above.
                mView.get().LoginSuccess(data);
                AwHeartbeatUtils.getInstance().startHeartbeat(NorviTorConstant.context());
                AwPayManager.getInstance().queryCacheOrder();
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"登录中...");
            }

            @Override
            public void getError(int code, String error_msg) {
                // The view gets loginFail, and the float button and heartbeat stopped at the start
                // stay off.
                mView.get().loginFail();
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };
        // This url is used as is, while getPhoneCode, bindPhone and accountLogin pass theirs
        // through BaseApi.checkApi.
        AwHttpRequestClient.sendPost(url, map, LoginBean.class, resultHandler);
    }

    @Override
    public void getPhoneCode(Context context,String type, String phoneNumber) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        map.put("type", type);
        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_SMS_SEND), map, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // The view receives the fixed value 60 on every success.
                mView.get().setPhoneCode(60);
            }
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"发送验证码...");
            }
            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }
    @Override
    public void verifyPhone(Context context,String type, String phoneNumber, String code) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("vcode_type", type);
        map.put("vcode_id", "100");
        map.put("phone", phoneNumber);
        map.put("vcode", code);
        map.put("tgid", String.valueOf(AwUtils.getIntFromMetaData(NorviTorConstant.context(),"AW_TOP_GAME_ID")));
        map.put("gid", String.valueOf(AwUtils.getIntFromMetaData(NorviTorConstant.context(),"AW_GAME_ID")));

        AwHttpRequestClient.sendPost(BaseApi.GF_CODE_VERIFY, map, AWCodeBean.class,new AwResultHandler<AWCodeBean>(context) {
            @Override
            public void onSuccess(AWCodeBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // This sms_token is the value the view later hands to retrievePassword or
                // modifyPassword as smsToken.
                mView.get().verifyPhoneSuccess(data.getSms_token());
            }
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"手机验证中...");
            }
            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    @Override
    public void retrievePassword(Context context,String type, String smsToken, final String phoneNumber, final String password) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("vcode_type", type);
        map.put("vcode_id", "100");
        map.put("phone", phoneNumber);
        map.put("user_password", password);
        map.put("sms_token", smsToken);
        map.put("tgid", String.valueOf(AwUtils.getIntFromMetaData(NorviTorConstant.context(),"AW_TOP_GAME_ID")));
        map.put("gid", String.valueOf(AwUtils.getIntFromMetaData(NorviTorConstant.context(),"AW_GAME_ID")));

        String url = BaseApi.GF_PHONE_REPASSWORD;
        AwResultHandler<Object> resultHandler = new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                mView.get().rePwdSuccess(phoneNumber, password);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"修改密码中...");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };
        AwHttpRequestClient.sendPost(url, map, Object.class, resultHandler);
    }

    @Override
    public void bindPhone(Context context,String type,String phoneNumber, String autoToken, String uid,String code) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("phone", phoneNumber);
        map.put("verify", code);
        map.put("rid", NorviTorConstant.UID);

        AwHttpRequestClient.sendPost(BaseApi.checkApi(BaseApi.AW_BIND_PHONE), map, Object.class, new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // Setting the flag here lets later reads of AWIsBindPhone see the binding without
                // a new login.
                NorviTorConstant.AWIsBindPhone=true;
                mView.get().bindPhoneSuccess();
            }
            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"绑定手机中...");
            }
            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        });
    }

    @Override
    public void modifyPassword(Context context,String type, final String account, String smsToken, String autoToken, String uid, final String password) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("vcode_type", type);
        map.put("vcode_id", "100");
        map.put("phone", account);
        map.put("user_password", password);
        map.put("sms_token",smsToken);
        map.put("token",autoToken);
        map.put("uid",uid);
        map.put("tgid", String.valueOf(AwUtils.getIntFromMetaData(NorviTorConstant.context(),"AW_TOP_GAME_ID")));
        map.put("gid", String.valueOf(AwUtils.getIntFromMetaData(NorviTorConstant.context(),"AW_GAME_ID")));

        String url = BaseApi.GF_PHONE_MODIFY_PWD;
        AwResultHandler<Object> resultHandler = new AwResultHandler<Object>(context) {
            @Override
            public void onSuccess(Object data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                mView.get().modifyPwdSuccess(account, password);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"修改密码中...");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };
        AwHttpRequestClient.sendPost(url, map, Object.class, resultHandler);
    }
    @Override
    public void accountLogin(Context context,String username, String password) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        String url = BaseApi.checkApi(BaseApi.AW_ACCOUNT_LOGIN);
        AwResultHandler<AwLoginBean> resultHandler = new AwResultHandler<AwLoginBean>(context) {
            @Override
            public void onSuccess(AwLoginBean data) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
                // An age of 0 sets isFcm true, and any other age sets it false.
                AwChannelConstant.isFcm=data.getAge()==0;
                NorviTorConstant.UID=data.getRid();
                NorviTorConstant.AUTO_TOKEN=data.getToken();
                AWSharedPreferencesUtils.setParams(context,"aw_xml", "auto_token",data.getToken());
                AwFloatButton.getInstance().show(NorviTorConstant.context());
                // The typed username and password are saved, whatever the server returned.
                AWAccountManager.addLoginInfoToSDCard(context,username, password);
                // Success is reported through v2LoginSuccess, not LoginSuccess.
                mView.get().v2LoginSuccess(data);
            }

            @Override
            public void onStart() {
                AwProgressDialogUtils.getInstance().showProgressDialog(context,"登录中");
            }

            @Override
            public void getError(int code, String error_msg) {
                AwProgressDialogUtils.getInstance().hideProgressDialog();
            }
        };
        AwHttpRequestClient.sendPost(url, params, AwLoginBean.class, resultHandler);
    }

}
