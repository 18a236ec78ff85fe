/**
 * Stand-in for the maker's pay server (pay.paydemo.example:8609, test host payverify.paydemo.example:8640):
 * v3 ("/PayServer/api/v3/order/<call>", JSON) and legacy ("/PayServer/publish/<call>.do", k=v) calls. It
 * keeps the orders it is sent and answers from them (code "0000" on v3, "0" on legacy). It never confirms a payment: verification answers
 * not paid and subscriptions are expired, unless a test sets {@link #paid}.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayEndpoints {

    /** Set by tests alone: verification then answers paid and subscriptions active. */
    public static volatile boolean paid;

    /** Paths of the calls received, oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private static final Gson gson = new Gson();
    private static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();

    private PayEndpoints() {
    }

    static void register() {
        StandInServer.route("https://pay.paydemo.example:8609/PayServer/", PayEndpoints::answer);
        StandInServer.route("https://payverify.paydemo.example:8640/PayServer/", PayEndpoints::answer);
    }

    private static Map<String, Object> request(StandInServer.Call call) {
        String plain = StandInServer.undoJniCall(call.params.get("ENCODE_DATA"));
        if (plain.startsWith("{")) {
            return gson.fromJson(plain, new TypeToken<Map<String, Object>>() {
            }.getType());
        }
        Map<String, Object> fields = new HashMap<>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return fields;
    }

    private static List<Map<String, Object>> ordersWith(String field, Object value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> order : orders.values()) {
            if (value.equals(order.get(field))) {
                list.add(order);
            }
        }
        return list;
    }

    private static synchronized Map<String, Object> reply(String call, boolean v3, Map<String, Object> req) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", v3 ? "0000" : "0");
        reply.put("msg", "ok");
        Map<String, Object> order = orders.get(String.valueOf(req.containsKey("tradeNo") ? req.get("tradeNo") : req.get("orderNo")));
        switch (call) {
            case "submitOrder":
            case "submitOrderWithExtra":
                order = new LinkedHashMap<>();
                order.put("orderNo", String.valueOf(req.get("tradeNo")));
                order.put("prodId", String.valueOf(req.get("productId")));
                order.put("quantity", "1");
                order.put("status", "unpaid");
                orders.put((String) order.get("orderNo"), order);
                reply.put("data", order);
                break;
            case "verifyOrder":
                if (order == null || !paid) {
                    reply.put("code", "2001");
                    reply.put("msg", "order not paid");
                } else {
                    order.put("status", "paid");
                    reply.put("data", Map.of("newestThirdOrderNo", "GPA." + order.get("orderNo")));
                }
                break;
            case "queryPayment":
            case "queryOrderStatus":
                if (order == null) {
                    reply.put("code", "1004");
                    reply.put("msg", "order not found");
                } else {
                    reply.put("msg", order.get("status"));
                }
                break;
            case "submitRefund":
                if (order == null || !"paid".equals(order.get("status"))) {
                    reply.put("code", "2001");
                    reply.put("msg", "order not paid");
                } else {
                    order.put("status", "refunded");
                }
                break;
            case "queryOrder":
                reply.put("data", ordersWith("prodId", String.valueOf(req.get("productId"))));
                break;
            case "queryPendingOrders":
                reply.put("data", ordersWith("status", "unpaid"));
                break;
            case "queryFixOrder":
                reply.put("data", ordersWith("status", "paid"));
                break;
            case "queryRefundProducts":
                reply.put("data", ordersWith("status", "refunded"));
                break;
            case "querySubscriptions":
            case "querySubStatus":
                Object items = req.containsKey("subscribeList") ? req.get("subscribeList") : req.get("spList");
                List<Map<String, Object>> subs = new ArrayList<>();
                for (Object item : (List<?>) items) {
                    Map<?, ?> asked = (Map<?, ?>) item;
                    Map<String, Object> sub = new LinkedHashMap<>();
                    sub.put("prodId", asked.containsKey("prodId") ? asked.get("prodId") : asked.get("subscriptionId"));
                    sub.put("purchaseToken", asked.get("purchaseToken"));
                    sub.put("isExpired", paid ? 0 : 1);
                    sub.put("endTimeOfPeriod", paid ? System.currentTimeMillis() + 30L * 86400000L : 0L);
                    subs.add(sub);
                }
                reply.put("data", Map.of("payOrderDtoList", subs));
                break;
            default:
                reply.put("code", "404");
                reply.put("msg", "unknown call " + call);
        }
        return reply;
    }

    private static String answer(StandInServer.Call call) throws Exception {
        calls.add(call.path);
        String name = call.path.substring(call.path.lastIndexOf('/') + 1).replace(".do", "");
        return StandInServer.encryptReply(gson.toJson(reply(name, call.path.contains("/api/v3/"), request(call))), "");
    }
}
