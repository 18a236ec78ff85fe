/*
 * Singleton that looks up the MaxFetcherUtilProvider on each call and forwards registration and
 * creative info to it.
 */
package app.login2;

import com.common.route.ads.maxfetcherutil.MaxFetcherUtilProvider;

import provider.ProviderRegistry;

import java.util.HashMap;

/**
 * 广告上报门面类。
 * 把 MAX 广告的登记和创意信息的填充转发到已注册的 {@link MaxFetcherUtilProvider} 实现上；
 * 没有注册时什么也不做。
 */
public class AdReportManager {
    private static final AdReportManager instance = new AdReportManager();

    public static AdReportManager getInstance() {
        return instance;
    }

    public void registerMaxAd(Object maxAd) {
        // The provider is looked up on every call rather than cached, so one registered after
        // startup is still used.
        MaxFetcherUtilProvider provider = ProviderRegistry.getInstance().getProvider(MaxFetcherUtilProvider.class);
        if (null != provider) {
            provider.registerMaxAd(maxAd);
        }
    }

    /**
     * The extraInfo map is handed to the provider, which may fill it in place.
     */
    public void putExtraCreativeInfo(HashMap<String, Object> extraInfo, String unitId, int upType) {
        MaxFetcherUtilProvider provider = ProviderRegistry.getInstance().getProvider(MaxFetcherUtilProvider.class);
        if (null != provider) {
            provider.putExtraCreativeInfo(extraInfo, unitId, upType);
        }
    }
}
