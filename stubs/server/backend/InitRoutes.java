// Stand-in for the SDK's backend (not rebuilt; a plain stand-in): init, ad and crash-log routes.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

class InitRoutes {

    private static final String GF = "https://adsdk.gamesdk.example/gf/";
    /** APIInfo 里 SDK 读的字段名，每个都指回 GF 的 /gf/<name> */
    private static final String[] GF_APIS = {"login", "check_vcode", "find_passwd", "change_passwd"};

    static void register() {
        // BaseApi.AW_INIT -> AwInitBean（所有值都是字符串）
        BackendStandIn.route("system.init", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("kf_url", "https://h5.sdk.example/kefu.html");
                data.put("follow_wx", "关注公众号领代金券");
                data.put("follow_wx_url", "https://h5.sdk.example/follow_wx.html");
                data.put("initstatus", BackendStandIn.initRefused ? "0" : "1");
                data.put("initstatusmsg", BackendStandIn.initRefused ? "服务器维护中，暂停登录" : "ok");
                data.put("floaturl", "https://h5.sdk.example/h5/index.html?type=swUserCenter");
                return data;
            }
        });
        // BaseApi.GF_INIT -> AWGfInitBean
        BackendStandIn.route("/init2", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                Map<String, Object> api = new LinkedHashMap<>();
                for (String name : GF_APIS) {
                    api.put(name, GF + name);
                }
                Map<String, Object> kefu = new LinkedHashMap<>();
                kefu.put("qq", "mqqwpa://im/chat?chat_type=wpa&uin=10000");
                kefu.put("tel", "400-000-0000");
                kefu.put("gzh", "https://h5.sdk.example/gzh.png");
                kefu.put("time", "09:30-20:00");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("api", api);
                data.put("is_agree_protocol", false);
                data.put("shanyan_secret", BackendStandIn.oneTapSecret);
                data.put("archival_info", "备案号：示例ICP备00000000号");
                data.put("kefu", kefu);
                data.put("need_fcm", 0);
                return data;
            }
        });
        BackendStandIn.Handler logged = new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                return new LinkedHashMap<String, Object>();
            }
        };
        BackendStandIn.route("info.advParams", logged);
        BackendStandIn.route("system.apiAdvLog", logged);
        BackendStandIn.route("system.crash", logged);
        BackendStandIn.route("/gamelog2", logged);
    }
}
