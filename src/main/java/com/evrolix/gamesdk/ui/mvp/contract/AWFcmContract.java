/*
 * Declares identity-card binding: bindIdCard takes a name, ID card number and uid, and the view
 * receives bindIdCardSuccess with an int adult.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;

public class AWFcmContract {

    public interface View extends AWBaseContract.AWBaseView{

        void bindIdCardSuccess(int adult);

    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T>{

        void bindIdCard(Context context, String name, String idCard, String uid);

    }

}
