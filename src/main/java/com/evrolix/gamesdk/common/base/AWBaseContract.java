/*
 * Contract that pairs an empty view marker with the attach and detach calls presenters implement.
 */
package com.evrolix.gamesdk.common.base;

public interface AWBaseContract {

    interface AWBaseView {
    }

    interface AWBasePresenter<T> {
        void attachView(T view);

        void detachView();
    }
}
