package ad.advanta;

import com.adv.advanta.listener.AdVantaPlayAdsListener;

/**
 * Final class with three static methods, each taking an AdVantaPlayAdsListener, one with an extra
 * boolean flag. None of them returns a value.
 */
public final class AdVantaPlayAdsHelper {
    public static void setPlayAdsListener(AdVantaPlayAdsListener adVantaPlayAdsListener,boolean flag) {
    }

    public static void startPlayAds(AdVantaPlayAdsListener adVantaPlayAdsListener) {
    }

    public static void stopPlayAds(AdVantaPlayAdsListener adVantaPlayAdsListener) {
    }

}
