/*
 * Announcement service reply: it adds to the shared NetResultBean fields a list of announcements,
 * each with an id, title, content and image URL. Both classes have only getters, so their fields
 * are filled from outside, and @Keep keeps them under shrinking.
 */
package com.common.common.announcement.net;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;

import java.util.List;

/**
 * 公告服务的应答：当前有效的公告列表。
 */
@Keep
public class AnnouncementGetInfoResponse extends NetResultBean {
    private List<Announcement> data;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Announcement> getData() {
        return data;
    }

    @Keep
    public static class Announcement {
        private String id;
        private String title;
        private String content;
        private String imageUrl;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
