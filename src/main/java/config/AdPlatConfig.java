package config;

/**
 * 广告平台配置: one platform (ad network slot) of a zone, as the ad configuration gives it.
 */
public class AdPlatConfig {

    /** Platform id; a value of 10000 or more is id*100 plus a suffix. */
    public int platId;

    /** Platform type. */
    public int platType;

    /** The platform's ids, comma separated (for example "appId,placementId"). */
    public String adIdVals = "";

    /** Configured price (ECPM, USD), the floor for bids. */
    public double price;

    /** Share of the revenue that is reported. */
    public double sharePercent;

    /** 1 shows a close button. */
    public int closeBtn;

    /** 1 turns the SDK's automatic retry off. */
    public int closeAutoRetry;
}
