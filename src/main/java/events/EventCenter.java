/*
 * Singleton lifecycle observer that registers itself with ActivityTracker on first access. It
 * records when the app comes to the foreground. On each move to the background it gives the start
 * time and the elapsed whole seconds to every registered listener.
 */
package events;

import android.os.SystemClock;

import com.common.common.AppLifecycleObserver;
import com.common.common.UserApp;
import com.common.common.utils.ActivityTracker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 应用事件中心：统计应用的前台时长，应用退到后台时把本次时长分发给各监听者的 onActive
 */
public final class EventCenter implements AppLifecycleObserver {

    private static volatile EventCenter instance;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    /** 进入前台的时间戳（ms） */
    private long foregroundSince;

    /**
     * Reads the monotonic clock for the duration, so wall-clock changes while the app is in the
     * foreground don't skew it.
     */
    private long foregroundSinceElapsed;

    public static EventCenter getInstance() {
        if (instance == null) {
            synchronized (EventCenter.class) {
                if (instance == null) {
                    EventCenter center = new EventCenter();
                    ActivityTracker.getInstance(UserApp.curApp()).addLifecycleObserver(center);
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
    public void onAppEnterForeground() {
        foregroundSince = System.currentTimeMillis();
        foregroundSinceElapsed = SystemClock.elapsedRealtime();
    }

    @Override
    public void onAppEnterBackground() {
        // Integer division truncates: 2999 ms in the foreground gives 2 seconds.
        int seconds = (int) ((SystemClock.elapsedRealtime() - foregroundSinceElapsed) / 1000L);
        for (EventListener listener : listeners) {
            listener.onActive(foregroundSince, seconds);
        }
    }
}
