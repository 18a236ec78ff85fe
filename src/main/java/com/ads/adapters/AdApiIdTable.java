/*
 * Holds two static tables of {api id, mapped id} pairs, with lookups that scan a table in order
 * and return the whole matching pair, or null when the id is absent. The two video interstitial
 * rows also appear in the main table.
 */
package com.ads.adapters;

public class AdApiIdTable {

    // pairs of {api id, mapped id}
    public static final int[][] ADV_API_IDS = new int[][]{
            {501,2},{502,4},{503,5},{504,6},{505,7},{506,8},{507,9},{508,10},
            {509,11},{510,12},{511,13},{512,14},{513,15},{514,16},{515,17},{516,18},
            {517,1},{518,3},{519,19},{520,20},{521,21},{522,22},{523,23},{524,24},
            {525,25},{526,26},{527,27},{528,28},{529,29},{530,30},{531,31},{532,32},
            {533,33},{534,34},{535,35},{536,36},{537,37},{538,38},{539,39},{540,40},
    };

    /**
     * Returns the table's own row array, not a copy, so writing into the result changes the shared
     * table. The scan covers 40 rows, so for example 517 yields {517,1} and 600 yields null.
     */
    public static int[] getApiIds(int apiId){
        for (int[] apiInfo : ADV_API_IDS){
            if (apiInfo[0] == apiId){
                return apiInfo;
            }
        }
        return null;
    }

    /**
     * 视频插屏的 {api id, mapped id} 对
     */
    public static final int[][] ADV_VIDEO_INTERS_API_IDS = new int[][]{
            {522,22},{524,24},
    };

    /**
     * Same scan over the two video interstitial rows. Any id other than 522 or 524 gives null.
     */
    public static int[] getVideoIntersApiIds(int apiId){
        for (int[] apiInfo : ADV_VIDEO_INTERS_API_IDS){
            if (apiInfo[0] == apiId){
                return apiInfo;
            }
        }
        return null;
    }

}
