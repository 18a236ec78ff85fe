/*
 * Keeps the app's live Activities ordered by most recent creation or resume, and counts started
 * Activities to tell foreground from background. As lifecycle callbacks, it moves an Activity to
 * the end of the list on create and on resume and drops it on destroy, so the last entry is the
 * top Activity. When the start count rises to 1, every observer is told the app entered the
 * foreground; when it falls to 0, they are told it entered the background.
 */
package com.common.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.common.common.AppLifecycleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activity 栈与前后台状态跟踪，前后台切换通知 AppLifecycleObserver
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Single shared instance; getInstance does not use its Context argument.
     */
    private static volatile ActivityTracker instance;

    /**
     * CopyOnWriteArrayList lets lifecycle callbacks change the list while other code iterates over
     * it.
     */
    private final List<Activity> activities = new CopyOnWriteArrayList<>();
    private final List<AppLifecycleObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Number of Activities between onStart and onStop. For example, opening B over A gives 2 when
     * B starts, then 1 when A stops, so no background event fires during the switch.
     */
    private int startedCount = 0;

    public static ActivityTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public void addLifecycleObserver(AppLifecycleObserver observer) {
        observers.add(observer);
    }

    public List<Activity> getActivities() {
        // Returns a copy, so callers cannot change the tracked list.
        return new ArrayList<>(activities);
    }

    public List<Activity> getActivityList() {
        return getActivities();
    }

    public Activity getTopActivity() {
        // Null when no Activity is tracked.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** 最近创建或回到前台的该类 Activity（如游戏的 GameActivity，其它 Activity 在其上层或正在结束时也是它） */
    public <T extends Activity> T getTopActivity(Class<T> type) {
        List<Activity> list = getActivities();
        // Walks from the newest end, so the most recently created or resumed instance of the type
        // wins.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (type.isInstance(list.get(i))) {
                return type.cast(list.get(i));
            }
        }
        return null;
    }

    public boolean isForeground() {
        return startedCount > 0;
    }

    public boolean isAppBackground() {
        // Counts zero and below as background, the exact complement of isForeground.
        return startedCount <= 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps each Activity in the list at most once and moves a re-created or
        // resumed one to the end.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            for (AppLifecycleObserver observer : observers) {
                observer.onAppEnterForeground();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // Only the step down to exactly 0 notifies; a count above 0 means another Activity is
        // still started.
        if (startedCount == 0) {
            for (AppLifecycleObserver observer : observers) {
                observer.onAppEnterBackground();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A destroyed Activity is removed wherever it sits in the list, not only from the top.
        activities.remove(activity);
    }
}
