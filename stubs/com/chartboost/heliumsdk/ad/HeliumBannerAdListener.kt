// Stand-in for the Chartboost Mediation (Helium) SDK's banner listener: only the member the project calls.
package com.chartboost.heliumsdk.ad

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException

interface HeliumBannerAdListener {
    fun onAdCached(
        placementName: String,
        loadId: String,
        winningBidInfo: Map<String, String?>,
        error: ChartboostMediationAdException?,
    )
}
