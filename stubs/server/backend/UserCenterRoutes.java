// Stand-in for the SDK's backend (not rebuilt; a plain stand-in): SMS codes, the GF code check,
// password change and recovery, and the user centre page's own request.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UserCenterRoutes {

    /** sms_token → phone，校验验证码后发出 */
    private static final Map<String, String> smsTokens = new ConcurrentHashMap<>();
    private static final Random RANDOM = new Random();

    static void register() {
        // GF check_vcode -> AWCodeBean
        BackendStandIn.route("/gf/check_vcode", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String phone = params.get("phone");
                String code = BackendStandIn.smsCodes.get(String.valueOf(phone));
                if (code == null || !code.equals(params.get("vcode"))) {
                    return BackendStandIn.refuse(400, "验证码错误");
                }
                BackendStandIn.smsCodes.remove(phone);
                String smsToken = UUID.randomUUID().toString();
                smsTokens.put(smsToken, phone);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("sms_token", smsToken);
                return data;
            }
        });
        // GF change_passwd：登录中的账号，凭 sms_token 改密码
        BackendStandIn.route("/gf/change_passwd", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String user = BackendStandIn.tokens.get(String.valueOf(params.get("token")));
                if (user == null) {
                    return BackendStandIn.refuse(401, "登录已失效");
                }
                BackendStandIn.Account account = BackendStandIn.accounts.get(user);
                if (!params.get("phone").equals(account.phone) || !params.get("phone").equals(smsTokens.remove(String.valueOf(params.get("sms_token"))))) {
                    return BackendStandIn.refuse(400, "验证已失效");
                }
                account.password = params.get("user_password");
                return new LinkedHashMap<String, Object>();
            }
        });
        // GF find_passwd：凭 sms_token 重设绑定该手机的账号的密码
        BackendStandIn.route("/gf/find_passwd", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String phone = params.get("phone");
                String user = userOfPhone(phone);
                if (user == null || !phone.equals(smsTokens.remove(String.valueOf(params.get("sms_token"))))) {
                    return BackendStandIn.refuse(400, "验证已失效");
                }
                BackendStandIn.accounts.get(user).password = params.get("user_password");
                return new LinkedHashMap<String, Object>();
            }
        });
        // 用户中心页面经 httpPost 请求的账号信息（参数不加密）
        BackendStandIn.route("user.info", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String user = BackendStandIn.tokens.get(String.valueOf(params.get("token")));
                if (user == null) {
                    return BackendStandIn.refuse(401, "登录已失效");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("username", user);
                data.put("uid", params.get("uid"));
                data.put("phone", BackendStandIn.accounts.get(user).phone);
                return data;
            }
        });
    }

    /** 给测试用：一个已登录的账号（绑定手机 phone，可为 null） */
    public static void signIn(String user, String password, String phone, String token) {
        BackendStandIn.addAccount(user, password);
        BackendStandIn.Account account = BackendStandIn.accounts.get(user);
        account.phone = phone;
        account.token = token;
        BackendStandIn.tokens.put(token, user);
    }

    public static String password(String user) {
        return BackendStandIn.accounts.get(user).password;
    }

    static String userOfPhone(String phone) {
        for (Map.Entry<String, BackendStandIn.Account> e : BackendStandIn.accounts.entrySet()) {
            if (phone.equals(e.getValue().phone)) {
                return e.getKey();
            }
        }
        return null;
    }
}
