/*
 * Top-level helpers that route banner ad events to a HeliumBannerAdListener. A cache result goes
 * from forwardAdCached through notifyAdCached to the listener's onAdCached, and prepareBannerView
 * hands the view to validatePlacementView.
 */
package com.chartboost.heliumsdk.ad

import android.util.Size
import android.view.View
import com.chartboost.heliumsdk.domain.ChartboostMediationAdException

fun prepareBannerView(
    listener: HeliumBannerAdListener,
    placementName: String,
    view: View?,
) = validatePlacementView(listener, placementName, view)

fun notifyAdCached(
    listener: HeliumBannerAdListener,
    placementName: String,
    loadId: String,
    winningBidInfo: Map<String, String?>,
    exception: ChartboostMediationAdException?,
    bannerSize: Size,
) = listener.onAdCached(placementName, loadId, winningBidInfo, exception)

fun validatePlacementView(
    listener: HeliumBannerAdListener,
    placementName: String,
    view: View?,
) = Unit

/**
 * Every argument goes unchanged to notifyAdCached, so the listener receives one onAdCached call
 * per forward.
 */
fun forwardAdCached(
    listener: HeliumBannerAdListener,
    placementName: String,
    loadId: String,
    winningBidInfo: Map<String, String?>,
    exception: ChartboostMediationAdException?,
    bannerSize: Size,
) = notifyAdCached(listener, placementName, loadId, winningBidInfo, exception, bannerSize)
