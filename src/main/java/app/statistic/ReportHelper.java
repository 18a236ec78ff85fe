package app.statistic;

import android.content.Context;

import com.common.common.utils.ChannelUtil;
import com.common.route.gaid.GaidProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import provider.ProviderRegistry;

/**
 * 用户属性：渠道、地区与各类 id，随请求参数上报（ParamsBuilder 读取）
 */
public class ReportHelper {
    private static final Map<String, Object> userProperties = new ConcurrentHashMap<>();

    public static void init(Context context) {
        userProperties.put("channel", ChannelUtil.getInstance().getChannel());
        userProperties.put("local", ChannelUtil.getInstance().getRegionCode());
    }

    public static Map<String, Object> getUserProperties() {
        return new HashMap<>(userProperties);
    }

    public static void reportFirebaseInstanceId(String idsJson) {
        userProperties.put("firebase_ids", idsJson);
    }

    /**
     * 广告 id 更新后刷新
     */
    public static void onIdsUpdated() {
        GaidProvider provider = ProviderRegistry.getInstance().getProvider(GaidProvider.class);
        String gaid = provider == null ? null : provider.getGAID();
        if (gaid != null) {
            userProperties.put("gaid", gaid);
        }
    }
}
