// Stand-in for the AppLovin MAX SDK: the reward of a rewarded ad (only its type is used).
package com.applovin.mediation;

public class MaxReward {
}
