package app.login2;

import com.common.common.UserAppHelper;

/**
 * 判断是否运行在 PC 上（Google Play 游戏 PC 版）
 */
public class PlatformChecker {
    public static boolean isPc() {
        return UserAppHelper.getApplication().getPackageManager()
                .hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }
}
