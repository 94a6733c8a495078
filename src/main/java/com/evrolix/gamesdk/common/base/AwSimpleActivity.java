/*
 * Base for SDK screens without a presenter. It registers itself with AwAppManager, sets the layout
 * looked up by name, then calls initEventAndData, so views can be found there. It unregisters in
 * onDestroy.
 */
package com.evrolix.gamesdk.common.base;

import android.app.Activity;
import android.os.Bundle;

import com.evrolix.gamesdk.common.manager.AwAppManager;

public abstract class AwSimpleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AwAppManager.getInstance().addActivity(this);
        // A wrong layout name gives id 0, and setContentView then fails.
        setContentView(resourceId(getLayout(), "layout"));
        initEventAndData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AwAppManager.getInstance().removeActivity(this);
    }

    public int resourceId(String name, String type) {
        return getResources().getIdentifier(name, type, getPackageName());
    }

    protected abstract String getLayout();

    protected abstract void initEventAndData();
}
