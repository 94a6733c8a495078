/*
 * Declares phone-number login: getPhoneCode requests a code for a phone and type, and
 * phoneCodeSuccess reports it to the view. phoneLogin submits the number with the code and is
 * answered by phoneLoginSuccess.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

public class AWPhoneLoginContract {

    public interface View extends AWBaseContract.AWBaseView{

        void phoneLoginSuccess(AwLoginBean data);

        void phoneCodeSuccess();

    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T>{

        void phoneLogin(Context context, String phoneNumber, String phoneCode);

        void getPhoneCode(Context context,String phone,String type);

    }

}
