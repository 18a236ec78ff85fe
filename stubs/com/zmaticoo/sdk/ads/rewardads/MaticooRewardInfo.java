// Stand-in for the zMaticoo SDK (an AAR): the reward a rewarded video grants.
package com.zmaticoo.sdk.ads.rewardads;

public class MaticooRewardInfo {
}
