/*
 * Configures AppLovin MAX ad objects before they load by setting SDK extra parameters, and maps
 * ad-rule inputs to a numeric show type. Callers pass a config map, a cluster id and an instance
 * id. The retry setters decide from these whether to add the disable-auto-retry flag to a rewarded
 * or interstitial ad. The floor-price setters pass a scaled price to each MAX ad kind. All members
 * are static and the class holds no mutable state, so calls can come in any order; the only shared
 * data is the show counts read from ClusterShowNumManager.
 */
package com.ads.adapters;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.common.common.utils.ConvertUtils;
import com.jh.configmanager.AdsConfigManager;
import com.jh.utils.ClusterShowNumManager;
import config.AdPlatConfig;

import java.util.HashMap;

/**
 * max聚合工具类
 *
 */
public class MaxAdUtils {

    private static final String TAG = "MaxAdsManager";
    private static final String KEY_DISABLE_AUTO_RETRIES = "disable_auto_retries";//是否不允许自动加载的广告key

    private static final String KEY_AUTO_RETRY = "auto_retry";//全局关闭自动重试的key
    private static final String KEY_DAILY_AUTO_RETRY = "daily_auto_retry";//一天刷新多少轮的key
    private static final String KEY_LIFETIME_AUTO_RETRY = "lifetime_auto_retry";//一共刷新多少轮的key

    /**
     * Every floor-price setter below writes the price to the ad under this key, after scaling it
     * by 1000.
     */
    private static final String KEY_FLOOR_PRICE = "jC7Fp";//设置默认价格key

    /**
     * Discards its argument, so the failure messages in the floor-price setters produce no output.
     */
    private static void log(String msg){
        // 日志输出已关闭
    }

    /**
     * 判断当前集群一天内的展示次数是否已达上限
     * @param setting 配置参数
     * @param instanceId 集群id
     * @return  true : 已达上限，反之，未达。
     */
    private static boolean exceedShowLimitInDay(HashMap<String, String> setting, String instanceId) {
        // A missing key converts to the default 0, which means no daily cap. Example: with a limit
        // of 3, three shows today returns true and two shows returns false.
        int show_number_limit = ConvertUtils.toInt(setting.get(KEY_DAILY_AUTO_RETRY), 0);
        if (show_number_limit > 0) {
            // 判断一天内
            int show_number_daily = ClusterShowNumManager.getInstance().getClusterShowNumInDay(instanceId);//一天内
            if (show_number_daily >= show_number_limit) return true;
        }
        return false;
    }
    /**
     * 判断当前集群自上线后的展示次数是否已达上限
     * @param setting 配置参数
     * @param instanceId 集群id
     * @return  true : 已达上限，反之，未达。
     */
    private static boolean exceedShowLimitInLife(HashMap<String, String> setting, String instanceId) {
        // Same rule as the daily check, but counted since launch; a limit of 0 or a missing key
        // never blocks.
        int show_number_limit = ConvertUtils.toInt(setting.get(KEY_LIFETIME_AUTO_RETRY), 0);
        if (show_number_limit > 0) {
            // 判断自上线后
            int show_number_life = ClusterShowNumManager.getInstance().getClusterShowNumAllLife(instanceId);//自上线后
            if (show_number_life >= show_number_limit) return true;
        }
        return false;
    }

    /**
     * 判断当前广告是否关闭了自动刷新
     * @param setting 配置参数
     * @return true：关闭了  反之：未关闭
     */
    private static boolean isCloseGlobalAutoRetry(HashMap<String, String> setting) {
        String disabled = setting.get(KEY_AUTO_RETRY);// 全局配置
        // Only the exact string "1" counts as closed; a missing key or any other value returns
        // false.
        if ("1".equals(disabled)) {
            return true;
        }
        return false;
    }


    /**
     * 判断是否采用集群请求规则
     * @param clusterId 集群id
     * @return true：采用集群请求规则
     */
    private static boolean isClusterReqRule(int clusterId) {
        return AdsConfigManager.getInstance().isClusterReqRule(clusterId);
    }

    /**
     *  给激励视频广告设置自动重试的参数
     * @param clusterId 集群id
     * @param setting 配置参数
     * @param rewardedAd 激励视频广告
     * @param adPlatConfig 广告平台配置参数
     * @param instanceId 集群id
     */
    public static void setVideoAutoRetry(int clusterId, HashMap<String, String> setting, MaxRewardedAd rewardedAd, AdPlatConfig adPlatConfig, String instanceId) {
        // Nothing is set unless the cluster rule applies. The checks then run in a fixed order:
        // per-cluster switch, lifetime cap, daily cap, global switch. The first one that matches
        // adds the disable flag and returns. No branch writes any other value for the flag.
        // adPlatConfig must be non-null whenever the rule applies, and setting must be non-null
        // once closeAutoRetry is not 1.
        if (isClusterReqRule(clusterId)) {
            if (adPlatConfig.closeAutoRetry == 1) {//单个集群关闭了
                setVideoDisableRetry( rewardedAd);
                return;
            }
            if (exceedShowLimitInLife(setting,instanceId)) {
                setVideoDisableRetry( rewardedAd);
                return;
            }
            if (exceedShowLimitInDay(setting,instanceId)) {
                setVideoDisableRetry( rewardedAd);
                return;
            }
            if (isCloseGlobalAutoRetry(setting)) {//全局关闭了
                setVideoDisableRetry( rewardedAd);
            }
        }
    }

    /**
     * 设置视频不自动加载
     * @param rewardedAd 激励视频对象
     */
    private static void setVideoDisableRetry(MaxRewardedAd rewardedAd) {
        // The flag is passed as the string "true", not as a boolean.
        rewardedAd.setExtraParameter(KEY_DISABLE_AUTO_RETRIES, "true");
    }

    /**
     * 给插屏视频广告设置自动重试的参数
     * @param clusterId 集群id
     * @param setting 配置参数
     * @param rewardedAd 插屏广告
     */
    public static void setInterstitialAutoRetry(int clusterId, HashMap<String, String> setting, MaxInterstitialAd rewardedAd, AdPlatConfig adPlatConfig, String instanceId) {
        // Same order and preconditions as setVideoAutoRetry, applied to an interstitial ad.
        if (isClusterReqRule(clusterId)) {
            if (adPlatConfig.closeAutoRetry == 1) {
                setInterDisableRetry( rewardedAd);
                return;
            }
            if (exceedShowLimitInLife(setting,instanceId)) {
                setInterDisableRetry( rewardedAd);
                return;
            }
            if (exceedShowLimitInDay(setting,instanceId)) {
                setInterDisableRetry( rewardedAd);
                return;
            }
            if (isCloseGlobalAutoRetry(setting)) {
                setInterDisableRetry( rewardedAd);
            }
        }
    }

    /**
     * 设置插屏广告不自动加载
     * @param rewardedAd 插屏广告对象
     */
    private static void setInterDisableRetry(MaxInterstitialAd rewardedAd) {
        rewardedAd.setExtraParameter(KEY_DISABLE_AUTO_RETRIES, "true");
    }

    /**
     * 设置激励视频广告 默认价格ECPM = floorPrice * 1000
     * @param floorPrice 默认价格
     * @param rewardedAd 广告对象
     */
    public static void setVideoBackFloorPriceToMax(MaxRewardedAd rewardedAd, double floorPrice) {
        // Zero passes this check, but a negative price or a null ad is skipped with only the no-op
        // log. Example: a floorPrice of 0.5 is sent as 500 (0.5 * 1000) after conversion by
        // ConvertUtils, with "0" as the conversion's fallback.
        if (floorPrice < 0 || rewardedAd == null) {
            log(" setVideoBackFloorPriceToMax fail price <0 or rewardedAd null ");
            return;
        }
        rewardedAd.setExtraParameter(KEY_FLOOR_PRICE, ConvertUtils.toStringOrDefault(floorPrice * 1000, "0"));
    }

    /**
     * 设置原生广告 默认价格ECPM = floorPrice * 1000
     * @param floorPrice 默认价格
     * @param maxNativeAdLoader 广告对象
     */
    public static void setNativeBackFloorPriceToMax(MaxNativeAdLoader maxNativeAdLoader, double floorPrice) {
        // Same check and scaling as the rewarded-ad setter, applied to the native loader.
        if (floorPrice < 0 || maxNativeAdLoader == null) {
            log(" setNativeBackFloorPriceToMax fail price <0 or maxNativeAdLoader null ");
            return;
        }
        maxNativeAdLoader.setExtraParameter(KEY_FLOOR_PRICE, ConvertUtils.toStringOrDefault(floorPrice * 1000, "0"));
    }

    /**
     * 设置插屏广告 默认价格ECPM = floorPrice * 1000
     * @param floorPrice 默认价格
     * @param maxInterstitialAd 广告对象
     */
    public static void setIntBackFloorPriceToMax(MaxInterstitialAd maxInterstitialAd, double floorPrice) {
        // Same check and scaling as the rewarded-ad setter, applied to an interstitial ad.
        if (floorPrice < 0 || maxInterstitialAd == null) {
            log(" setIntBackFloorPriceToMax fail price <0 or maxInterstitialAd null ");
            return;
        }
        maxInterstitialAd.setExtraParameter(KEY_FLOOR_PRICE, ConvertUtils.toStringOrDefault(floorPrice * 1000, "0"));
    }

    /**
     * 设置banner广告 默认价格ECPM = floorPrice * 1000
     * @param floorPrice 默认价格
     * @param maxInterstitialAd 广告对象
     */
    public static void setBannerBackFloorPriceToMax(MaxAdView maxInterstitialAd, double floorPrice) {
        // Same check and scaling, applied to a banner MaxAdView despite the parameter name.
        if (floorPrice < 0 || maxInterstitialAd == null) {
            log(" setBannerBackFloorPriceToMax fail price <0 or bannerView null ");
            return;
        }
        maxInterstitialAd.setExtraParameter(KEY_FLOOR_PRICE, ConvertUtils.toStringOrDefault(floorPrice * 1000, "0"));
    }

    /**
     * 设置开屏广告 默认价格ECPM = floorPrice * 1000
     * @param floorPrice 默认价格
     * @param MaxAppOpenAd 广告对象
     */
    public static void setHotSplashBackFloorPriceToMax(MaxAppOpenAd MaxAppOpenAd, double floorPrice) {
        // Same check and scaling, applied to an app-open ad.
        if (floorPrice < 0 || MaxAppOpenAd == null) {
            log(" setHotSplashBackFloorPriceToMax fail price <0 or maxAppOpenAd null ");
            return;
        }
        MaxAppOpenAd.setExtraParameter(KEY_FLOOR_PRICE, ConvertUtils.toStringOrDefault(floorPrice * 1000, "0"));
    }

    /**
     * 静态方法，根据广告规则有关的参数计算得到相应的showType
     * @param reqType       -- 请求的广告类型
     * @param proiority     -- 请求的广告层级
     * @param isBidding     -- 请求的广告是否竞价
     * @return showType
     */
    public static int getShowType(int reqType, int proiority, boolean isBidding) {

        int showType = 0;
        // Any other reqType returns 0. For 777 or 168, a positive priority gives a base of 1, and
        // bidding adds 2, so the result is 0 to 3. Example: priority 2 with bidding gives 3, while
        // priority 0 without bidding gives 0.
        if (reqType == 777 || reqType == 168) {
            showType = proiority > 0 ? 1 : 0;
            if (isBidding) {
                showType += 2;
            }
        }
        return showType;
    }


}
