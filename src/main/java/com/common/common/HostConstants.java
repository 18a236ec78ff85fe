package com.common.common;

import java.util.Locale;

/** The maker's servers by business name; each request reports its name (Request.getBizName) to the network statistics. */
public enum HostConstants {
    USERLOGIN, ANNOUNCEMENT, PAY, REMOTECFG, CDN, ATTRIBUTION, CLOUDARCHIVE, CDN_ARCHIVE;

    public String getBizName() {
        return name().toLowerCase(Locale.ENGLISH);
    }
}
