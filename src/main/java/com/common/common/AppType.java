/*
 * Fixed set of app-type constants compared by name, whose equals also matches a plain string with
 * the same name.
 */
package com.common.common;

/**
 * 应用类型。调用方常把类型与类型名字符串比较（AppType.SDK.equals(UserAppHelper.getAppTypeName())），
 * 因此 equals 同时接受 AppType 与其 name 字符串。
 */
public class AppType {
    public static final AppType SDK = new AppType("SDK");
    public static final AppType C_GAME_APP = new AppType("C_GAME_APP");
    public static final AppType COCOS_GAME_APP = new AppType("COCOS_GAME_APP");
    public static final AppType U3D_GAME_APP = new AppType("U3D_GAME_APP");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AppType) {
            return name.equals(((AppType) o).name);
        }
        // A non-AppType argument is compared as-is with the name, so AppType.SDK.equals("SDK") is
        // true and AppType.SDK.equals(null) is false.
        return name.equals(o);
    }

    @Override
    public int hashCode() {
        // Hashing by name gives equal AppType instances the same hash code, in line with equals
        // for AppType arguments.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
