/*
 * Immutable value set once in the constructor and read only through getters. It holds the winning
 * platform id of a mediated auction, the second bid price and its backup price, and the price zone
 * platform id. No checks are applied, so any int or double is stored as given.
 */
package com.jh.bean;

/**
 * 聚合价格: which platform won a mediated auction and the second prices behind it.
 */
public class MaxPriceBean {
    private final int maxPriceSuccessPlat;
    private final double secondBidPrice;
    private final double secondBidPriceBackUp;
    private final int priceAdzPlat;

    public MaxPriceBean(int maxPriceSuccessPlat, double secondBidPrice, double secondBidPriceBackUp, int priceAdzPlat) {
        this.maxPriceSuccessPlat = maxPriceSuccessPlat;
        this.secondBidPrice = secondBidPrice;
        this.secondBidPriceBackUp = secondBidPriceBackUp;
        this.priceAdzPlat = priceAdzPlat;
    }

    public int getMaxPriceSuccessPlat() { return maxPriceSuccessPlat; }

    public double getSecondBidPrice() { return secondBidPrice; }

    public double getSecondBidPriceBackUp() { return secondBidPriceBackUp; }

    public int getPriceAdzPlat() { return priceAdzPlat; }
}
