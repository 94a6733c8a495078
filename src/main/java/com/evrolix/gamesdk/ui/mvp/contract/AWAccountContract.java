package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

public class AWAccountContract {

    public interface View extends AWBaseContract.AWBaseView {

        void v2LoginSuccess(AwLoginBean data);

        void LoginSuccess(LoginBean data);

        void loginFail();

        void bindPhoneSuccess();

        void verifyPhoneSuccess(String phone);

        void setPhoneCode(int time);

        void rePwdSuccess(String username, String password);

        void modifyPwdSuccess(String username, String password);

    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {

        void getPhoneCode(Context context, String phoneNumber, String fromType);

        void verifyPhone(Context context, String phoneNumber, String phoneCode, String token);

        void bindPhone(Context context, String phoneNumber, String password, String phoneCode, String token, String username);

        void Login(Context context, String username, String password, String loginType);

        void accountLogin(Context context, String username, String password);

        void retrievePassword(Context context, String phoneNumber, String passWord, String phoneCode, String username);

        void modifyPassword(Context context, String type, String account, String smsToken, String autoToken, String uid, String password);

    }

}
