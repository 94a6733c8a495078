/*
 * Drives the find-password screen under Robolectric against BackendStandIn, with player1 signed in
 * during setUp. The single test covers three cases. An empty phone field only toasts and sends no
 * SMS. A filled field sends an SMS request of type "find". The service link starts the service
 * centre screen.
 */
package com.evrolix.gamesdk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.constant.NorviTorConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;
import backend.UserCenterRoutes;

@RunWith(RobolectricTestRunner.class)
public class AwFindPasswordActivityTest {

    @Before
    public void setUp() {
        BackendStandIn.start();
        BackendStandIn.reset();
        UserCenterRoutes.signIn("player1", "oldpass", "13800000000", "tok1");
    }

    @Test
    public void aPhoneGetsAFindCodeAndServiceOpensTheServiceCentre() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The shared context is assigned before the screen is built, so any use of it during the
        // screen's creation sees this host activity.
        NorviTorConstant.context = game;
        AwFindPasswordActivity screen = Robolectric.buildActivity(AwFindPasswordActivity.class,
                new Intent(game, AwFindPasswordActivity.class)).setup().get();
        screen.findViewById(R.id.cysdk_get_pwd_getphonecode_ttf).performClick();
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        assertNull(BackendStandIn.last("sms.send"));

        ((TextView) screen.findViewById(R.id.cysdk_get_pwd_phone_edit)).setText("13800000000");
        screen.findViewById(R.id.cysdk_get_pwd_getphonecode_ttf).performClick();
        // The send completes asynchronously, so the test waits until BackendStandIn has issued a
        // code for the number before checking the request's type.
        Idle.until(() -> BackendStandIn.smsCode("13800000000") != null);
        assertEquals("find", BackendStandIn.last("sms.send").params.get("type"));

        screen.findViewById(R.id.cysdk_get_pwd_kefu).performClick();
        // getNextStartedActivity pops the intent the click started, and only its target class is
        // compared.
        assertEquals(AwServiceCenterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
