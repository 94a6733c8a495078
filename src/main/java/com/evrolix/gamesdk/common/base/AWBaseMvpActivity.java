/*
 * Base for SDK screens that pair with a presenter. onCreate registers the activity, sets the
 * layout found by name, then creates and attaches the presenter. It then calls initData, initView
 * and initListener, in that order. onDestroy detaches the presenter and unregisters the activity.
 */
package com.evrolix.gamesdk.common.base;

import android.app.Activity;
import android.os.Bundle;

import com.evrolix.gamesdk.common.manager.AwAppManager;

public abstract class AWBaseMvpActivity<V, P extends AWBasePresenter<V>> extends Activity {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AwAppManager.getInstance().addActivity(this);
        setContentView(resourceId(layoutName(), "layout"));
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // Unchecked cast: the subclass itself must implement V, or the presenter fails as soon
            // as it uses the view.
            mPresenter.attachView((V) this);
        }
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        AwAppManager.getInstance().removeActivity(this);
    }

    public int resourceId(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so a wrong layout
        // name fails in setContentView.
        return getResources().getIdentifier(name, type, getPackageName());
    }

    protected abstract String layoutName();

    protected abstract P createPresenter();

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initListener();
}
