/*
 * Robolectric tests of the floating button that AwFloatButton adds to a game Activity's content
 * view. touch drives the button with raw press, move and release events. The tests then read the
 * menu popup, the resource its background came from, and the button's alpha and position. Taps
 * open and close the menu, and a drag to the right leaves the button against the right edge, where
 * the menu uses its right-hand background.
 */
package com.evrolix.gamesdk.ui.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.plugin.AWEventReporters;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.UserCenterRoutes;

@RunWith(RobolectricTestRunner.class)
public class AwFloatButtonTest {

    private final List<String> results = new ArrayList<>();
    private Activity game;
    private FrameLayout content;

    @Before
    public void setUp() {
        AWEventReporters.fusionReporter = null;
        // AwFloatButton is a singleton, so the button from an earlier test is destroyed before
        // show adds a new one.
        AwFloatButton.getInstance().destroy();
        game = Idle.game(results);
        UserCenterRoutes.signIn("player1", "oldpass", "13800000000", "tok1");
        NorviTorConstant.UID = "10001";
        NorviTorConstant.AUTO_TOKEN = "tok1";
        AwFloatButton.getInstance().show(game);
        content = game.findViewById(android.R.id.content);
    }

    private View button() {
        // show is expected to have added the button as the last child of content.
        return content.getChildAt(content.getChildCount() - 1);
    }

    private void touch(float dx, float dy) {
        View b = button();
        // A press and a release at the same point make a tap. A move in between makes it a drag by
        // dx and dy.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        if (dx != 0 || dy != 0) {
            b.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        }
        b.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        Idle.until(() -> true);
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private int background() {
        // The resource the popup's background was built from tells the left-hand menu from the
        // right-hand one.
        return shadowOf(popup().getContentView().getBackground()).getCreatedFromResId();
    }

    @Test
    public void dragsAndATapOpensTheMenuBesideItWhoseDismissalFadesIt() {
        touch(0, 0);
        assertTrue(popup().isShowing());
        assertEquals(R.drawable.cysdk_bg_personal_pop, background());
        // While the menu is open the button is fully opaque, and closing the menu fades it to 0.5.
        assertEquals(1f, button().getAlpha(), 0f);
        touch(0, 0);
        assertFalse(popup().isShowing());
        assertEquals(0.5f, button().getAlpha(), 0f);

        touch(1000, 50);
        // A drag of 1000 px to the right ends with the button flush against the right edge of
        // content, and the button stays faded.
        assertEquals(content.getWidth() - button().getWidth(), button().getX(), 0f);
        assertEquals(0.5f, button().getAlpha(), 0f);
        touch(0, 0);
        assertTrue(popup().isShowing());
        // Opened from the right edge, the menu uses its right-hand background.
        assertEquals(R.drawable.cysdk_bg_personal_pop_right, background());
    }

    @Test
    public void menuOpensTheCentreTheGiftCodeTheServiceLinkOrHidesTheButton() {
        touch(0, 0);
        popup().getContentView().findViewById(R.id.cysdk_btn_personal_account).performClick();
        // Choosing an entry closes the menu and fades the button, just as a second tap does.
        assertFalse(popup().isShowing());
        assertEquals(0.5f, button().getAlpha(), 0f);
        Idle.next(AwUserCenterActivity.class);

        touch(0, 0);
        View notice = popup().getContentView().findViewById(R.id.cysdk_tv_personal_notice);
        popup().getContentView().findViewById(R.id.cysdk_btn_personal_gift).performClick();
        // Opening the gift code also hides the notice view inside the menu.
        assertEquals(View.GONE, notice.getVisibility());
        Idle.next(AwUserCenterActivity.class);

        touch(0, 0);
        popup().getContentView().findViewById(R.id.cysdk_btn_personal_service).performClick();
        Intent link = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The service link is started from the game Activity as a plain ACTION_VIEW Intent.
        assertEquals("https://h5.sdk.example/kefu.html", link.getDataString());

        touch(0, 0);
        popup().getContentView().findViewById(R.id.cysdk_btn_personal_hide).performClick();
        // The hide entry removes the button from view with GONE, not by fading it.
        assertEquals(View.GONE, button().getVisibility());
    }
}
