/*
 * Request body for fetching announcements. The caller sets each value through a setter, and @Keep
 * keeps the fields from being removed or renamed by shrinking. Numeric fields left unset stay 0
 * and unset strings stay null.
 */
package com.common.common.announcement.net;

import androidx.annotation.Keep;

/**
 * 获取公告的请求参数。
 */
@Keep
public class AnnouncementGetInfoRequest {
    private int announcementState;
    private String channelCode;
    private long ctime;
    private String aid;
    private String languageCode;
    private int versionNo;

    public void setAnnouncementState(int announcementState) {
        this.announcementState = announcementState;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;
    }
}
