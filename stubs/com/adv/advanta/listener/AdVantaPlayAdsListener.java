// Stand-in for the AdVanta ads SDK (not served by any registry here): the listener of its play-ads feature, only as the type AdVantaPlayAdsHelper takes.
package com.adv.advanta.listener;

public interface AdVantaPlayAdsListener {
}
