/*
 * Fetches the announcement list once the game's first scene has loaded and asks the network helper
 * to cache each announcement's image under its id. Both the fetch and every image download only
 * log their outcome, and nothing is returned to the caller.
 */
package com.weltaria.common.announcement;

import android.content.Context;

import com.common.common.announcement.net.AnnouncementGetInfoResponse;
import com.weltaria.common.utils.LogUtils;

import announcement.AnnouncementNetUtil;
import announcement.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告：游戏首个场景加载后取公告，并把各公告的图片缓存到本地。
 */
public class AnnouncementUtil {
    private static final String TAG = "COM-AnnouncementManager";
    private static final AnnouncementUtil INSTANCE = new AnnouncementUtil();

    public static AnnouncementUtil getInstance() {
        return INSTANCE;
    }

    public void initInGameFirstSceneLoadEnd(Context context) {
        AnnouncementNetUtil.fetchAnnouncement(context, new ResultCallback<AnnouncementGetInfoResponse>() {
            @Override
            public void onFailed(String code, String msg) {
                LogUtils.i(TAG, "获取公告失败 code:" + code + " msg:" + msg);
            }

            @Override
            public void onSuccess(AnnouncementGetInfoResponse data) {
                // A response with no list counts as empty, so the log shows 0 and no image is
                // requested.
                List<AnnouncementGetInfoResponse.Announcement> announcements = data.getData() == null ? new ArrayList<>() : data.getData();
                LogUtils.i(TAG, "获取公告成功，共 " + announcements.size() + " 条");
                for (AnnouncementGetInfoResponse.Announcement announcement : announcements) {
                    // Each announcement gets its own request and callback, so one failed image
                    // does not stop the rest of the loop.
                    AnnouncementNetUtil.loadImage(context, announcement.getImageUrl(), announcement.getId(), new ResultCallback<String>() {
                        @Override
                        public void onFailed(String code, String msg) {
                            LogUtils.i(TAG, "公告图片下载失败：" + msg);
                        }

                        @Override
                        public void onSuccess(String imageName) {
                            // The callback's string is the cached image's name, which is only
                            // logged here.
                            LogUtils.i(TAG, "公告图片已缓存：" + imageName);
                        }
                    });
                }
            }
        });
    }
}
