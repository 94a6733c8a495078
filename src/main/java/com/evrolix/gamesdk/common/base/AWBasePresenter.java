/*
 * Keeps only a weak reference to its view, so a presenter does not keep a destroyed activity
 * alive. Subclasses must check both mView and mView.get() for null.
 */
package com.evrolix.gamesdk.common.base;

import java.lang.ref.WeakReference;

/**
 * Holds the view weakly; after detachView mView is null.
 */
public class AWBasePresenter<V> implements AWBaseContract.AWBasePresenter<V> {

    protected WeakReference<V> mView;

    @Override
    public void attachView(V view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void detachView() {
        if (mView != null) {
            mView.clear();
            mView = null;
        }
    }
}
