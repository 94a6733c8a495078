/*
 * Robolectric tests of AwHttpRequestClient.sendPost and sendPost2 against a "probe.echo" route on
 * BackendStandIn, and of AwProgressDialogUtils. recorder turns each AwResultHandler callback into
 * an entry in events. post clears events and waits for start plus one outcome, which reads
 * "success:name" or "code:message". The failure codes checked are 273 for an HTTP error or an
 * empty body, 272 for no connection or a non-JSON body, and 271 for no network, each also leaving
 * a toast.
 */
package com.evrolix.gamesdk.common.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.widget.Toast;

import com.aw.mobile.h5.R;
import com.evrolix.gamesdk.Idle;
import com.evrolix.gamesdk.common.model.net.AWGfApi;
import com.evrolix.gamesdk.constant.NorviTorConstant;
import com.evrolix.gamesdk.ui.activity.AwUserCenterActivity;
import com.evrolix.gamesdk.ui.dialog.AwProgressDialogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendStandIn;

@RunWith(RobolectricTestRunner.class)
public class AwHttpRequestClientTest {

    /**
     * The ct and ac query values of PROBE lead to the "probe.echo" route registered in setUp, as
     * the later BackendStandIn.last lookups show.
     */
    private static final String PROBE = "https://api.primary.example/common/?ct=probe&ac=echo";

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        BackendStandIn.start();
        BackendStandIn.reset();
        // a probe route: refuses with the code and message it is sent, otherwise echoes the params
        BackendStandIn.route("probe.echo", params -> params.containsKey("code")
                ? BackendStandIn.refuse(Integer.parseInt(params.get("code")), params.get("message")) : params);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the game's activity, as AwConnectSDK.init leaves it
        NorviTorConstant.context = activity;
    }

    private AwResultHandler<Object> recorder() {
        return new AwResultHandler<Object>(activity) {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(Object data) {
                // The test reads the decoded data as a Map, because the target type Object.class
                // yields one for a JSON object.
                events.add("success:" + ((Map<?, ?>) data).get("name"));
            }

            @Override
            public void getError(int code, String error_msg) {
                events.add(code + ":" + error_msg);
            }
        };
    }

    private String post(String url, Map<String, String> params) {
        events.clear();
        AwHttpRequestClient.sendPost(url, params, Object.class, recorder());
        // Waiting for exactly two events works because each request gives one start and one
        // outcome.
        Idle.until(() -> events.size() == 2);
        assertEquals("start", events.get(0));
        return events.get(1);
    }

    private Map<String, String> refusal(String code, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("message", message);
        return params;
    }

    private void assertToast(String text, int duration) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(duration, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void sendPostHandsOnTheEnvelopesDataOrTheServersCodeAndMessage() {
        // The route echoes the params, so the name sent comes back as the data.
        assertEquals("success:剑客", post(PROBE, Collections.singletonMap("name", "剑客")));
        // sent as the signed "data" field, with the common fields merged in
        assertEquals("1001", BackendStandIn.last("probe.echo").params.get("game_id"));

        assertEquals("401:令牌无效", post(PROBE, refusal("401", "令牌无效")));
        // Code 401 leaves a long toast while 1005 leaves a short one, so the toast duration
        // depends on the refusal code.
        assertToast("令牌无效", Toast.LENGTH_LONG);
        assertEquals("1005:余额不足", post(PROBE, refusal("1005", "余额不足")));
        assertToast("余额不足", Toast.LENGTH_SHORT);
    }

    @Test
    public void noBodyTransportFailureAndNoNetworkHaveTheirOwnCodes() {
        // an HTTP error has no body: 273
        assertEquals("273:无效返回体", post("https://api.primary.example/nowhere", new HashMap<String, String>()));
        // Both transport failures leave a long toast with the same text as the message.
        assertToast("无效返回体", Toast.LENGTH_LONG);
        // nothing listens there: 272
        assertEquals("272:网络请求失败，请稍后重试", post("https://api.primary.example:1/common/?ct=probe&ac=echo", new HashMap<String, String>()));
        assertToast("网络请求失败，请稍后重试", Toast.LENGTH_LONG);

        // no network: 271 at once, without onStart and without a request
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The reset clears recorded requests, so the emptiness check below proves nothing was
        // sent.
        BackendStandIn.reset();
        events.clear();
        AwHttpRequestClient.sendPost(PROBE, new HashMap<String, String>(), Object.class, recorder());
        AwHttpRequestClient.sendPost2(PROBE, new HashMap<String, String>(), Object.class, recorder());
        // Both results are already in with no waiting and no "start" entry, so the no-network
        // failure is reported synchronously.
        assertEquals(2, events.size());
        assertEquals("271:请检查网络", events.get(0));
        assertEquals("271:请检查网络", events.get(1));
        assertToast("请检查网络", Toast.LENGTH_LONG);
        assertTrue(BackendStandIn.requests().isEmpty());
    }

    @Test
    public void aBodyThatIsNoEnvelopeIsAFailureNotACrash() {
        // Replaces the setUp route for this test, answering with the body param as the raw
        // response text.
        BackendStandIn.route("probe.echo", params -> BackendStandIn.raw(params.get("body")));
        assertEquals("272:网络请求失败，请稍后重试", post(PROBE, Collections.singletonMap("body", "<html>502 Bad Gateway</html>")));
        // An empty body gives 273, unlike the HTML text above, which gives 272.
        assertEquals("273:无效返回体", post(PROBE, Collections.singletonMap("body", "")));
    }

    @Test
    public void sendPost2GivesThePageTheRawAnswerEvenARefusal() {
        final List<String> answers = new ArrayList<>();
        AwUserCenterActivity.HttpPostResultListener page = new AwUserCenterActivity.HttpPostResultListener() {
            @Override
            public void resultSuccess(String json) {
                answers.add(json);
            }

            @Override
            public void resultError() {
                answers.add("error");
            }
        };
        AWGfApi.getInstance().httpPost(activity, PROBE, "{\"name\":\"剑客\"}", page);
        Idle.until(() -> answers.size() == 1);
        // The answer is passed as the failure message, so a mismatch shows the whole text.
        assertTrue(answers.get(0), answers.get(0).startsWith("{\"state\":1,\"code\":200,\"message\":\"ok\",\"data\":{"));
        // sent as plain fields
        assertEquals("剑客", BackendStandIn.last("probe.echo").params.get("name"));
        // Unlike sendPost, no sign field is sent.
        assertFalse(BackendStandIn.last("probe.echo").params.containsKey("sign"));

        // A refusal still reaches resultSuccess, as a state 0 envelope with null data, not
        // resultError.
        AWGfApi.getInstance().httpPost(activity, PROBE, "{\"code\":\"401\",\"message\":\"令牌无效\"}", page);
        Idle.until(() -> answers.size() == 2);
        assertEquals("{\"state\":0,\"code\":401,\"message\":\"令牌无效\",\"data\":null}", answers.get(1));
    }

    @Test
    public void theProgressDialogShowsOnlyOverALiveActivity() {
        Activity gone = Robolectric.buildActivity(Activity.class).setup().get();
        // A finished activity gets no dialog, and the hide that follows is called with nothing
        // showing.
        gone.finish();
        AwProgressDialogUtils.getInstance().showProgressDialog(gone, "加载中");
        assertNull(ShadowDialog.getLatestDialog());
        AwProgressDialogUtils.getInstance().hideProgressDialog();

        AwProgressDialogUtils.getInstance().showProgressDialog(activity, "获取商品信息...");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The message appears in the dialog's norvitor_tv_content text view.
        assertEquals("获取商品信息...", ((TextView) progress.findViewById(R.id.norvitor_tv_content)).getText().toString());
        AwProgressDialogUtils.getInstance().hideProgressDialog();
        assertFalse(progress.isShowing());

        // a screen that finished with its progress still up does not keep the next one from showing
        Activity left = Robolectric.buildActivity(Activity.class).setup().get();
        AwProgressDialogUtils.getInstance().showProgressDialog(left, "下单中...");
        // The left activity finishes while its progress dialog is still up, before a new one is
        // asked for over a live activity.
        left.finish();
        AwProgressDialogUtils.getInstance().showProgressDialog(activity, "登录中");
        assertEquals("登录中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.norvitor_tv_content)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AwProgressDialogUtils.getInstance().hideProgressDialog();
    }
}
