package com.ads.adapters;

/**
 * An ironSource ad kept by key in IronSourceAdsCache.
 */
public class IronSourceAd {
}
