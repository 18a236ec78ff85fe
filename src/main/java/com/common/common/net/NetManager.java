/*
 * Lazily created singleton that holds the common group parameter for requests.
 */
package com.common.common.net;

/**
 * 网络请求公共参数
 */
public class NetManager {

    /**
     * volatile together with the second null check inside the lock means only one instance is
     * created and other threads see it fully built.
     */
    private static volatile NetManager instance;

    /** 服务端分组，未分组为空 */
    private String group = "";

    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    public String getGroup() {
        return group;
    }
}
