package config;

/**
 * Child (virtual) id of a mediated platform: which configured platform and zone a sub-network
 * placement stands for.
 */
public class VirtualIdConfig {

    public int platformId;

    public String adzId;

    /** Parent platform id. */
    public int pPlatId;

    /** Virtual ids, "a,b". */
    public String virId;

    /** 1 when the child bids. */
    public int bidding;

    public int adzPlat;
}
