/*
 * Logs the entered game's name, then passes the same name to the AdsManagerTemplate singleton's
 * onEnterGame; this class keeps no state.
 */
package com.weltaria.common.managers;

import androidx.annotation.Keep;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.utils.LogUtils;

/**
 * 进入游戏管理接口的实现类
 */

@Keep
public class DBTEnterGameManagerImp implements DBTEnterGameManager {
    @Override
    public void onEnterGame(String name) {
        LogUtils.logD("COM-EnterGameManager", "COMEnterGameManagerImp---onEnterGame---gameName:" + name);
        AdsManagerTemplate.getInstance().onEnterGame(name);
    }
}
