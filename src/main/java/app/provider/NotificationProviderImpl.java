/*
 * Implements NotificationProvider by forwarding each call to the LocalNotifyHelper singleton,
 * passing the Application context where the helper needs one; no state is kept here.
 */
package app.provider;

import androidx.annotation.Nullable;

import com.common.common.UserAppHelper;
import com.common.localnotify.LocalNotifyHelper;
import com.common.route.notification.NotificationProvider;

public class NotificationProviderImpl implements NotificationProvider {

    @Override
    public void showDelayNotify(String mEventName) {
        LocalNotifyHelper.getInstance().scheduleDelayedPush(UserAppHelper.getApplication(), mEventName);
    }

    @Override
    public void cancelCurNotify(@Nullable String mEventName) {
        LocalNotifyHelper.getInstance().cancelDelayedPush(UserAppHelper.getApplication(), mEventName);
    }

    @Override
    public void initActiveTime() {
        // Initializing active time is delegated as a full reset of the helper.
        LocalNotifyHelper.getInstance().reset();
    }

    @Override
    public boolean getNotifyOpenState() {
        return LocalNotifyHelper.getInstance().isNotifyEnabled();
    }


    @Override
    public void cancelInAppMessageStatic() {
        LocalNotifyHelper.getInstance().cancelAll(UserAppHelper.getApplication());
    }

    @Override
    public void scheduleInAppMessageStatic() {
        // Scheduling is deferred to the helper until its configuration is ready.
        LocalNotifyHelper.getInstance().scheduleWhenConfigReady(UserAppHelper.getApplication());

    }

}
