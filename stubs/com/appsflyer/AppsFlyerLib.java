/**
 * Stand-in for the AppsFlyer SDK (AppsFlyerLib), with no network. It keeps what the project gives
 * it (dev key, customer id, consent, settings, events) so that a run can read it back. The session
 * starts on start(), or, after waitForCustomerUserId(true), once the customer id is set; events
 * logged before that wait for it. Answers come on the main looper.
 */
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final int NO_DEV_KEY = 1;
    private static AppsFlyerLib instance;

    public String devKey;
    public String customerUserId;
    public String uninstallToken;
    public AppsFlyerConsent consent;
    public boolean sessionStarted;
    /** Settings by the name of the setter that gave them (setCollectIMEI, setHost, ...). */
    public final Map<String, Object> settings = new HashMap<>();
    /** Events sent, in order: name and values. */
    public final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    private boolean waitForCustomerUserId;
    private AppsFlyerRequestListener startListener;
    private boolean startRequested;
    private final List<Runnable> waiting = new ArrayList<>();
    private String uid;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * The conversion listener and the context are ignored here, while AppsFlyer's init registers
     * the listener to receive conversion data.
     */
    public AppsFlyerLib init(String key, AppsFlyerConversionListener conversionListener, Context context) {
        devKey = key;
        return this;
    }

    /**
     * No request is sent here; AppsFlyer reports the launch to its servers when the session
     * starts.
     */
    public void start(Context context, String key, AppsFlyerRequestListener listener) {
        if (key != null) {
            devKey = key;
        }
        startListener = listener;
        startRequested = true;
        if (!waitForCustomerUserId || customerUserId != null) {
            startSession();
        }
    }

    private void startSession() {
        if (TextUtils.isEmpty(devKey)) {
            answer(startListener, NO_DEV_KEY, "no dev key");
            return;
        }
        sessionStarted = true;
        answer(startListener, 0, null);
        for (Runnable r : waiting) {
            r.run();
        }
        waiting.clear();
    }

    private static void answer(AppsFlyerRequestListener listener, int code, String message) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 0) {
                listener.onSuccess();
            } else {
                listener.onError(code, message);
            }
        });
    }

    /**
     * The id lives only in this object, built from the clock and a random number, while AppsFlyer
     * keeps its UID on the device across launches.
     */
    public String getAppsFlyerUID(Context context) {
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
        }
        return uid;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        if (startRequested && !sessionStarted) {
            startSession();
        }
    }

    public void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public void logEvent(Context context, String name, Map<String, Object> values, AppsFlyerRequestListener listener) {
        Runnable send = () -> {
            events.add(new AbstractMap.SimpleEntry<>(name, values));
            answer(listener, 0, null);
        };
        if (sessionStarted) {
            send.run();
        } else {
            waiting.add(send);
        }
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }

    public void setConsentData(AppsFlyerConsent consentData) {
        consent = consentData;
    }

    public void enableTCFDataCollection(boolean enable) {
        settings.put("enableTCFDataCollection", enable);
    }

    public void setHost(String prefix, String host) {
        settings.put("setHost", prefix + host);
    }

    public void setLogLevel(AFLogger.LogLevel level) {
        settings.put("setLogLevel", level);
    }

    public void setDebugLog(boolean debug) {
        settings.put("setDebugLog", debug);
    }

    public void setCollectIMEI(boolean collect) {
        settings.put("setCollectIMEI", collect);
    }

    public void setCollectAndroidID(boolean collect) {
        settings.put("setCollectAndroidID", collect);
    }

    public void setCollectOaid(boolean collect) {
        settings.put("setCollectOaid", collect);
    }

    public void setImeiData(String imei) {
        settings.put("setImeiData", imei);
    }

    public void setAndroidIdData(String androidId) {
        settings.put("setAndroidIdData", androidId);
    }
}
