/*
 * Declares the username login pair: accountLogin sends a password and autoLogin sends a stored
 * token. The view is answered with LoginSuccess carrying an AwLoginBean, or with LoginFailure
 * naming the username.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

public class AWAccountLoginContract {

    public interface View extends AWBaseContract.AWBaseView {

        void LoginSuccess(AwLoginBean data);
        void LoginFailure(String username);
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {

        void accountLogin(Context context,String username, String password);
        void autoLogin(Context context,String username,String token);
    }
}
