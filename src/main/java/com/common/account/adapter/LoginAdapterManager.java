/*
 * Keeps one process-wide registry from login type string to login adapter, filled by init and read
 * by lookups and by the login panel. init registers a server adapter for five formats and a
 * Facebook adapter for one. The panel list then filters a fixed panel order against that registry,
 * and getAppLoginType joins the panel's types into one string.
 */
package com.common.account.adapter;

import android.app.Application;
import android.text.TextUtils;

import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 按登录方式（LoginFormat 的 loginType）管理登录适配器。
 */
public class LoginAdapterManager {
    /**
     * 登录面板上可选的登录方式；自动登录和聚合登录不在面板上。
     */
    private static final LoginFormat[] PANEL_TYPES = {LoginFormat.TU, LoginFormat.PHONE, LoginFormat.EMAIL, LoginFormat.FB};

    /**
     * Keyed by getLoginType(). It stays empty until init runs, so lookups before then return null
     * and the panel list is empty.
     */
    private final Map<String, AbstractLoginAdapter> adapters = new LinkedHashMap<>();

    private static class InstanceHolder {
        private static final LoginAdapterManager INSTANCE = new LoginAdapterManager();
    }

    public static LoginAdapterManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LoginAdapterManager() {
    }

    public void init(Application application) {
        // put replaces existing entries, so calling init again swaps in new adapter instances
        // instead of adding duplicates.
        for (LoginFormat format : new LoginFormat[]{LoginFormat.ATM, LoginFormat.TU, LoginFormat.PHONE, LoginFormat.EMAIL, LoginFormat.WT_UNION}) {
            adapters.put(format.getLoginType(), new ServerLoginAdapter(format));
        }
        adapters.put(LoginFormat.FB.getLoginType(), new FacebookLoginAdapter());
    }

    /**
     * @return 不支持的登录方式返回 null
     */
    public AbstractLoginAdapter getAdapter(String loginType) {
        return adapters.get(loginType);
    }

    public List<LoginSupportItemInfo> getAppSupportLoginType() {
        List<LoginSupportItemInfo> items = new ArrayList<>();
        for (LoginFormat format : PANEL_TYPES) {
            // The order follows PANEL_TYPES, not registration order. Formats that are registered
            // but absent from PANEL_TYPES, such as ATM and WT_UNION, never reach the panel.
            if (adapters.containsKey(format.getLoginType())) {
                String name = TextUtils.isEmpty(format.getLoginName()) ? format.name() : format.getLoginName();
                items.add(new LoginSupportItemInfo(format.getLoginType(), name));
            }
        }
        return items;
    }

    /**
     * @return 支持的登录方式，以逗号分隔，如 "0,1,2,5"
     */
    public String getAppLoginType() {
        List<String> types = new ArrayList<>();
        for (LoginSupportItemInfo item : getAppSupportLoginType()) {
            types.add(item.getLoginType());
        }
        return TextUtils.join(",", types);
    }
}
