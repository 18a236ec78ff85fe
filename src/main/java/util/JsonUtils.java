/*
 * Copies every key of one JSONObject into another, turning Date values into strings with
 * DateUtil's shared format so the target holds only JSON-friendly text.
 */
package util;

import java.util.Date;
import java.util.Iterator;

import app.util.DateUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void copyWithFormattedDates(JSONObject sourceJo, JSONObject targetJo) throws JSONException {
        Iterator<?> sit = sourceJo.keys();
        while(sit.hasNext()) {
            String key = (String) sit.next();
            Object value =  sourceJo.get(key);
            if(value instanceof Date) { //这里检测Date类型
                targetJo.put(key, DateUtil.getDateFormat().format((Date)value));
            } else if(value instanceof JSONArray) { //处理数组中的Date
                // Only one level deep: Dates inside a top-level array are formatted, but nested
                // arrays and objects are copied by reference unchanged.
                JSONArray tmp = new JSONArray();
                JSONArray sourceArr =  (JSONArray)value;
                for(int i = 0; i < sourceArr.length(); i++) {
                    Object eVal = sourceArr.get(i);
                    if(eVal instanceof Date) { //这里检测Date类型
                        tmp.put(DateUtil.getDateFormat().format((Date)eVal));
                    } else {
                        tmp.put(eVal);
                    }
                }
                targetJo.put(key, tmp);
            } else { //原样复制
                // Keys already in targetJo are overwritten here and in the branches above.
                targetJo.put(key, value);
            }
        }
    }
}
