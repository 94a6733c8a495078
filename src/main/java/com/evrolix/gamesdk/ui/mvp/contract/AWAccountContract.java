/*
 * Declares the view and presenter pair for phone-based account work: verification codes, phone
 * verification and binding, login, password retrieval and password change. The presenter methods
 * take a Context plus string inputs, and the View declares one callback per outcome.
 * verifyPhoneSuccess hands back an smsToken string, and retrievePassword and modifyPassword each
 * take an smsToken parameter.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.bean.LoginBean;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

public class AWAccountContract {

    public interface View extends AWBaseContract.AWBaseView {

        /**
         * Login results come in two bean types: AwLoginBean from the beans package here, and
         * LoginBean from the bean package on the next callback.
         */
        void v2LoginSuccess(AwLoginBean data);

        void LoginSuccess(LoginBean data);

        void loginFail();

        void bindPhoneSuccess();

        void verifyPhoneSuccess(String smsToken);

        void setPhoneCode(int time);

        void rePwdSuccess(String username, String password);

        void modifyPwdSuccess(String username, String password);

    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {

        void getPhoneCode(Context context, String type, String phoneNumber);

        void verifyPhone(Context context, String type, String phoneNumber, String code);

        void bindPhone(Context context, String type, String phoneNumber, String autoToken, String uid, String code);

        void Login(Context context, String type, String account, String code);

        void accountLogin(Context context, String username, String password);

        void retrievePassword(Context context, String type, String smsToken, String phoneNumber, String password);

        /**
         * Takes both smsToken and autoToken plus uid, so a caller needs a phone verification token
         * and a login token at the same time.
         */
        void modifyPassword(Context context, String type, String account, String smsToken, String autoToken, String uid, String password);

    }

}
