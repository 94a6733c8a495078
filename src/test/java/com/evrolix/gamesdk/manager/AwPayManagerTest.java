/*
 * Runs AwPayManager's cached-order check end to end against BackendStandIn on Robolectric's main
 * looper. After a login, two orders are placed, one is marked paid, and both are cached. The
 * delayed check is then started and virtual time is advanced in two steps. The test asserts that
 * no status query goes out by two minutes. By about three minutes both orders must have been
 * queried. Only the paid order may reach the game's pay callback and the ad log, and only the
 * unpaid order may stay in the cache.
 */
package com.evrolix.gamesdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.network.AwBaseRetrofitClient;
import com.evrolix.gamesdk.constant.AwCode;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.ui.activity.AWPayActivityTest;
import com.evrolix.gamesdk.utils.AWSharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendStandIn;
import backend.PayRoutes;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class AwPayManagerTest {

    @Test
    public void afterALoginCachedOrdersAreCheckedAfterTheDelayAndOnlyPaidOnesLeave() {
        BackendStandIn.start();
        BackendStandIn.reset();
        final List<Integer> payResults = new ArrayList<>();
        // 登录后留下的状态，和游戏的回调
        AWPayActivityTest.login(Robolectric.buildActivity(Activity.class).setup().get(), payResults);
        // Two orders for the same user and product that differ only in pay type; only the first is
        // marked paid at the backend.
        String paid = PayRoutes.placeOrder("10001", "p6", "wxpay");
        String unpaid = PayRoutes.placeOrder("10001", "p6", "alipay");
        BackendStandIn.markPaid(paid);
        // saveData caches each order id locally, so the check below has both to query.
        AwPayManager.getInstance().saveData(paid);
        AwPayManager.getInstance().saveData(unpaid);

        // 登录成功时做的
        AwPayManager.getInstance().queryCacheOrder();
        // Two minutes of looper time is not enough: no status request has gone out yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(BackendStandIn.last("pay.statusNew"));
        // A further 1:03 brings the total to 3:03, which is past the delay, so the queued check
        // runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(3));
        // The OkHttp dispatcher behind the default Retrofit client shows when the status requests
        // started by the check have all finished.
        OkHttpClient client = (OkHttpClient) AwBaseRetrofitClient.getInstance().getDefaultRetrofit().callFactory();
        // the paid order's answer posts the ad pay event after it
        Idle.until(() -> client.dispatcher().runningCallsCount() == 0 && BackendStandIn.last("system.apiAdvLog") != null);

        List<String> checked = new ArrayList<>();
        for (BackendStandIn.Request r : BackendStandIn.requests()) {
            if (r.route.equals("pay.statusNew")) {
                checked.add(r.params.get("cno"));
            }
        }
        // The status requests may finish in either order, so the cno values are sorted before the
        // comparison.
        checked.sort(null);
        assertEquals("[" + paid + ", " + unpaid + "]", checked.toString());
        assertEquals(Arrays.asList(AwCode.CODE_CP_PAY_SUCCESS), payResults);
        // Cached ids are stored with && after each one, so a single remaining unpaid order reads
        // as its id followed by &&.
        assertEquals(unpaid + "&&", AWSharedPreferencesUtils.getString(NorviTorConstant.context, "pay_list_order", "cacheOrderId"));
        assertEquals(paid, BackendStandIn.last("system.apiAdvLog").params.get("orderId"));
    }
}
