/*
 * Abstract callback for the request client: subclasses supply onStart, onSuccess and getError, and
 * the base class supplies the offline check and the failure path. onFail hands the throwable to an
 * AwBaseError, whose onErr callback reaches getErr with an int code and message; getErr shows a
 * Toast of the message and then calls getError.
 */
package com.evrolix.gamesdk.common.network.request;

import android.app.Fragment;
import android.content.Context;
import android.widget.Toast;

public abstract class AwResultHandler<T> {
    Context context;
    Fragment fragment;

    public AwResultHandler(Context context) {
        this.context = context;
    }


    public abstract void onStart();

    public abstract void onSuccess(T data);

    public boolean isNetDisconnected() {
        return !AwNetworkUtils.isNetworkConnected(context);
    }

    /**
     * baseError is a field initializer, which runs before the constructor body, so it is ready for
     * onFail on every handler.
     */
    public void onFail(Throwable throwable){
        baseError.onError(throwable);
    }

    //处理网络请求的错误信息
    public abstract void getError(int code, String error_msg);

    //处理错误信息
    private AwBaseError baseError = new AwBaseError() {
        @Override
        protected void onErr(int code, String error_msg) {
            getErr(code, error_msg);
        }
    };

    private void getErr(int code, String error_msg) {
        // Every branch does the same two steps; only the Toast length differs, short for 502 and
        // unknown codes, long for 271, 272, 273, 400 and 401.
        switch (code) {
            case 271:
                Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                getError(code, error_msg);
                break;
            case 272:
                Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                getError(code, error_msg);
                break;
            case 273:
                Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                getError(code, error_msg);
                break;
            case 400:
                Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                getError(code, error_msg);
                break;
            case 401:
                Toast.makeText(context, error_msg, Toast.LENGTH_LONG).show();
                getError(code, error_msg);
                break;
            case 502:
                Toast.makeText(context, error_msg, Toast.LENGTH_SHORT).show();
                getError(code, error_msg);
                break;
            default:
                Toast.makeText(context, error_msg, Toast.LENGTH_SHORT).show();
                getError(code, error_msg);
                break;
        }
    }
}
