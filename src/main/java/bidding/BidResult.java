package bidding;

/**
 * 竞价结果: the auction's answer for one adapter: the ad markup (adm / payload), the price and the
 * win (nurl), loss (lurl) and billing (burl) notice URLs.
 */
public class BidResult {
    private final String bidId;
    private final double price;
    private final String adm;
    private final String payLoad;
    private final String nurl;
    private final String lurl;
    private final String burl;

    public BidResult(String bidId, double price, String adm, String payLoad, String nurl, String lurl, String burl) {
        this.bidId = bidId;
        this.price = price;
        this.adm = adm;
        this.payLoad = payLoad;
        this.nurl = nurl;
        this.lurl = lurl;
        this.burl = burl;
    }

    public String getBidId() { return bidId; }

    public double getPrice() { return price; }

    public String getAdm() { return adm; }

    public String getPayLoad() { return payLoad; }

    public String getNurl() { return nurl; }

    public String getLurl() { return lurl; }

    public String getBurl() { return burl; }
}
