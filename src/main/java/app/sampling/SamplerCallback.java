/*
 * Receiver for the events and log lines that Sampler forwards.
 */
package app.sampling;

import java.util.HashMap;

public interface SamplerCallback {
    void onEvent(HashMap<String, Object> paramsMap);

    void onLog(String tag, String text);
}
