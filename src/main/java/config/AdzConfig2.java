package config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 广告位配置: one ad zone of the ad configuration, with its platforms in request order.
 */
public class AdzConfig2 {

    /** Zone type: AdsManager.ADZ_TYPE_*. */
    public int adzType;

    public String adzCode;

    public String adzId;

    /** Rota (A/B set) ids passed on to revenue reports. */
    public String setId;

    public String flowGroupId;

    public String rotaId;

    public int reqOpzRule;

    public int bannerType;

    /** Request time-out per platform, in milliseconds. */
    public int reqOutTime;

    public HashMap<String, String> customParams = new HashMap<>();

    /** Lowest revenue per platform (adzPlat) that is reported as a purchase. */
    public HashMap<String, Double> priceFilterMap = new HashMap<>();

    public List<AdPlatConfig> plats = new ArrayList<>();
}
