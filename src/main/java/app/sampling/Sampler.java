/*
 * Decides once per init whether this run is sampled, keeping the result and the hit time in public
 * static fields. It also forwards events and logs to the callback given to init, and before init
 * both calls do nothing.
 */
package app.sampling;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.util.HashMap;
import java.util.Random;

/**
 * 采样器 - 按samplingRate采样(每samplingRate个命中一个) 单线程设计：多线程调用此类的方法安全性问题应由调用者来保证
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class Sampler {
    private static SamplerCallback callback;

    public static boolean sampled; // 是否命中采样频率
    public static long startTime; // 开始采样时间
    public static boolean enabled;  // 是否开启

    private static int parseRate(String rateStr, int defRate) {
        int rate = defRate;

        if (!TextUtils.isEmpty(rateStr)) {
            try {
                // The value is rounded up, so "2.3" gives a rate of 3. Empty or non-numeric input
                // keeps defRate.
                double highLevel = Math.ceil(Double.parseDouble(rateStr));
                rate = Double.valueOf(highLevel).intValue();
            } catch (Exception ignored) {
            }
        }
        return rate;
    }


    public static void reportEvent(HashMap<String, Object> paramsMap) {
        if (callback != null) {
            callback.onEvent(paramsMap);
        }
    }

    public static void log(String text) {
        if (callback != null) {
            callback.onLog("cmwm-", text);
        }
    }

    private static boolean shouldSample(String samplingRate) {
        int sampleRate = parseRate(samplingRate, 0);
        // A rate of 0 or below never samples. A rate of 4 hits when nextInt(4) returns 0, about
        // one time in four.
        return sampleRate > 0 && new Random().nextInt(sampleRate) == 0;
    }

    public static void init(boolean isEnabled, String samplingRate, SamplerCallback cb) {
        enabled = isEnabled;

        // The callback is stored before logging, so the init message already reaches the new
        // callback.
        callback = cb;
        log("初始化CMWorkManager, samplingRate:" + samplingRate);

        boolean currentRateHit = shouldSample(samplingRate);
        if (currentRateHit) {
            startTime = System.currentTimeMillis();
            log("命中采样率");
        }
        // sampled is overwritten on each init, but startTime changes only on a hit and otherwise
        // keeps its earlier value.
        sampled = currentRateHit;
    }
}
