/*
 * Declares a single verification-code request: getPhoneCode takes a phone and a type string, and
 * the view gets phoneCodeSuccess with no payload.
 */
package com.evrolix.gamesdk.ui.mvp.contract;

import android.content.Context;

import com.evrolix.gamesdk.common.base.AWBaseContract;

public class AwFindPasswordContract {

    public interface View extends AWBaseContract.AWBaseView{
        void phoneCodeSuccess();
    }

    public interface Presenter<T> extends AWBaseContract.AWBasePresenter<T>{
        void getPhoneCode(Context context,String phone,String type);
    }

}
