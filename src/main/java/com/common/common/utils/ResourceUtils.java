/*
 * Resolves a resource id by name through LocaleUtils, using the application from UserAppHelper as
 * the context.
 */
package com.common.common.utils;

import com.common.common.UserAppHelper;

public class ResourceUtils {
    /**
     * @deprecated 请使用  LocaleUtils.getInstance().getResourceId()
     */
    @Deprecated
    public static int getResourceId(String name) {
        return LocaleUtils.getInstance().getResourceId(UserAppHelper.getApplication(), name);
    }
}
