// Stand-in for the Chartboost Mediation (Helium) SDK's ad error type.
package com.chartboost.heliumsdk.domain

class ChartboostMediationAdException(message: String?) : Exception(message)
