package events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.common.common.UserApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用事件中心：统计应用的前台时长，应用退到后台时把本次时长分发给各监听者的 onActive
 */
public final class EventCenter implements Application.ActivityLifecycleCallbacks {

    private static volatile EventCenter instance;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    /** 已 start 的 Activity 数，0 表示应用在后台 */
    private int startedCount;

    private long foregroundSince;

    private long foregroundSinceElapsed;

    public static EventCenter getInstance() {
        if (instance == null) {
            synchronized (EventCenter.class) {
                if (instance == null) {
                    EventCenter center = new EventCenter();
                    UserApp.curApp().registerActivityLifecycleCallbacks(center);
                    instance = center;
                }
            }
        }
        return instance;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            foregroundSince = System.currentTimeMillis();
            foregroundSinceElapsed = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            int seconds = (int) ((SystemClock.elapsedRealtime() - foregroundSinceElapsed) / 1000L);
            for (EventListener listener : listeners) {
                listener.onActive(foregroundSince, seconds);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
