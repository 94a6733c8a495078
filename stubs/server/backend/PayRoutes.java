// Stand-in for the SDK's backend (not rebuilt; a plain stand-in): product, order, coupon and coin routes.
// Billing is not real: every WeChat or Alipay order stays unpaid until a test calls BackendStandIn.markPaid;
// coins are the backend's own balance, so a coin order takes them off and is paid.
package backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayRoutes {

    private static final String ALL_TYPES = "[{\"type\":\"wxpay\"},{\"type\":\"alipay\"},{\"type\":\"coinplatformpay\"},{\"type\":\"gamecoins\"}]";
    /** productid → 商品（所有值都是字符串） */
    private static final Map<String, Map<String, Object>> PRODUCTS = new LinkedHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    /** user → 游戏币 */
    private static final Map<String, BigDecimal> gameCoins = new ConcurrentHashMap<>();
    /** transaction_id → user */
    private static final Map<String, String> transactions = new ConcurrentHashMap<>();
    /** cno → {payType, money} */
    private static final Map<String, String[]> orderInfo = new ConcurrentHashMap<>();
    private static volatile boolean ordersRefused;

    static {
        product("p6", "60元宝", "6", "0", "6", "0", ALL_TYPES);
        product("p30d", "300元宝", "30", "1", "24", "6", "[{\"type\":\"wxpay\"},{\"type\":\"alipay\"},{\"type\":\"coinplatformpay\"}]");
    }

    private static void product(String id, String name, String price, String discountType, String discountMoney,
                                String saveMoney, String payTypes) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("productname", name);
        p.put("price", price);
        p.put("discount_type", discountType);
        p.put("discount_money", discountMoney);
        p.put("save_money", saveMoney);
        p.put("paytype", payTypes);
        PRODUCTS.put(id, p);
    }

    // ---- 给测试用的 ----

    public static void setCoins(String user, int platformCoins, int gameCoinBalance) {
        BackendStandIn.coins.put(user, BigDecimal.valueOf(platformCoins));
        gameCoins.put(user, BigDecimal.valueOf(gameCoinBalance));
    }

    public static void addCoupon(String user, String id, String quota, String concession, String status) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("couponuserid", id);
        c.put("name", "满" + quota + "减" + concession);
        c.put("quota", quota);
        c.put("concession", concession);
        c.put("showconcession", concession);
        c.put("endtime", "2099-12-31 23:59:59");
        c.put("status", status);
        BackendStandIn.coupons.computeIfAbsent(user, k -> new ArrayList<>()).add(c);
    }

    /** 之前下过、还没付的一单（比如上次启动时下的） */
    @SuppressWarnings("unchecked")
    public static String placeOrder(String user, String productId, String type) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("rid", user);
        params.put("uid", user);
        params.put("productid", productId);
        return (String) ((Map<String, Object>) order(params, type)).get("cno");
    }

    public static void failOrders(boolean refuse) {
        ordersRefused = refuse;
    }

    static void reset() {
        gameCoins.clear();
        transactions.clear();
        orderInfo.clear();
        ordersRefused = false;
    }

    // ---- 路由 ----

    static void register() {
        // AW_QUERY_PRODUCT -> AwProductInfoBean
        BackendStandIn.route("pay.product", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                Object refusal = check(params);
                return refusal != null ? refusal : PRODUCTS.get(params.get("productid"));
            }
        });
        // AW_GET_CASH_COUPON_LIST -> AwPayCashCouponBean（couponlist 是 JSON 数组文本）
        BackendStandIn.route("pay.couponList", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("couponlist", BackendStandIn.GSON.toJson(BackendStandIn.coupons.getOrDefault(params.get("rid"), new ArrayList<>())));
                return data;
            }
        });
        // AW_PAY_ORDER -> AwPaymentInfoBean
        BackendStandIn.route("pay.order", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String type = params.get("paytype");
                if (!"wxpay".equals(type) && !"alipay".equals(type)) {
                    return BackendStandIn.refuse(400, "不支持的支付方式");
                }
                return order(params, type);
            }
        });
        // AW_PAY_STATUS -> AWCheckOrderBean：未标记支付的订单一律未支付
        BackendStandIn.route("pay.statusNew", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                String cno = params.get("cno");
                if (cno == null || !BackendStandIn.orders.containsKey(cno)) {
                    return BackendStandIn.refuse(404, "订单不存在");
                }
                boolean paid = BackendStandIn.orders.get(cno);
                String[] info = orderInfo.get(cno);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("status", paid ? 2 : 1);
                data.put("payType", info[0]);
                data.put("report", paid ? "[{\"money\":\"" + info[1] + "\"}]" : "");
                return data;
            }
        });
        // AW_PAY_PLATFORM_USER -> AwPlatformCoinUserBean
        BackendStandIn.route("pay.coinPlatformUser", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("coin", balance(BackendStandIn.coins, params).toPlainString());
                return data;
            }
        });
        // AW_PAY_PLATFORM_SHOW -> AwPlatformCoinBean（1 平台币 = 1 元）
        BackendStandIn.route("pay.coinPlatformPay", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                Object refusal = check(params);
                if (refusal != null) {
                    return refusal;
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("coin", balance(BackendStandIn.coins, params).toPlainString());
                data.put("cost", due(params).toPlainString());
                return data;
            }
        });
        // AW_PAY_PLATFORM_COST -> AwPaymentInfoBean
        BackendStandIn.route("pay.coinPlatformCost", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                if (balance(BackendStandIn.coins, params).compareTo(due(params)) < 0) {
                    return BackendStandIn.refuse(402, "平台币余额不足");
                }
                return coinOrder(params, "coinplatformpay", BackendStandIn.coins);
            }
        });
        // AW_PAY_GAMECOIN_USER -> AwGameCoinUserBean
        BackendStandIn.route("gameCoin.getUserBalance", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("balance", balance(gameCoins, params).toPlainString());
                data.put("coin_code", "GC");
                return data;
            }
        });
        // AW_PAY_GAMECOIN_SHOW -> AwGameCoinBean：交给一个交易号，付款时要带回
        BackendStandIn.route("gameCoin.gamecoinPay", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                Object refusal = check(params);
                if (refusal != null) {
                    return refusal;
                }
                String transaction = "T" + SEQ.incrementAndGet();
                transactions.put(transaction, params.get("rid"));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("transaction_id", transaction);
                data.put("coin_balance", balance(gameCoins, params).toPlainString());
                data.put("cost_coin_amount", due(params).toPlainString());
                return data;
            }
        });
        // AW_PAY_GAMECOIN_COST -> AwPaymentInfoBean
        BackendStandIn.route("gameCoin.gamecoinCost", new BackendStandIn.Handler() {
            @Override
            public Object answer(Map<String, String> params) {
                if (!String.valueOf(params.get("rid")).equals(transactions.remove(String.valueOf(params.get("transaction_id"))))) {
                    return BackendStandIn.refuse(400, "交易号无效");
                }
                if (balance(gameCoins, params).compareTo(due(params)) < 0) {
                    return BackendStandIn.refuse(402, "游戏币余额不足");
                }
                return coinOrder(params, "gamecoinpay", gameCoins);
            }
        });
    }

    /** 登录的用户和已上架的商品，否则是拒绝 */
    private static Object check(Map<String, String> params) {
        String rid = params.get("rid");
        if (rid == null || rid.isEmpty() || !rid.equals(params.get("uid"))) {
            return BackendStandIn.refuse(401, "请先登录");
        }
        if (!PRODUCTS.containsKey(params.get("productid"))) {
            return BackendStandIn.refuse(404, "商品不存在");
        }
        return null;
    }

    /** 应付金额：折扣价或原价减去所选代金券；券不属于该用户或不可用时为 -1 */
    private static BigDecimal due(Map<String, String> params) {
        Map<String, Object> p = PRODUCTS.get(params.get("productid"));
        BigDecimal money = new BigDecimal((String) ("1".equals(p.get("discount_type")) ? p.get("discount_money") : p.get("price")));
        String couponId = params.get("couponuserid");
        if (couponId == null || couponId.isEmpty()) {
            return money;
        }
        for (Map<String, Object> c : BackendStandIn.coupons.getOrDefault(params.get("rid"), new ArrayList<>())) {
            if (couponId.equals(c.get("couponuserid")) && "0".equals(c.get("status"))) {
                return money.subtract(new BigDecimal((String) c.get("concession")));
            }
        }
        return BigDecimal.ONE.negate();
    }

    private static BigDecimal balance(Map<String, BigDecimal> balances, Map<String, String> params) {
        return balances.getOrDefault(params.get("rid"), BigDecimal.ZERO);
    }

    /** 用余额付的单：下单后从余额里扣掉应付金额，订单即已支付 */
    @SuppressWarnings("unchecked")
    private static Object coinOrder(Map<String, String> params, String type, Map<String, BigDecimal> balances) {
        Object answer = order(params, type);
        if (answer instanceof Map) {
            balances.put(params.get("rid"), balance(balances, params).subtract(due(params)));
            BackendStandIn.markPaid((String) ((Map<String, Object>) answer).get("cno"));
        }
        return answer;
    }

    private static Object order(Map<String, String> params, String type) {
        Object refusal = check(params);
        if (refusal != null) {
            return refusal;
        }
        if (ordersRefused) {
            return BackendStandIn.refuse(500, "下单失败");
        }
        BigDecimal money = due(params);
        if (money.signum() < 0) {
            return BackendStandIn.refuse(400, "代金券不可用");
        }
        String cno = "AW" + SEQ.incrementAndGet();
        BackendStandIn.orders.put(cno, false);
        orderInfo.put(cno, new String[]{type, money.toPlainString()});
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cno", cno);
        data.put("url", "https://h5.sdk.example/pay/" + type + ".html?cno=" + cno);
        data.put("payType", type);
        return data;
    }
}
