/*
 * Declares registration: toRegister submits a name and password, and regSuccess returns the login
 * bean with those credentials. quickGetAccount takes only a type and pairs with quickAccount,
 * which delivers a name and password. registerReport needs just a Context.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

public class AwRegisterContract {

    public interface View extends AWBaseContract.AWBaseView{

        void regSuccess(AwLoginBean data, String name, String password);

        void quickAccount(String name, String password);
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T>{

        void toRegister(Context context, String name, String password);

        void quickGetAccount(Context context, String type);

        void registerReport(Context context);
    }
}
