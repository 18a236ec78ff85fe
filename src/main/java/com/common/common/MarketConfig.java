package com.common.common;

/**
 * 市场配置统一管理类
 */
public class MarketConfig {
    
    // 当前应用类型
    public static AppType currentAppType = AppType.C_GAME_APP;
    
    // 调试标志 - 默认为false
    public static boolean debugEnabled = false;
    

    
    // 应用市场包名列表
    public static final String[] appMarketPackages = {"app.aligame.cn", "", 
            "com.baidu.appsearch", "com.aspire.mm", "com.egame", 
            "com.infinit.wostore.ui", "com.gionee.aora.market", 
            "com.android.vending", "com.hiapk.marketpho", "", 
            "", "com.lenovo.leos.appstore", "com.letv.app.appstore", 
            "com.market2345", "", "com.m4399.gamecenter", 
            "", "com.mumayi.market.ui", "cn.ninegame.gamemanager.yz", 
            "com.oppo.market", "com.sec.android.app.samsungapps", "com.sogou.androidtool", 
            "com.tencent.android.qqdownloader", "", "com.wandoujia.phoenix2", 
            "", "com.yingyonghui.market", "com.joinme.maindaemon", 
            "com.amazon.venezia", "", "com.taptap", "com.hihonor.appmarket"};
    
    // 应用市场名称列表，与包名列表按下标对应
    public static final String[] appMarketNames = {"", "", "baidu", "yidong", 
            "tianyi", "liantong", "jinli", "google", "", 
            "", "", "lianxiang", "letv", "2345", 
            "360", "4399", "", "mumayi", "", 
            "oppo", "samsung", "sougou", "tencent", 
            "vivo", "wandoujia", "", "yingyonghui", 
            "", "amazon", "", "", "honor"};
    
    // 渠道名称列表
    public static final String[] channelNames = {"oppo", "vivo", "", "360", "", 
            "", "", "wandoujia", "", "", 
            "4399", "amazon", "bilibili", "honor", "tencent", "", "tencent_pay"};

    // 预留渠道列表
    public static final String[] reservedChannels = {"", "", "", "", "", "", "", ""};
}
