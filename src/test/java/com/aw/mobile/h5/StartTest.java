/*
 * Robolectric tests of the launch path and of the game page's load error. Launching
 * AwSplashActivity leads to H5MainActivity and then to AWLoginActivity, with each step taken by
 * Idle.next because Robolectric does not start requested activities itself. A main-frame error in
 * the game web view must open a showing H5ErrorDialog whose retry button reloads the game page.
 */
package com.aw.mobile.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.ui.activity.AWLoginActivity;
import com.evrolix.gamesdk.ui.activity.AwSplashActivity;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        BackendStandIn.start();
        BackendStandIn.reset();
        // a returning player: consent already given
        AWSharedPreferencesUtils.setParams(RuntimeEnvironment.getApplication(), "aw_xml", "aw_has_read_user_agreement", true);
    }

    private H5MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup runs create, start and resume; the following start request is picked up by
        // Idle.next.
        Robolectric.buildActivity(AwSplashActivity.class, launcher).setup();
        return Idle.next(H5MainActivity.class);
    }

    @Test
    public void launcherReachesTheLoginScreenThroughInit() {
        launch();
        Idle.next(AWLoginActivity.class);
    }

    private Dialog failToLoad(H5MainActivity main) {
        // The dynamic proxy answers isForMainFrame with true and every other method with null.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? true : null);
        // The web view client is called directly with a null error to act as a failed main-frame
        // load.
        main.mWebViewClient.onReceivedError(main.mWebView, request, null);
        // ShadowDialog records the most recently shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof H5ErrorDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aPageThatFailsToLoadOpensTheErrorDialogWhoseRetryLoadsItAgain() {
        H5MainActivity main = launch();
        Dialog dialog = failToLoad(main);
        dialog.findViewById(R.id.nof_retry_button).performClick();
        assertTrue(!dialog.isShowing());
        // getView gives the underlying WebView, whose shadow remembers the last URL loaded.
        assertEquals("https://game.example/index.html", shadowOf((WebView) main.mWebView.getView()).getLastLoadedUrl());

        // the game screen recreated: its own dialog, whose retry loads its own page
        ActivityController<H5MainActivity> recreated = Robolectric.buildActivity(H5MainActivity.class).setup();
        WebView page = (WebView) recreated.get().mWebView.getView();
        // Loading about:blank first means the next assertion passes only if this recreated
        // activity's retry loaded the game page on its own WebView.
        page.loadUrl("about:blank");
        failToLoad(recreated.get()).findViewById(R.id.nof_retry_button).performClick();
        assertEquals("https://game.example/index.html", shadowOf(page).getLastLoadedUrl());
    }
}
