package com.ads.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告SDK初始化管理基类: one singleton per SDK. {@link #initSDK} keeps the ids, starts
 * {@link #initPlatforSDK} once, queues the callbacks of calls made while it runs and answers at
 * once when the SDK is ready. A failed init may be tried again.
 */
public abstract class BaseInitManager {

    public interface InitCallback {
        void onInitSucceed(Object result);

        void onInitFail(Object error);
    }

    protected String TAG = "BaseInitManager ";
    /** The ids string split on ",": [0] and [1]. */
    protected String FIRSTID;
    protected String SECONDID;
    protected String initErrorMsg;
    protected String mediationProvider;

    private volatile boolean init;
    private volatile boolean initing;
    private final List<InitCallback> callbacks = new ArrayList<>();

    protected BaseInitManager() {
    }

    /** Starts the SDK with FIRSTID/SECONDID; ends in {@link #OnInitSuccess} or {@link #OnInitFaile}. */
    public abstract void initPlatforSDK(Context context);

    public void initSDK(Context context, String ids, InitCallback callback) {
        if (init) {
            if (callback != null) {
                callback.onInitSucceed("");
            }
            return;
        }
        synchronized (callbacks) {
            if (callback != null) {
                callbacks.add(callback);
            }
            if (initing) {
                return;
            }
            initing = true;
        }
        if (!TextUtils.isEmpty(ids)) {
            String[] idArray = ids.split(",");
            FIRSTID = idArray[0];
            SECONDID = idArray.length > 1 ? idArray[1] : "";
        }
        log("initSDK " + ids);
        initPlatforSDK(context);
    }

    public boolean isInit() {
        return init;
    }

    protected void OnInitSuccess(Object result) {
        log("init success");
        init = true;
        // the privacy states sent while the SDK was starting reached nothing
        updatePrivacyStates();
        for (InitCallback callback : takeCallbacks()) {
            callback.onInitSucceed(result);
        }
    }

    protected void OnInitFaile(Object error) {
        log("init fail " + initErrorMsg);
        for (InitCallback callback : takeCallbacks()) {
            callback.onInitFail(error);
        }
    }

    private List<InitCallback> takeCallbacks() {
        synchronized (callbacks) {
            initing = false;
            List<InitCallback> list = new ArrayList<>(callbacks);
            callbacks.clear();
            return list;
        }
    }

    /** Whether an adapter may request before init; true unless the SDK says otherwise. */
    public boolean InitAtRequest() {
        return true;
    }

    public void setMediationProvider(String provider) {
        mediationProvider = provider;
    }

    /** Whether the stable GDPR flow (EEA location plus the user's consent) applies. */
    protected boolean isExecuteStableGDPR(Context context) {
        return true;
    }

    /** Re-sends the privacy flags (also once the SDK has started); nothing by default. */
    public void updatePrivacyStates() {
    }

    /** Ad networks this SDK must not serve; none by default. */
    public int[] getProhibitedAdzPlatId() {
        return new int[0];
    }

    protected void log(String msg) {
        LogUtils.LogDByDebug(TAG + msg);
    }
}
