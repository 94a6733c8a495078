/*
 * Robolectric tests of the cash-coupon picker that the pay page opens for a product. Each test
 * logs in on a bare Activity against BackendStandIn, seeds coupons through PayRoutes, opens the
 * pay page and taps into the list. For a pick, the test confirms in the list and then hands the
 * list's result back to the pay page by hand before reading the amount due. The helpers must run
 * in that order: openCoupons before tapRow, and the confirm click before returnTo, which checks
 * that the list is finishing. One test clears the class's static coupon list to check that a list
 * recreated from its launch Intent alone still shows its rows.
 */
package com.evrolix.gamesdk.ui.activity;

import static com.evrolix.gamesdk.ui.activity.AWPayActivityTest.UID;
import static com.evrolix.gamesdk.ui.activity.AWPayActivityTest.openPay;
import static com.evrolix.gamesdk.ui.activity.AWPayActivityTest.tap;
import static com.evrolix.gamesdk.ui.activity.AWPayActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.constant.AwChannelConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;

import backend.BackendStandIn;
import backend.PayRoutes;

@RunWith(RobolectricTestRunner.class)
public class CashCouponListActivityTest {

    Activity game;

    @Before
    public void setUp() {
        BackendStandIn.start();
        // Reset after start so that backend state from an earlier test does not carry over; the
        // empty-list test depends on no coupons being seeded.
        BackendStandIn.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AWPayActivityTest.login(game, new ArrayList<Integer>());
        AwChannelConstant.AwToWechatText = "";
        // anEmptyListOffersTheWeChatLink expects the button to open exactly this URL.
        AwChannelConstant.AwToWechatUrl = "https://h5.sdk.example/follow_wx.html";
    }

    private CashCouponListActivity openCoupons(AWPayActivity pay) {
        tap(pay, R.id.cysdk_cash_list);
        // Idle.next hands back the list screen that the tap started, so this must be called right
        // after the tap.
        return Idle.next(CashCouponListActivity.class);
    }

    private void tapRow(CashCouponListActivity list, int position) {
        ListView rows = list.findViewById(R.id.cysdk_cash_coupon_list);
        // getChildAt counts the rows laid out on screen, so position equals the adapter position
        // only while the list is scrolled to the top. Idling the main looper afterwards runs
        // whatever the click posted.
        rows.getChildAt(position).findViewById(R.id.cysdk_cash_coupon_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void returnTo(AWPayActivity pay, CashCouponListActivity list) {
        assertTrue(list.isFinishing());
        // receiveResult finds the request code by matching this Intent against the one pay started
        // for result, so it must name the same component. It then calls pay's onActivityResult
        // with the list's own code and data, which Robolectric does not pass across between
        // activities built separately.
        shadowOf(pay).receiveResult(new Intent(pay, CashCouponListActivity.class),
                shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    @Test
    public void onlyUsableCouponsArePickedAndLowerTheAmountDueUntilNoneIsPicked() {
        PayRoutes.addCoupon(UID, "c1", "6", "2", "0");
        PayRoutes.addCoupon(UID, "c2", "10", "3", "0");
        PayRoutes.addCoupon(UID, "c3", "1", "1", "1");
        AWPayActivity pay = openPay(game, "p6");
        CashCouponListActivity list = openCoupons(pay);
        // Three coupons are seeded but only one row shows for p6, so c2 and c3 are filtered out.
        assertEquals(1, ((ListView) list.findViewById(R.id.cysdk_cash_coupon_list)).getAdapter().getCount());
        tapRow(list, 0);
        // One tap on the only row picks c1, so the confirm button returns its id under
        // couponuserid.
        list.findViewById(R.id.cycsdk_cash_button).performClick();
        assertEquals("c1", shadowOf(list).getResultIntent().getStringExtra("couponuserid"));
        returnTo(pay, list);
        // p6 costs 6, as the unpicked case below shows. With c1 picked, the amount due is 6 - 2 =
        // 4.0 and the minus label shows the 2.
        assertEquals("应付：¥ 4.0 ", text(pay, R.id.cysdk_pay_money));
        assertEquals("-2元", text(pay, R.id.cysdk_cash_coupon_minus));

        tap(pay, R.id.cysdk_cash_pay_button);
        // The order request carries the picked coupon's id.
        assertEquals("c1", BackendStandIn.last("pay.order").params.get("couponuserid"));

        pay = openPay(game, "p6");
        list = openCoupons(pay);
        tapRow(list, 0);
        // A second tap on the same row unpicks it, so the confirm button returns no coupon.
        tapRow(list, 0);
        list.findViewById(R.id.cycsdk_cash_button).performClick();
        returnTo(pay, list);
        // With nothing picked, the full price comes back, formatted without a decimal, and the
        // minus label is hidden.
        assertEquals("应付：¥ 6 ", text(pay, R.id.cysdk_pay_money));
        assertFalse(pay.findViewById(R.id.cysdk_cash_coupon_minus).isShown());
    }

    @Test
    public void aListRestoredAfterTheProcessWasKilledStillShowsItsCoupons() throws Exception {
        PayRoutes.addCoupon(UID, "c1", "6", "2", "0");
        AWPayActivity pay = openPay(game, "p6");
        tap(pay, R.id.cysdk_cash_list);
        // Keep the Intent that pay started, so the list below is rebuilt from only what that
        // Intent holds.
        Intent launch = shadowOf(pay).getNextStartedActivityForResult().intent;
        // a new process: the class's static fields are back to their defaults
        Field couponList = CashCouponListActivity.class.getDeclaredField("mCouponList");
        couponList.setAccessible(true);
        // The field is static, so the target object passed to set is null.
        couponList.set(null, null);
        CashCouponListActivity restored = Robolectric.buildActivity(CashCouponListActivity.class, launch).setup().get();
        // One row still shows although the static list was cleared, so the list must refill itself
        // without that field.
        assertEquals(1, ((ListView) restored.findViewById(R.id.cysdk_cash_coupon_list)).getAdapter().getCount());
    }

    @Test
    public void anEmptyListOffersTheWeChatLink() {
        AWPayActivity pay = openPay(game, "p6");
        CashCouponListActivity list = openCoupons(pay);
        Button button = list.findViewById(R.id.cycsdk_cash_button);
        // With no coupons, the confirm button turns into the follow-WeChat button.
        assertEquals("关注微信公众号", button.getText().toString());
        button.performClick();
        Intent link = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The link is the URL set in setUp, opened as a plain ACTION_VIEW Intent.
        assertEquals("https://h5.sdk.example/follow_wx.html", link.getDataString());
    }
}
