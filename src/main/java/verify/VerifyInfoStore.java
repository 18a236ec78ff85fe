/*
 * Keeps verification parameters per order in a static concurrent map. A null order id or null map
 * is skipped on put, since the map rejects nulls; a null id reads as null; a repeated id replaces
 * the earlier map.
 */
package verify;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按订单号保存提交校验时的参数，供支付统计上报
 */
public class VerifyInfoStore {

    private static final Map<String, Map<String, String>> verifyMaps = new ConcurrentHashMap<>();

    public static void putVerifyMap(String orderId, Map<String, String> verifyMap) {
        if (orderId != null && verifyMap != null) {
            verifyMaps.put(orderId, verifyMap);
        }
    }

    public static Map<String, String> getVerifyMap(String orderId) {
        return orderId == null ? null : verifyMaps.get(orderId);
    }
}
