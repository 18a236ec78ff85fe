/*
 * Tags a caller's JSONObject with the test type, mutating it in place, and reports it as
 * "testEvent"; JSONExceptions are only printed.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

import com.common.newstatistic.StatisticsManager;

public class TestEventReporter {
    public static void reportTestEvent(String testType, JSONObject jo) {
        try {
            jo.put("testType", testType);
            StatisticsManager.getInstance().reportEvent("testEvent", jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
