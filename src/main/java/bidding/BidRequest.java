/*
 * Mutable holder for one bid request. Every setter returns this, so calls chain in one expression,
 * for example new BidRequest().setPlatId(p).setAdzType(1). Fields keep Java's zero values (null,
 * 0, false, 0.0) until they are set.
 */
package bidding;

/**
 * 竞价请求: what an adapter offers to the server-to-server auction (preLoadBid). An empty request
 * marks a client-side bid that has started.
 */
public class BidRequest {
    private String platId;
    private String adzTag;
    private int adzType;
    private String zKey;
    private int openRtb;
    private int materialType;
    private String idVal;
    private String appId;
    private String placementId;
    private int instl;
    private String token;
    private String sdkVer;
    /**
     * Set when the object is built and kept unless setTimestamp replaces it.
     */
    private long timestamp = System.currentTimeMillis();
    /**
     * Its accessors keep the underscore name: setS2s_return_floor_price and
     * isS2s_return_floor_price.
     */
    private boolean s2s_return_floor_price;
    /**
     * A plain double whose currency is held separately in bidFloorCur.
     */
    private double bidFloor;
    private String bidFloorCur;

    public BidRequest setPlatId(String platId) { this.platId = platId; return this; }

    public BidRequest setAdzTag(String adzTag) { this.adzTag = adzTag; return this; }

    public BidRequest setAdzType(int adzType) { this.adzType = adzType; return this; }

    /**
     * The accessors for zKey are spelled setzKey and getzKey, with a lowercase z.
     */
    public BidRequest setzKey(String zKey) { this.zKey = zKey; return this; }

    public BidRequest setOpenRtb(int openRtb) { this.openRtb = openRtb; return this; }

    public BidRequest setMaterialType(int materialType) { this.materialType = materialType; return this; }

    public BidRequest setIdVal(String idVal) { this.idVal = idVal; return this; }

    public BidRequest setAppId(String appId) { this.appId = appId; return this; }

    public BidRequest setPlacementId(String placementId) { this.placementId = placementId; return this; }

    public BidRequest setInstl(int instl) { this.instl = instl; return this; }

    public BidRequest setToken(String token) { this.token = token; return this; }

    public BidRequest setSdkVer(String sdkVer) { this.sdkVer = sdkVer; return this; }

    public BidRequest setTimestamp(long timestamp) { this.timestamp = timestamp; return this; }

    public BidRequest setS2s_return_floor_price(boolean s2sReturnFloorPrice) { this.s2s_return_floor_price = s2sReturnFloorPrice; return this; }

    public BidRequest setBidFloor(double bidFloor) { this.bidFloor = bidFloor; return this; }

    public BidRequest setBidFloorCur(String bidFloorCur) { this.bidFloorCur = bidFloorCur; return this; }

    public String getPlatId() { return platId; }

    public String getAdzTag() { return adzTag; }

    public int getAdzType() { return adzType; }

    public String getzKey() { return zKey; }

    public String getAppId() { return appId; }

    public String getPlacementId() { return placementId; }

    public int getOpenRtb() { return openRtb; }

    public int getMaterialType() { return materialType; }

    public String getIdVal() { return idVal; }

    public int getInstl() { return instl; }

    public String getToken() { return token; }

    public long getTimestamp() { return timestamp; }

    public boolean isS2s_return_floor_price() { return s2s_return_floor_price; }

    public double getBidFloor() { return bidFloor; }

    public String getBidFloorCur() { return bidFloorCur; }
}
