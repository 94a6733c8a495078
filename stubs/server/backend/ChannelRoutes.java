// Stand-in for the SDK's backend (not rebuilt; a plain stand-in): the channel (JiuYou) routes,
// AW_FUSION_LOGIN checks the channel's session id, AW_FUSION_ORDER makes an unpaid order.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelRoutes {

    private static final AtomicInteger ORDER_NO = new AtomicInteger();
    /** 渠道服务器不认这个会话（比如已过期） */
    static volatile boolean sessionRefused;

    public static void refuseSessions(boolean refuse) {
        sessionRefused = refuse;
    }

    static void register() {
        // BaseApi.AW_FUSION_LOGIN -> AwFusionLoginBean（所有值都是字符串）
        BackendStandIn.route("user.fusionLogin", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String sid = params.get("uid");
                if (sessionRefused || sid == null || !sid.startsWith("sid") || !sid.equals(params.get("token"))) {
                    return BackendStandIn.refuse(401, "渠道登录验证失败");
                }
                String rid = "jy" + BackendStandIn.md5(sid).substring(0, 12);
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                String token = BackendStandIn.md5(rid + time);
                BackendStandIn.tokens.put(token, rid);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("rid", rid);
                data.put("token", token);
                data.put("vsign", BackendStandIn.md5(rid + token + time));
                data.put("time", time);
                data.put("username", "九游玩家" + rid.substring(2, 8));
                data.put("game_model", "1");
                return data;
            }
        });
        // BaseApi.AW_FUSION_ORDER -> AwFusionpayBean; aligamesinfo is JSON text, only for a channel player
        BackendStandIn.route("pay.fusionOrder", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String rid = params.get("rid");
                boolean channelPlayer = BackendStandIn.tokens.containsValue(rid);
                if (!channelPlayer && !BackendStandIn.accounts.containsKey(rid)) {
                    return BackendStandIn.refuse(404, "用户不存在");
                }
                if (params.get("productid") == null || params.get("productid").isEmpty()
                        || !params.getOrDefault("price", "").matches("\\d+(\\.\\d+)?")) {
                    return BackendStandIn.refuse(400, "商品信息错误");
                }
                String orderId = "JY" + System.currentTimeMillis() + ORDER_NO.incrementAndGet();
                BackendStandIn.orders.put(orderId, false);
                Map<String, Object> data = new LinkedHashMap<>();
                if (channelPlayer) {
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("amount", params.get("price"));
                    info.put("cpOrderId", orderId);
                    info.put("accountId", rid);
                    info.put("sign", BackendStandIn.md5(params.get("price") + orderId + rid));
                    info.put("signType", "MD5");
                    data.put("aligamesinfo", BackendStandIn.GSON.toJson(info));
                }
                return data;
            }
        });
    }
}
