/*
 * Declares token login: authLogin sends a token with a Context. The view learns the outcome
 * through authLoginSuccess with an AwLoginBean, or through authLoginFail, which carries no
 * details.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;
import com.evrolix.gamesdk.common.model.protocol.beans.AwLoginBean;

public class AwAuthLoginContract {

    public interface View extends AWBaseContract.AWBaseView {
        void authLoginSuccess(AwLoginBean data);
        void authLoginFail();
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T> {
        void authLogin(Context context, String token);
    }


}
