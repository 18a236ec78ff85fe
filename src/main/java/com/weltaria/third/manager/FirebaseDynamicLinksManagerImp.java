package com.weltaria.third.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.managers.FirebaseDynamicLinksManager;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.LogUtils;
import com.weltaria.common.utils.ShareConfig;
import com.tallara.common.statistic.StatisticHelper;

import java.net.URLDecoder;
import java.util.HashMap;

@Keep
public class FirebaseDynamicLinksManagerImp implements FirebaseDynamicLinksManager {

    private static final String TAG = "COM-FirebaseDynamicLinksManager";

    public static final String ANIM_SHARE_URL = "https://play.google.com/store/apps/details?id=";
    public static final String SHARE_TAG = "share_property=";

    private String deepLink = null;

    private boolean isDownloadFlag = false;
    private boolean haveOpen = false;
    private String prefixLinks;

    private String convert(String utfString) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < utfString.length(); i++) {
            sb.append(String.format("\\u%04x", (int) utfString.charAt(i)));
        }
        return sb.toString();
    }

    private String revert(String revert) {
        StringBuilder sb = new StringBuilder();

        String[] array = revert.split("\\\\u");
        for (int i = 1; i < array.length; i++) {
            int n = Integer.parseInt(array[i], 16);
            sb.append((char) (n));
        }
        return sb.toString();
    }

    @Override
    public void checkLoadedByDynamicLinks(Activity activity) {
        Intent pendingIntent = activity.getIntent();
        if (pendingIntent != null) {
            if (pendingIntent.getData() != null && !pendingIntent.getData().getHost().isEmpty()) {
                deepLink = pendingIntent.getData().toString();
                // Only URIs that start with the Play Store details URL are handled; deepLink still
                // keeps the raw URI assigned just above.
                if (!deepLink.startsWith(ANIM_SHARE_URL)) {
                    LogUtils.e(TAG, "不是通过动态链接打开..>" + deepLink);
                    return;
                }
                try {
                    // If decoding or revert throws, the catch keeps whatever deepLink held at that
                    // point, and reporting still goes ahead.
                    deepLink = URLDecoder.decode(deepLink, "UTF-8");
                    if (deepLink.contains("\\u")) {
                        String url = ANIM_SHARE_URL + activity.getPackageName();
                        url += "|";
                        String rev = revert(deepLink);
                        // Rebuilds the link from this app's own package name, so the stored link
                        // has the form store URL, "|", decoded parameter.
                        deepLink = url + rev;
                        LogUtils.i(TAG, "转码后的字符：" + rev);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.i(TAG, "打开地址：" + deepLink);
                HashMap<String, String> hashMap = new HashMap<>();
                // A launch counts as a share install only once per instance and only before the
                // game has read the link; after that, every launch reports dynamic_open.
                if (ShareConfig.getInstance().isEnabled() && deepLink.contains(SHARE_TAG) && !isDownloadFlag && !haveOpen) {
                    String[] str = deepLink.split(SHARE_TAG);
                    String shareProperty;
                    // A single marker gives its value cut at the first "|", so
                    // ...share_property=abc|x gives abc. Two markers, or a marker at the very end
                    // (its empty tail is dropped by split), fall back to dynamic_download.
                    if (str.length == 2) {
                        shareProperty = str[1];
                        // drop the parameters appended after the share property
                        if (shareProperty.contains("|")) {
                            String[] st = shareProperty.split("\\|");
                            shareProperty = st[0];
                        }
                    } else {
                        shareProperty = "dynamic_download";
                    }
                    LogUtils.i(TAG, "通过动态链接下载安装 shareProperty..>" + shareProperty);
                    hashMap.put("media_source", shareProperty);
                    isDownloadFlag = true;
                } else {
                    LogUtils.i(TAG, "通过动态链接打开APP ");
                    hashMap.put("media_source", "dynamic_open");
                }
                StatisticHelper.reportEvent(new Gson().toJson(hashMap));
            }
        }
    }

    @Nullable
    @Override
    public String getCurDynamicLinks() {
        // Marks the link as consumed, which stops later checks from reporting a share install. The
        // value is null until a launch intent with a host has been seen, and it is set even for a
        // URI rejected by the store-URL test.
        haveOpen = true;
        LogUtils.i(TAG, "游戏获取动态链接..>" + deepLink);
        return deepLink;
    }

    @Override
    public void shareDynamicLinks(Activity activity, String json) {
        // The prefix is read from Android config once and then cached; while it is still empty,
        // sharing is skipped.
        if (TextUtils.isEmpty(prefixLinks)) {
            prefixLinks = CommonUtil.getAndroidValue("DYNAMIC_LINKS_PREFIX");
        }
        LogUtils.i(TAG, "json..>" + json + "<...>" + prefixLinks);
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(prefixLinks)) {
            return;
        }
        // The JSON must carry title, content and urlparam as string values.
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        String title = data.get("title").getAsString();
        String content = data.get("content").getAsString();
        String urlparam = data.get("urlparam").getAsString();
        String packageName = activity.getPackageName();
        String link = ANIM_SHARE_URL + packageName;
        // The plain store URL, kept before the parameter is appended, is shared as the fallback
        // when the short link fails.
        final String androidLink = link;
        if (!TextUtils.isEmpty(urlparam)) {
            String code = convert(urlparam);
            link += "|" + code;
        }

        link = prefixLinks + "/?link=" + link + "&apn=" + packageName;

        LogUtils.i(TAG, "share final  url.>" + link);
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(Uri.parse(link))
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            // A successful task without a short link shares nothing.
                            if (task.getResult().getShortLink() != null) {
                                Uri shortLink = task.getResult().getShortLink();
                                BaseActivityHelper.shareAppBySys(activity, title, content + " " + shortLink.toString(), null);
                                LogUtils.i(TAG, "创建动态链接成功...>" + shortLink);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                        // Handle failure
                        LogUtils.e(TAG, "创建动态链接失败..直接使用链接分享>" + e.getMessage());
                        BaseActivityHelper.shareAppBySys(activity, title, content + " " + androidLink, null);
                    }
                });
    }
}
