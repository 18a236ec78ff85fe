/*
 * Records launch data at startup: init calls the first-launch check and then the launch-day
 * recorder with the application, and ignores the check's result.
 */
package startup;

import android.app.Application;

import com.common.common.utils.AppLaunchDay;
import com.common.common.utils.AppLaunchUtils;

/**
 * 启动记录：首次启动与启动次数
 */
public class StartupInitializer {
    public static void init(Application application) {
        AppLaunchUtils.getInstance().isFirstLaunch(application);
        AppLaunchDay.getInstance().recordLaunch(application);
    }
}
