package com.jh.biddingkit.utils;

import android.text.TextUtils;

import java.util.Map;

import bidding.BidRequest;

/**
 * 竞价底价: sends the floor price with a bid unless the zone's "s2s_return_floor_price" is "0".
 */
public class BidFloorUtils {

    public static void setBidFloor(Map<String, String> customParams, BidRequest bidRequest, double price) {
        String returnFloor = customParams == null ? null : customParams.get("s2s_return_floor_price");
        if (!TextUtils.equals(returnFloor, "0")) {
            bidRequest.setS2s_return_floor_price(true);
            bidRequest.setBidFloor(price);
            bidRequest.setBidFloorCur("USD");
        }
    }
}
