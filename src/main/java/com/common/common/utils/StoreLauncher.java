/*
 * Opens an app's store page from an Activity and can finish that Activity afterwards; openOwnStore
 * uses the caller's package name, pins no store and keeps the Activity open.
 */
package com.common.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 跳转应用商店的详情页：优先用指定的商店包名打开 market 链接，没有商店时打开 Google Play 网页。
 */
public class StoreLauncher {

    public static void openAppStore(Activity activity, String appId, String marketPkg, boolean finishActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        if (!TextUtils.isEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fallback Intent has no package set; if it also finds no handler, the exception
            // propagates and finish is skipped.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
        }
        if (finishActivity) {
            activity.finish();
        }
    }

    public static void openOwnStore(Activity activity) {
        openAppStore(activity, activity.getPackageName(), null, false);
    }
}
