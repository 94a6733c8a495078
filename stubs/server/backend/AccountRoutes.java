// Stand-in for the SDK's backend (not rebuilt; a plain stand-in): account routes — password, token,
// SMS and one-tap login, registration, real-name check and phone binding.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class AccountRoutes {

    /** 一键登录的运营商把 token 换成的本机号码 */
    static final String ONE_TAP_PHONE = "13800138000";
    private static final Random RANDOM = new Random();

    static void register() {
        // BaseApi.AW_ACCOUNT_LOGIN
        BackendStandIn.route("user.login", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                BackendStandIn.Account acc = BackendStandIn.accounts.get(String.valueOf(params.get("username")));
                if (acc == null || acc.password == null || !acc.password.equals(params.get("password"))) {
                    return BackendStandIn.refuse(401, "账号或密码错误");
                }
                return login(params.get("username"), acc, false);
            }
        });
        // BaseApi.AW_AUTO_LOGIN
        BackendStandIn.route("user.tokenLogin", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                // 手机号登录的客户端把号码当账号存下
                String user = BackendStandIn.tokens.get(String.valueOf(params.get("token")));
                if (user == null || !user.equals(params.get("username")) && !String.valueOf(params.get("username")).equals(BackendStandIn.accounts.get(user).phone)) {
                    return BackendStandIn.refuse(401, "登录已失效，请重新登录");
                }
                return login(user, BackendStandIn.accounts.get(user), false);
            }
        });
        // BaseApi.AW_SMS_SEND
        BackendStandIn.route("sms.send", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String phone = params.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return BackendStandIn.refuse(400, "手机号格式错误");
                }
                // 找回("3"/"find")和修改("4")密码时手机号须已绑定账号
                String type = params.get("type");
                if (("3".equals(type) || "4".equals(type) || "find".equals(type)) && UserCenterRoutes.userOfPhone(phone) == null) {
                    return BackendStandIn.refuse(400, "该手机号未绑定账号");
                }
                BackendStandIn.smsCodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
                return new LinkedHashMap<String, Object>();
            }
        });
        // BaseApi.AW_PHONE_LOGIN：没有账号的号码直接注册
        BackendStandIn.route("user.freeLogin", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String phone = params.get("phone");
                if (!checkCode(phone, params.get("verify"))) {
                    return BackendStandIn.refuse(400, "验证码错误");
                }
                return byPhone(phone);
            }
        });
        // BaseApi.AW_FLASH_LOGIN：token 为 {"account":<requestId>,"token":<运营商 token>}
        BackendStandIn.route("user.flashLogin", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                JsonObject carrier = JsonParser.parseString(String.valueOf(params.get("token"))).getAsJsonObject();
                if (BackendStandIn.flashRefused || !carrier.has("token") || carrier.get("token").getAsString().isEmpty()) {
                    return BackendStandIn.refuse(401, "一键登录校验失败");
                }
                return byPhone(ONE_TAP_PHONE);
            }
        });
        // BaseApi.AW_QUICK_REGISTER：生成一组账号密码
        BackendStandIn.route("user.openLogin", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String user;
                do {
                    user = "aw" + (10000000 + RANDOM.nextInt(90000000));
                } while (BackendStandIn.accounts.containsKey(user));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("username", user);
                data.put("password", UUID.randomUUID().toString().substring(0, 8));
                return data;
            }
        });
        // BaseApi.AW_DEFAULT_REGISTER
        BackendStandIn.route("user.register", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String user = params.get("username");
                String password = params.get("password");
                if (user == null || user.length() < 6 || password == null || password.length() < 6) {
                    return BackendStandIn.refuse(400, "账号和密码至少6位");
                }
                if (BackendStandIn.accounts.containsKey(user)) {
                    return BackendStandIn.refuse(400, "账号已存在");
                }
                BackendStandIn.Account acc = new BackendStandIn.Account(password);
                BackendStandIn.accounts.put(user, acc);
                return login(user, acc, true);
            }
        });
        // BaseApi.AW_REGISTER_REPORT
        BackendStandIn.route("user.registerReport", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                if (!BackendStandIn.accounts.containsKey(String.valueOf(params.get("rid")))) {
                    return BackendStandIn.refuse(404, "用户不存在");
                }
                return new LinkedHashMap<String, Object>();
            }
        });
        // BaseApi.AW_REAL_NAME -> AWFcmBean
        BackendStandIn.route("user.realName", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                BackendStandIn.Account acc = BackendStandIn.accounts.get(String.valueOf(params.get("rid")));
                String id = String.valueOf(params.get("idcard"));
                if (acc == null) {
                    return BackendStandIn.refuse(404, "用户不存在");
                }
                LocalDate birth;
                try {
                    if (!id.matches("\\d{17}[\\dXx]")) {
                        throw new IllegalArgumentException(id);
                    }
                    birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (RuntimeException e) {
                    return BackendStandIn.refuse(400, "身份证号码错误");
                }
                acc.realName = params.get("cname");
                acc.age = Period.between(birth, LocalDate.now()).getYears();
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("adult", acc.age >= 18 ? 1 : 0);
                return data;
            }
        });
        // BaseApi.AW_BIND_PHONE
        BackendStandIn.route("user.bind", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                BackendStandIn.Account acc = BackendStandIn.accounts.get(String.valueOf(params.get("rid")));
                if (acc == null) {
                    return BackendStandIn.refuse(404, "用户不存在");
                }
                if (!checkCode(params.get("phone"), params.get("verify"))) {
                    return BackendStandIn.refuse(400, "验证码错误");
                }
                acc.phone = params.get("phone");
                return new LinkedHashMap<String, Object>();
            }
        });
    }

    /** 验证码只能用一次 */
    private static boolean checkCode(String phone, String code) {
        String sent = phone == null ? null : BackendStandIn.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        BackendStandIn.smsCodes.remove(phone);
        return true;
    }

    private static Object byPhone(String phone) {
        for (Map.Entry<String, BackendStandIn.Account> e : BackendStandIn.accounts.entrySet()) {
            if (phone.equals(e.getValue().phone)) {
                return login(e.getKey(), e.getValue(), false);
            }
        }
        BackendStandIn.Account acc = new BackendStandIn.Account(null);
        acc.phone = phone;
        BackendStandIn.accounts.put(phone, acc);
        return login(phone, acc, true);
    }

    /** 发一个新 token，应答 AwLoginBean；rid 即账号 */
    private static Map<String, Object> login(String user, BackendStandIn.Account acc, boolean isNew) {
        if (acc.token != null) {
            BackendStandIn.tokens.remove(acc.token);
        }
        acc.token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        BackendStandIn.tokens.put(acc.token, user);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rid", user);
        data.put("username", user);
        data.put("token", acc.token);
        data.put("vsign", BackendStandIn.md5(user + time));
        data.put("time", time);
        data.put("game_model", "0");
        data.put("phone", acc.phone == null ? "" : acc.phone);
        data.put("isnew", isNew ? "1" : "0");
        data.put("age", acc.realName == null ? 0 : acc.age);
        return data;
    }
}
