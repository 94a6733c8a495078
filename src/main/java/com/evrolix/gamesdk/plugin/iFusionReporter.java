/*
 * Declares the calls a channel plugin receives: forwarded activity and application lifecycle
 * events, plus init, login, payment, role-data, logout and exit requests. Every method returns
 * void, so results come back later through the NorviTorCallBack given to onInitPlugin and the
 * AwLoginListener given to onLogin.
 */
package com.evrolix.gamesdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.evrolix.gamesdk.common.model.protocol.params.PayParams;
import com.evrolix.gamesdk.common.model.protocol.params.UserExtraParams;
import com.evrolix.gamesdk.connect.AwLoginListener;
import com.evrolix.gamesdk.connect.NorviTorCallBack;

public interface iFusionReporter {
    void OnConfigurationChanged(Configuration newConfig);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onPause();

    void onResume();

    void onAppCreate(Application application);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void onDestroy();

    void onStop();

    void onStart();

    void onRestart();

    void onBackPressed();

    /**
     * The listener passed here later receives init, logout and exit result codes.
     */
    void onInitPlugin(Activity activity, NorviTorCallBack norviTorListener);

    void onLogin(Activity activity, AwLoginListener awLoginListener);

    void onPay(Activity activity, PayParams data);

    void onSubmitExtend(UserExtraParams playerParams);

    void onLogout(Activity activity);

    void onExit();
}
